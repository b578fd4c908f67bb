/*
 * Holds a response made of a Mo part that carries only a type string and a Dto part that describes
 * one file. The Dto holds the file string archivo, a file name, long and short descriptions, and
 * three int ids. The accessors do no checks or conversions. Both nested classes are inner
 * (non-static), so each needs an enclosing ResponseDocumentDetail instance to be constructed.
 */
package isdigital.firmalo.pe.model.response;

public class ResponseDocumentDetail {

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
         * archivo is kept as an opaque String; this class neither decodes nor validates it.
         */
        private String archivo;
        private String descripcionArchivo;
        private String descripcionCorta;
        /**
         * The three ids are primitive ints, so an id that was never set reads as 0 rather than
         * null.
         */
        private int formatoArchivoCicloId;
        private int formatoArchivoId;
        private String nombreArchivo;
        private int usuarioId;

        public int getFormatoArchivoId() {
            return formatoArchivoId;
        }

        public void setFormatoArchivoId(int formatoArchivoId) {
            this.formatoArchivoId = formatoArchivoId;
        }

        public int getFormatoArchivoCicloId() {
            return formatoArchivoCicloId;
        }

        public void setFormatoArchivoCicloId(int formatoArchivoCicloId) {
            this.formatoArchivoCicloId = formatoArchivoCicloId;
        }

        public int getUsuarioId() {
            return usuarioId;
        }

        public void setUsuarioId(int usuarioId) {
            this.usuarioId = usuarioId;
        }

        public String getNombreArchivo() {
            return nombreArchivo;
        }

        public void setNombreArchivo(String nombreArchivo) {
            this.nombreArchivo = nombreArchivo;
        }

        public String getArchivo() {
            return archivo;
        }

        public void setArchivo(String archivo) {
            this.archivo = archivo;
        }

        public String getDescripcionArchivo() {
            return descripcionArchivo;
        }

        public void setDescripcionArchivo(String descripcionArchivo) {
            this.descripcionArchivo = descripcionArchivo;
        }

        public String getDescripcionCorta() {
            return descripcionCorta;
        }

        public void setDescripcionCorta(String descripcionCorta) {
            this.descripcionCorta = descripcionCorta;
        }

    }

    /**
     * Unlike the Mo classes in the other two responses, this one has no message list, so only the
     * type string is available.
     */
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
