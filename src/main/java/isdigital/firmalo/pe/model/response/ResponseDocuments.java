/*
 * Models a response made of a Mo part holding a message list and a type, an untyped dto, and a
 * list of ListDto entries. Each entry holds ids, names and descriptions, one Archivo and one
 * Tipoformato. The Archivo holds an id, a URL string, an order, and liveness flags and a level.
 * The Tipoformato holds a format id, a name, the signature position, the page and signature
 * numbers, a company id, and a list of Factores, each with an id, a name, an order and an attempt
 * count. The classes contain no logic, so a consumer walks mo, then listDto, then each entry's
 * archivo, tipoformato and factores, null-checking every level. Every nested class is inner
 * (non-static), so each level can only be built from an instance of its enclosing class.
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

public class ResponseDocuments {

    private Mo mo;
    /**
     * Declared as Object, so its runtime type must be checked before casting.
     */
    private Object dto;
    /**
     * Stays null, not an empty list, until setListDto runs. The setter stores the caller's
     * reference as is.
     */
    private List<ListDto> listDto = null;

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

    public List<ListDto> getListDto() {
        return listDto;
    }

    public void setListDto(List<ListDto> listDto) {
        this.listDto = listDto;
    }

    /**
     * Fields typed Object (code, documento, nombrecompleto, descripcioncorta) have no declared
     * shape and need an instanceof check before use. The Integer fields may be null, and unboxing
     * one into an int then throws NullPointerException.
     */
    public class ListDto {
        private Object code;
        private Integer grupoid;
        private Integer codigo;
        private Integer id;
        private Object documento;
        private Object nombrecompleto;
        private String nombrecorto;
        /**
         * tipoformato and archivo are single nested objects that stay null until set, so reaching
         * into them needs a null check first.
         */
        private Tipoformato tipoformato;
        private Archivo archivo;
        private String descripcionlarga;
        private Object descripcioncorta;
        private Integer documentoid;
        private Integer usuarioid;

        public Object getCode() {
            return code;
        }

        public void setCode(Object code) {
            this.code = code;
        }

        public Integer getGrupoid() {
            return grupoid;
        }

        public void setGrupoid(Integer grupoid) {
            this.grupoid = grupoid;
        }

        public Integer getCodigo() {
            return codigo;
        }

        public void setCodigo(Integer codigo) {
            this.codigo = codigo;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public Object getDocumento() {
            return documento;
        }

        public void setDocumento(Object documento) {
            this.documento = documento;
        }

        public Object getNombrecompleto() {
            return nombrecompleto;
        }

        public void setNombrecompleto(Object nombrecompleto) {
            this.nombrecompleto = nombrecompleto;
        }

        public String getNombrecorto() {
            return nombrecorto;
        }

        public void setNombrecorto(String nombrecorto) {
            this.nombrecorto = nombrecorto;
        }

        public Tipoformato getTipoformato() {
            return tipoformato;
        }

        public void setTipoformato(Tipoformato tipoformato) {
            this.tipoformato = tipoformato;
        }

        public Archivo getArchivo() {
            return archivo;
        }

        public void setArchivo(Archivo archivo) {
            this.archivo = archivo;
        }

        public String getDescripcionlarga() {
            return descripcionlarga;
        }

        public void setDescripcionlarga(String descripcionlarga) {
            this.descripcionlarga = descripcionlarga;
        }

        public Object getDescripcioncorta() {
            return descripcioncorta;
        }

        public void setDescripcioncorta(Object descripcioncorta) {
            this.descripcioncorta = descripcioncorta;
        }

        public Integer getDocumentoid() {
            return documentoid;
        }

        public void setDocumentoid(Integer documentoid) {
            this.documentoid = documentoid;
        }

        public Integer getUsuarioid() {
            return usuarioid;
        }

        public void setUsuarioid(Integer usuarioid) {
            this.usuarioid = usuarioid;
        }

        /**
         * Archivo mixes boxed and primitive fields: id and orden are Integer and can be null,
         * while the liveness fields default to false, false and 0 when unset. An absent liveness
         * setting is therefore indistinguishable from one explicitly set to false or 0.
         */
        public class Archivo {
            private Integer id;
            /**
             * Kept as a plain String; nothing here parses it or checks that it is a well-formed
             * URL.
             */
            private String urlArchivo;
            private Integer orden;
            private boolean livenessEstado;
            private int livenessNivel;
            private boolean livenessBeta;

            public Integer getId() {
                return id;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public String getUrlArchivo() {
                return urlArchivo;
            }

            public void setUrlArchivo(String urlArchivo) {
                this.urlArchivo = urlArchivo;
            }

            public Integer getOrden() {
                return orden;
            }

            public void setOrden(Integer orden) {
                this.orden = orden;
            }

            public boolean isLivenessEstado() {
                return livenessEstado;
            }

            public void setLivenessEstado(boolean livenessEstado) {
                this.livenessEstado = livenessEstado;
            }

            public int getLivenessNivel() {
                return livenessNivel;
            }

            public void setLivenessNivel(int livenessNivel) {
                this.livenessNivel = livenessNivel;
            }

            public boolean isLivenessBeta() {
                return livenessBeta;
            }

            public void setLivenessBeta(boolean livenessBeta) {
                this.livenessBeta = livenessBeta;
            }
        }

        /**
         * Every numeric field here is a nullable Integer. posicionFirmaId and posicionFirma are
         * stored side by side, and nothing ties one to the other.
         */
        public class Tipoformato {
            private Integer tipoFormatoId;
            private String nombre;
            private Integer posicionFirmaId;
            private String posicionFirma;
            private Integer numeroPagina;
            private Integer numeroFirma;
            private Integer empresaId;
            /**
             * Null until setFactores runs, so iterating it needs a null check. The setter keeps
             * the caller's list reference.
             */
            private List<Factores> factores = null;

            public Integer getTipoFormatoId() {
                return tipoFormatoId;
            }

            public void setTipoFormatoId(Integer tipoFormatoId) {
                this.tipoFormatoId = tipoFormatoId;
            }

            public String getNombre() {
                return nombre;
            }

            public void setNombre(String nombre) {
                this.nombre = nombre;
            }

            public Integer getPosicionFirmaId() {
                return posicionFirmaId;
            }

            public void setPosicionFirmaId(Integer posicionFirmaId) {
                this.posicionFirmaId = posicionFirmaId;
            }

            public String getPosicionFirma() {
                return posicionFirma;
            }

            public void setPosicionFirma(String posicionFirma) {
                this.posicionFirma = posicionFirma;
            }

            public Integer getNumeroPagina() {
                return numeroPagina;
            }

            public void setNumeroPagina(Integer numeroPagina) {
                this.numeroPagina = numeroPagina;
            }

            public Integer getNumeroFirma() {
                return numeroFirma;
            }

            public void setNumeroFirma(Integer numeroFirma) {
                this.numeroFirma = numeroFirma;
            }

            public Integer getEmpresaId() {
                return empresaId;
            }

            public void setEmpresaId(Integer empresaId) {
                this.empresaId = empresaId;
            }

            public List<Factores> getFactores() {
                return factores;
            }

            public void setFactores(List<Factores> factores) {
                this.factores = factores;
            }

            /**
             * The factores list keeps whatever order it was set in. Nothing in these classes sorts
             * it by orden or checks intentos against anything.
             */
            public class Factores {
                private Integer factorId;
                private String nombre;
                private Integer orden;
                private Integer intentos;

                public Integer getFactorId() {
                    return factorId;
                }

                public void setFactorId(Integer factorId) {
                    this.factorId = factorId;
                }

                public String getNombre() {
                    return nombre;
                }

                public void setNombre(String nombre) {
                    this.nombre = nombre;
                }

                public Integer getOrden() {
                    return orden;
                }

                public void setOrden(Integer orden) {
                    this.orden = orden;
                }

                public Integer getIntentos() {
                    return intentos;
                }

                public void setIntentos(Integer intentos) {
                    this.intentos = intentos;
                }

            }
        }
    }

    /**
     * Same fields as ResponseBestfingerprint.Mo, but it is a separate inner class, so a value of
     * one cannot be passed where the other is expected.
     */
    public class Mo {
        /**
         * Same as the Java default, so getListMessage returns null until a list is set.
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
