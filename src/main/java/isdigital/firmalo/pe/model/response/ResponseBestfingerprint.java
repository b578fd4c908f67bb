/*
 * Holds a three-part response made of a Mo part, a Dto part and an untyped listDto. The Mo part
 * carries a message list and a type string. The Dto part carries a template string with its width
 * and height, two ids, a device string, and several code and description strings, some in Izq/Der
 * pairs. There are only getters and setters, with no validation, copying or derived values, so
 * each getter returns what the last setter stored, or the field default if it was never set. Mo
 * and Dto are inner (non-static) classes, so an instance can only be created through an enclosing
 * ResponseBestfingerprint, for example outer.new Dto().
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

public class ResponseBestfingerprint {
    private ResponseBestfingerprint.Mo mo;
    private ResponseBestfingerprint.Dto dto;
    /**
     * Typed as Object, so a reader must check its runtime type and cast it before use; nothing
     * here constrains its shape.
     */
    private Object listDto;

    public ResponseBestfingerprint.Mo getMo() {
        return mo;
    }

    public void setMo(ResponseBestfingerprint.Mo mo) {
        this.mo = mo;
    }

    public ResponseBestfingerprint.Dto getDto() {
        return dto;
    }

    public void setDto(ResponseBestfingerprint.Dto dto) {
        this.dto = dto;
    }

    public Object getListDto() {
        return listDto;
    }

    public void setListDto(Object listDto) {
        this.listDto = listDto;
    }

    /**
     * The int fields read as 0 until set, so an unset id or size cannot be told apart from a real
     * 0, while the String fields read as null until set.
     */
    public class Dto {

        private String biometricTemplate;
        private int grupoid;
        private int usuarioid;
        /**
         * The width and height are plain ints that are stored as given, with no check that they
         * are positive or match the content of biometricTemplate.
         */
        private int widthTemplate;
        private int heightTemplate;
        private String deviceIdentifier;
        private String codRespuesta;
        private String descripcion;
        /**
         * The Izq and Der descriptions and codes are separate fields, and nothing here keeps them
         * consistent with each other or with codRespuesta and descripcion.
         */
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
     * Same shape as the Mo in ResponseDocuments, but it is a distinct class, so the two are not
     * assignable to each other.
     */
    public class Mo {
        /**
         * The explicit null is the Java default, so getListMessage returns null until
         * setListMessage runs, and callers must null-check before iterating. The setter keeps the
         * caller's list reference, so later changes to that list show through here.
         */
        private List<Object> listMessage = null;
        private String type;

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
