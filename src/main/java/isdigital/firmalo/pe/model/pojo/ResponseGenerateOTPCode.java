/*
 * Holds a message type in mo and a result code plus a token in dto; unlike the login answer, its
 * Mo has no message list.
 */
package isdigital.firmalo.pe.model.pojo;

/**
 * Answer of both GenerarOTP and ValidarOTP. dto.code is text, e.g. "1111" or "-02403".
 */
public class ResponseGenerateOTPCode {

    private Mo mo;
    private Dto dto;

    public Mo getMo() {
        return mo;
    }

    public void setMo(Mo mo) {
        this.mo = mo;
    }

    public Dto getDto() {
        return dto;
    }

    public void setDto(Dto dto) {
        this.dto = dto;
    }

    public class Dto {

        /**
         * Compare as text with equals: as an int, "-02403" would become -2403 and lose its leading
         * zero.
         */
        private String code;
        private String token;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

    }

    public class Mo {

        private String type;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
