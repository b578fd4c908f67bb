/*
 * Holds a code-validation response: an Mo with a type and message list, a top-level token string
 * and an untyped listDto. Its Dto describes one person with ids, document type and number, names,
 * group, code and a remote-certificate flag. All fields start null, and Dto and Mo are non-static
 * inner classes that need an outer instance to create.
 */
package isdigital.firmalo.pe.model.pojo;

import java.util.List;

public class ResponseValidCode {

    private Mo mo;
    private Dto dto;
    /**
     * Sits on the root rather than in dto, so it can be read even when dto is null.
     */
    private String token;
    private Object listDto;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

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
     * Every field is boxed, so any may be null. For example, if (dto.getHasRemoteCert()) unboxes
     * the Boolean and throws NullPointerException when the flag was never set.
     */
    public class Dto {

        private Integer id;
        private Integer tipodocumentoid;
        private String tipodocumentostr;
        private String numerodocumento;
        /**
         * Stored apart from nombres and the two apellidos fields. Nothing here builds it from
         * them, so the full name and its parts can disagree.
         */
        private String nombrecompleto;
        private String nombres;
        private String apellidospaterno;
        private String apellidosmaterno;
        private Integer grupoid;
        /**
         * Typed as Object, so its runtime type depends on what was set; check it before casting.
         */
        private Object code;
        private Boolean hasRemoteCert;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Integer getTipodocumentoid() {
            return tipodocumentoid;
        }

        public void setTipodocumentoid(Integer tipodocumentoid) {
            this.tipodocumentoid = tipodocumentoid;
        }

        public String getTipodocumentostr() {
            return tipodocumentostr;
        }

        public void setTipodocumentostr(String tipodocumentostr) {
            this.tipodocumentostr = tipodocumentostr;
        }

        public String getNumerodocumento() {
            return numerodocumento;
        }

        public void setNumerodocumento(String numerodocumento) {
            this.numerodocumento = numerodocumento;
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

        public String getApellidospaterno() {
            return apellidospaterno;
        }

        public void setApellidospaterno(String apellidospaterno) {
            this.apellidospaterno = apellidospaterno;
        }

        public String getApellidosmaterno() {
            return apellidosmaterno;
        }

        public void setApellidosmaterno(String apellidosmaterno) {
            this.apellidosmaterno = apellidosmaterno;
        }

        public Integer getGrupoid() {
            return grupoid;
        }

        public void setGrupoid(Integer grupoid) {
            this.grupoid = grupoid;
        }

        public Object getCode() {
            return code;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public Boolean getHasRemoteCert() {
            return hasRemoteCert;
        }

        public void setHasRemoteCert(Boolean hasRemoteCert) {
            this.hasRemoteCert = hasRemoteCert;
        }

    }

    /**
     * Separate from the same-named Mo types of the other model classes even though the fields
     * match; listMessage stays null until set.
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
