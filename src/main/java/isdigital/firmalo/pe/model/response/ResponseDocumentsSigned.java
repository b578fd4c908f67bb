/*
 * Response envelope in which dto and listDto are both untyped Objects, so only mo has a fixed
 * shape; every method just stores or returns one field.
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

public class ResponseDocumentsSigned {

    /**
     * Unlike the other envelopes, dto is Object here, so readers must check its runtime type and
     * cast.
     */
    private Object dto;
    private Object listDto;
    private Mo mo;

    public Mo getMo() {
        return mo;
    }

    public void setMo(Mo mo) {
        this.mo = mo;
    }

    public Object getDto() {
        return dto;
    }

    public void setDto(Object dto) {
        this.dto = dto;
    }

    public Object getListDto() {
        return listDto;
    }

    public void setListDto(Object listDto) {
        this.listDto = listDto;
    }

    /**
     * Own inner type, not interchangeable with the Mo of other response classes despite identical
     * fields.
     */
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
