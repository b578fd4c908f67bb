/*
 * Response body of a user lookup, split into a message part (mo) and a data part (dto). Every
 * field here is a reference type, so any part missing from the parsed data stays null, boxed
 * numbers included. Both nested classes are non-static inner classes, so creating one with new
 * needs an enclosing ResponseFindUser instance.
 */
package isdigital.firmalo.pe.model.pojo;

import java.util.List;

public class ResponseFindUser {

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
         * Boxed, so a missing id stays null, and unboxing it into an int then throws
         * NullPointerException.
         */
        private Integer id;
        private String numeroDocumento;
        private String nombres;
        private String apellidopaterno;
        private String apellidomaterno;
        /**
         * Compare with equals: == on two Integer objects compares references, and for values
         * outside -128 to 127 two equal numbers can be different objects.
         */
        private Integer tipoDocumentoId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getNumeroDocumento() {
            return numeroDocumento;
        }

        public void setNumeroDocumento(String numeroDocumento) {
            this.numeroDocumento = numeroDocumento;
        }

        public String getNombres() {
            return nombres;
        }

        public void setNombres(String nombres) {
            this.nombres = nombres;
        }

        public String getApellidopaterno() {
            return apellidopaterno;
        }

        public void setApellidopaterno(String apellidopaterno) {
            this.apellidopaterno = apellidopaterno;
        }

        public String getApellidomaterno() {
            return apellidomaterno;
        }

        public void setApellidomaterno(String apellidomaterno) {
            this.apellidomaterno = apellidomaterno;
        }

        public Integer getTipoDocumentoId() {
            return tipoDocumentoId;
        }

        public void setTipoDocumentoId(Integer tipoDocumentoId) {
            this.tipoDocumentoId = tipoDocumentoId;
        }

    }

    public class Mo {

        private String type;
        /**
         * List<Object> keeps each message in whatever shape the parser produced, so callers must
         * check an element's type before casting it.
         */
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
