/*
 * Four top-level parts: mo with a message type and list, dto with the user profile and permission
 * flags, and token and codigoRespuesta directly on the root. All of them are reference types, so
 * any part absent from the data stays null and must be checked before use.
 */
package isdigital.firmalo.pe.model.pojo;

import java.util.List;

/**
 * Answer of login and of the account calls. codigoRespuesta is compared as text ("0", "2", ...).
 */
public class ResponseLogin {

    private Mo mo;
    private Dto dto;
    /**
     * The token sits on the root object here, not inside dto as in the OTP answer.
     */
    private String token;
    /**
     * Kept as text, so "0" and "00" differ under equals.
     */
    private String codigoRespuesta;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCodigoRespuesta() {
        return codigoRespuesta;
    }

    public void setCodigoRespuesta(String codigoRespuesta) {
        this.codigoRespuesta = codigoRespuesta;
    }

    public class Dto {

        /**
         * Boxed Integer: null when absent, and unboxing null throws NullPointerException.
         */
        private Integer id;
        private String username;
        /**
         * The full name arrives as its own field beside nombres and the two surnames; nothing in
         * this class joins them.
         */
        private String nombrecompleto;
        private String nombres;
        private String apellidopaterno;
        private String apellidomaterno;
        private Integer tipoDocumentoId;
        /**
         * These three flags are Boolean, not boolean, so each can be null; if
         * (dto.getHasRemoteCert()) throws NullPointerException on null, while
         * Boolean.TRUE.equals(dto.getHasRemoteCert()) treats null as false.
         */
        private Boolean hasRemoteCert;
        private Boolean canAskSignatures;
        private Boolean flagVerificacion;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNombrecompleto() {
            return nombrecompleto;
        }

        public void setNombrecompleto(String nombrecompleto) {
            this.nombrecompleto = nombrecompleto;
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

        public Boolean getHasRemoteCert() {
            return hasRemoteCert;
        }

        public void setHasRemoteCert(Boolean hasRemoteCert) {
            this.hasRemoteCert = hasRemoteCert;
        }

        public Boolean getCanAskSignatures() {
            return canAskSignatures;
        }

        public void setCanAskSignatures(Boolean canAskSignatures) {
            this.canAskSignatures = canAskSignatures;
        }

        public Boolean getFlagVerificacion() {
            return flagVerificacion;
        }

        public void setFlagVerificacion(Boolean flagVerificacion) {
            this.flagVerificacion = flagVerificacion;
        }

    }

    public class Mo {

        private String type;
        /**
         * Each message keeps the shape the parser gave it, so an element needs a type check before
         * a cast.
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
