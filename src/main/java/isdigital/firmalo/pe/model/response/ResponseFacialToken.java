/*
 * Answer of the facial-session call: mo holds a message type and a message list, and dto holds two
 * separate tokens. Both tokens are plain strings and either may be null when absent, so a caller
 * keeping them for later calls should check each before use.
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

/**
 * dto.token is kept as the orchestrator token, dto.sessionToken goes to the face scan processor.
 */
public class ResponseFacialToken {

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
         * Two distinct tokens come from one answer; passing token where sessionToken is expected
         * hands the processor the wrong value.
         */
        private String token;
        private String sessionToken;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getSessionToken() {
            return sessionToken;
        }

        public void setSessionToken(String sessionToken) {
            this.sessionToken = sessionToken;
        }

    }

    public class Mo {

        private String type;
        private List<Object> listMessage = null;

        public List<Object> getListMessage() {
            return listMessage;
        }

        public void setListMessage(List<Object> listMessage) {
            this.listMessage = listMessage;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

}
