/*
 * Holds a validation response in three parts. An Mo carries a type and message list. A Dto carries
 * user and group ids, a biometric template with its width, height and device identifier, and
 * result codes with descriptions, and beside them sits an untyped listDto. Its Dto and Mo are
 * non-static inner classes, distinct from the same-named types in the other model classes, so they
 * need an outer instance to build and cannot be assigned across classes.
 */
package isdigital.firmalo.pe.model.pojo;

import java.util.List;

public class Response4FValidation {

    private Mo mo;
    private Dto dto;
    private Object listDto;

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

    public Object getListDto() {
        return listDto;
    }

    public void setListDto(Object listDto) {
        this.listDto = listDto;
    }

    /**
     * Unlike the other Dto types here, its ids and sizes are primitive ints, so an absent value
     * reads as 0 and cannot be told apart from a real 0.
     */
    public class Dto {

        private int grupoid;
        private int usuarioid;
        /**
         * The template string is stored as given, without decoding. widthTemplate and
         * heightTemplate are separate ints, and nothing checks them against its content.
         */
        private String biometricTemplate;
        private int widthTemplate;
        private int heightTemplate;
        private String deviceIdentifier;
        /**
         * A result code and description come first, followed by Izq and Der variants that each
         * pair a codigo with a descripcion. All are set independently, so one side may be filled
         * while the other stays null.
         */
        private String codRespuesta;
        private String descripcion;
        private String descripcionIzq;
        private String descripcionDer;
        private String codigoDer;
        private String codigoIzq;

        public int getGrupoid() {
            return grupoid;
        }

        public void setGrupoid(int grupoid) {
            this.grupoid = grupoid;
        }

        public int getUsuarioid() {
            return usuarioid;
        }

        public void setUsuarioid(int usuarioid) {
            this.usuarioid = usuarioid;
        }

        public String getBiometricTemplate() {
            return biometricTemplate;
        }

        public void setBiometricTemplate(String biometricTemplate) {
            this.biometricTemplate = biometricTemplate;
        }

        public int getWidthTemplate() {
            return widthTemplate;
        }

        public void setWidthTemplate(int widthTemplate) {
            this.widthTemplate = widthTemplate;
        }

        public int getHeightTemplate() {
            return heightTemplate;
        }

        public void setHeightTemplate(int heightTemplate) {
            this.heightTemplate = heightTemplate;
        }

        public String getDeviceIdentifier() {
            return deviceIdentifier;
        }

        public void setDeviceIdentifier(String deviceIdentifier) {
            this.deviceIdentifier = deviceIdentifier;
        }

        public String getCodRespuesta() {
            return codRespuesta;
        }

        public void setCodRespuesta(String codRespuesta) {
            this.codRespuesta = codRespuesta;
        }

        public String getDescripcion() {
            return descripcion;
        }

        public void setDescripcion(String descripcion) {
            this.descripcion = descripcion;
        }

        public String getDescripcionIzq() {
            return descripcionIzq;
        }

        public void setDescripcionIzq(String descripcionIzq) {
            this.descripcionIzq = descripcionIzq;
        }

        public String getDescripcionDer() {
            return descripcionDer;
        }

        public void setDescripcionDer(String descripcionDer) {
            this.descripcionDer = descripcionDer;
        }

        public String getCodigoDer() {
            return codigoDer;
        }

        public void setCodigoDer(String codigoDer) {
            this.codigoDer = codigoDer;
        }

        public String getCodigoIzq() {
            return codigoIzq;
        }

        public void setCodigoIzq(String codigoIzq) {
            this.codigoIzq = codigoIzq;
        }
    }

    /**
     * Same shape as the Mo of the other model classes but a separate type; listMessage is null,
     * not empty, until set.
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
