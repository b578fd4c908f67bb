/*
 * Answer carrying one numeric group id in dto and a message type in mo, with no message list.
 */
package isdigital.firmalo.pe.model.response;

/**
 * grupoId is Integer, so it stays null when absent and unboxing it then throws
 * NullPointerException.
 */
public class ResponseGenerateGroupId {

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
         * Check for null before assigning to an int, e.g. Integer g = r.getDto().getGrupoId();
         * then use g only if g != null; dto itself can also be null.
         */
        private Integer grupoId;

        public Integer getGrupoId() {
            return grupoId;
        }

        public void setGrupoId(Integer grupoId) {
            this.grupoId = grupoId;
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
