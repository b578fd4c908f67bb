/*
 * Answer of the location-registration call, with a message type in mo and one result code in dto.
 */
package isdigital.firmalo.pe.model.response;

/**
 * dto.code is text; "1111" means the location was registered.
 */
public class ResponseUbication {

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
         * Compare as text with "1111".equals(code), which is false for null and for any other
         * code.
         */
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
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
