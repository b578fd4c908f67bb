/*
 * Models a paged list of document rows as a three-part envelope. dto carries paging fields and the
 * rows, listDto is an untyped slot, and mo carries a type string and a message list. Each Row
 * links a Firmante, a FormatoArchivo and a cycle state, and FormatoArchivo in turn nests Empresa,
 * Area, TipoFormato and EstadoFormatoArchivo objects. Every method only stores or returns one
 * field, so all checks between ids and their nested objects, and all null handling, fall to the
 * code that fills or reads these objects. Every nested class is a non-static inner class, so each
 * instance needs an enclosing ResponseDocumentsByDNI to be created.
 */
package isdigital.firmalo.pe.model.response;

import java.util.List;

public class ResponseDocumentsByDNI {

    /**
     * Typed as the inner Dto, so this is the only part of the envelope a caller can read without
     * casting; it stays null until setDto is called.
     */
    private Dto dto;
    /**
     * Declared as Object, so any value can be stored here and a reader must check its runtime type
     * before casting; no method in this class looks inside it.
     */
    private Object listDto;
    /**
     * Typed as this class's own Mo, which is a distinct type from the Mo declared in the other
     * response classes even though the fields match, so one cannot be assigned to the other.
     */
    private Mo mo;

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
     * Non-static inner class: outside the outer class's instance methods it is created as
     * outer.new Area(), and each instance keeps a hidden reference to that outer object.
     */
    public class Area {

        private String nombre;

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

    }

    /**
     * Paging header plus the rows of one page. Every numeric field is an Integer, so an unset
     * value reads as null rather than 0, and unboxing it into an int throws NullPointerException.
     */
    public class Dto {

        private Integer empresaId;
        private Integer estado;
        /**
         * Object-typed like listDto: whatever was stored comes back unchanged and must be
         * type-checked by the reader.
         */
        private Object filtro;
        private Integer formatoArchivoId;
        private Integer pageNumber;
        private Integer pageSize;
        /**
         * Stored apart from rows and pageSize; nothing here enforces that, with total 45 and
         * pageSize 10, the page holds at most 10 rows, so callers should not assume rows.size()
         * equals either number.
         */
        private Integer total;
        private Integer usuarioId;
        /**
         * The explicit null matches the default, so getRows returns null, not an empty list, until
         * setRows is called; iterate only after a null check.
         */
        private List<Row> rows = null;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public List<Row> getRows() {
            return rows;
        }

        /**
         * Keeps the caller's list reference rather than a copy, so later changes to that list show
         * through getRows.
         */
        public void setRows(List<Row> rows) {
            this.rows = rows;
        }

        public Integer getUsuarioId() {
            return usuarioId;
        }

        public void setUsuarioId(Integer usuarioId) {
            this.usuarioId = usuarioId;
        }

        public Integer getFormatoArchivoId() {
            return formatoArchivoId;
        }

        public void setFormatoArchivoId(Integer formatoArchivoId) {
            this.formatoArchivoId = formatoArchivoId;
        }

        public Integer getEmpresaId() {
            return empresaId;
        }

        public void setEmpresaId(Integer empresaId) {
            this.empresaId = empresaId;
        }

        public Object getFiltro() {
            return filtro;
        }

        public void setFiltro(Object filtro) {
            this.filtro = filtro;
        }

        public Integer getEstado() {
            return estado;
        }

        public void setEstado(Integer estado) {
            this.estado = estado;
        }

        public Integer getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
        }

        public Integer getPageSize() {
            return pageSize;
        }

        public void setPageSize(Integer pageSize) {
            this.pageSize = pageSize;
        }

    }

    /**
     * Company record nested under FormatoArchivo; both fields are plain strings with no format
     * check, so ruc is kept exactly as supplied, spaces and leading zeros included.
     */
    public class Empresa {

        private String razonSocial;
        private String ruc;

        public String getRazonSocial() {
            return razonSocial;
        }

        public void setRazonSocial(String razonSocial) {
            this.razonSocial = razonSocial;
        }

        public String getRuc() {
            return ruc;
        }

        public void setRuc(String ruc) {
            this.ruc = ruc;
        }

    }

    /**
     * File state carrying its own id; FormatoArchivo keeps a separate estadoFormatoArchivoId set
     * through a different setter, and nothing keeps the two equal.
     */
    public class EstadoFormatoArchivo {

        private Integer estadoFormatoArchivoId;
        private String nombre;

        public Integer getEstadoFormatoArchivoId() {
            return estadoFormatoArchivoId;
        }

        public void setEstadoFormatoArchivoId(Integer estadoFormatoArchivoId) {
            this.estadoFormatoArchivoId = estadoFormatoArchivoId;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

    }

    /**
     * Cycle state referenced from Row, which likewise keeps its own estadoFormatoArchivoCicloId
     * beside this object.
     */
    public class EstadoFormatoArchivoCiclo {

        private Integer estadoFormatoArchivoCicloId;
        private String nombre;

        public Integer getEstadoFormatoArchivoCicloId() {
            return estadoFormatoArchivoCicloId;
        }

        public void setEstadoFormatoArchivoCicloId(Integer estadoFormatoArchivoCicloId) {
            this.estadoFormatoArchivoCicloId = estadoFormatoArchivoCicloId;
        }

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

    }

    /**
     * Holds only a name; the matching numeric id is kept in FormatoArchivo.tipoFormatoId, not
     * here.
     */
    public class TipoFormato {

        private String nombre;

        public String getNombre() {
            return nombre;
        }

        public void setNombre(String nombre) {
            this.nombre = nombre;
        }

    }

    /**
     * One entry of Dto.rows. Its scalar ids duplicate ids held in nested objects, and since each
     * is set separately a Row can hold estadoFormatoArchivoCicloId 3 while
     * estadoFormatoArchivoCiclo.getEstadoFormatoArchivoCicloId() returns 5; code that changes one
     * must change the other.
     */
    public class Row {

        private EstadoFormatoArchivoCiclo estadoFormatoArchivoCiclo;
        private Integer estadoFormatoArchivoCicloId;
        /**
         * Kept as a String with no parsing, so its format is whatever was supplied; FormatoArchivo
         * has a field of the same name that is stored separately and may differ.
         */
        private String fechaFirmaHasta;
        /**
         * Object-typed, so it may hold a string, another type or null; readers need an instanceof
         * check before treating it as a date.
         */
        private Object fechaFirmaUsuario;
        private Firmante firmante;
        private FormatoArchivo formatoArchivo;
        private Integer formatoArchivoCicloId;
        /**
         * Stored separately from the nested formatoArchivo object, so setting one does not update
         * the other.
         */
        private Integer formatoArchivoId;

        public Integer getFormatoArchivoId() {
            return formatoArchivoId;
        }

        public void setFormatoArchivoId(Integer formatoArchivoId) {
            this.formatoArchivoId = formatoArchivoId;
        }

        public Integer getFormatoArchivoCicloId() {
            return formatoArchivoCicloId;
        }

        public void setFormatoArchivoCicloId(Integer formatoArchivoCicloId) {
            this.formatoArchivoCicloId = formatoArchivoCicloId;
        }

        public FormatoArchivo getFormatoArchivo() {
            return formatoArchivo;
        }

        public void setFormatoArchivo(FormatoArchivo formatoArchivo) {
            this.formatoArchivo = formatoArchivo;
        }

        public String getFechaFirmaHasta() {
            return fechaFirmaHasta;
        }

        public void setFechaFirmaHasta(String fechaFirmaHasta) {
            this.fechaFirmaHasta = fechaFirmaHasta;
        }

        public Object getFechaFirmaUsuario() {
            return fechaFirmaUsuario;
        }

        public void setFechaFirmaUsuario(Object fechaFirmaUsuario) {
            this.fechaFirmaUsuario = fechaFirmaUsuario;
        }

        public Firmante getFirmante() {
            return firmante;
        }

        public void setFirmante(Firmante firmante) {
            this.firmante = firmante;
        }

        public Integer getEstadoFormatoArchivoCicloId() {
            return estadoFormatoArchivoCicloId;
        }

        public void setEstadoFormatoArchivoCicloId(Integer estadoFormatoArchivoCicloId) {
            this.estadoFormatoArchivoCicloId = estadoFormatoArchivoCicloId;
        }

        public EstadoFormatoArchivoCiclo getEstadoFormatoArchivoCiclo() {
            return estadoFormatoArchivoCiclo;
        }

        public void setEstadoFormatoArchivoCiclo(EstadoFormatoArchivoCiclo estadoFormatoArchivoCiclo) {
            this.estadoFormatoArchivoCiclo = estadoFormatoArchivoCiclo;
        }

    }

    /**
     * Envelope status: a type string plus a message list. Elements are typed Object, so each must
     * be checked before use.
     */
    public class Mo {

        private String type;
        /**
         * Null until setListMessage is called, so an absent message list and an empty one are
         * different states for readers.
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

    /**
     * File record nested in each Row, mixing descriptive strings, nested company, area, type and
     * state objects, and their numeric ids. Dates and urlArchivo are Strings with no validation,
     * while urlArchivoFirmado is Object-typed, so the two URL-named fields need different handling
     * when read.
     */
    public class FormatoArchivo {

        private Area area;
        private Integer codigo;
        private String descripcionArchivo;
        private String descripcionCorta;
        private Empresa empresa;
        private EstadoFormatoArchivo estadoFormatoArchivo;
        /**
         * Kept apart from estadoFormatoArchivo.getEstadoFormatoArchivoId(); updating only one
         * leaves them disagreeing.
         */
        private Integer estadoFormatoArchivoId;
        private String fechaCreacion;
        /**
         * The two signing-window dates are independent strings; nothing checks that
         * fechaFirmaDesde comes before fechaFirmaHasta, or that either is set.
         */
        private String fechaFirmaDesde;
        private String fechaFirmaHasta;
        private String nombreArchivo;
        private String nroExpediente;
        private TipoFormato tipoFormato;
        /**
         * Numeric counterpart of tipoFormato, which has no id field of its own, so this is the
         * only place the type id is kept.
         */
        private Integer tipoFormatoId;
        private String urlArchivo;
        /**
         * Object rather than String, so a reader must test its type before using it as text; it is
         * null until set.
         */
        private Object urlArchivoFirmado;
        private String usuarioNombreCompleto;

        public String getUrlArchivo() {
            return urlArchivo;
        }

        public void setUrlArchivo(String urlArchivo) {
            this.urlArchivo = urlArchivo;
        }

        public Object getUrlArchivoFirmado() {
            return urlArchivoFirmado;
        }

        public void setUrlArchivoFirmado(Object urlArchivoFirmado) {
            this.urlArchivoFirmado = urlArchivoFirmado;
        }

        public String getFechaCreacion() {
            return fechaCreacion;
        }

        public void setFechaCreacion(String fechaCreacion) {
            this.fechaCreacion = fechaCreacion;
        }

        public String getNombreArchivo() {
            return nombreArchivo;
        }

        public void setNombreArchivo(String nombreArchivo) {
            this.nombreArchivo = nombreArchivo;
        }

        public String getFechaFirmaDesde() {
            return fechaFirmaDesde;
        }

        public void setFechaFirmaDesde(String fechaFirmaDesde) {
            this.fechaFirmaDesde = fechaFirmaDesde;
        }

        public String getFechaFirmaHasta() {
            return fechaFirmaHasta;
        }

        public void setFechaFirmaHasta(String fechaFirmaHasta) {
            this.fechaFirmaHasta = fechaFirmaHasta;
        }

        public Integer getCodigo() {
            return codigo;
        }

        public void setCodigo(Integer codigo) {
            this.codigo = codigo;
        }

        public String getNroExpediente() {
            return nroExpediente;
        }

        public void setNroExpediente(String nroExpediente) {
            this.nroExpediente = nroExpediente;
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

        public Empresa getEmpresa() {
            return empresa;
        }

        public void setEmpresa(Empresa empresa) {
            this.empresa = empresa;
        }

        public Integer getTipoFormatoId() {
            return tipoFormatoId;
        }

        public void setTipoFormatoId(Integer tipoFormatoId) {
            this.tipoFormatoId = tipoFormatoId;
        }

        public TipoFormato getTipoFormato() {
            return tipoFormato;
        }

        public void setTipoFormato(TipoFormato tipoFormato) {
            this.tipoFormato = tipoFormato;
        }

        public Area getArea() {
            return area;
        }

        public void setArea(Area area) {
            this.area = area;
        }

        public String getUsuarioNombreCompleto() {
            return usuarioNombreCompleto;
        }

        public void setUsuarioNombreCompleto(String usuarioNombreCompleto) {
            this.usuarioNombreCompleto = usuarioNombreCompleto;
        }

        public Integer getEstadoFormatoArchivoId() {
            return estadoFormatoArchivoId;
        }

        public void setEstadoFormatoArchivoId(Integer estadoFormatoArchivoId) {
            this.estadoFormatoArchivoId = estadoFormatoArchivoId;
        }

        public EstadoFormatoArchivo getEstadoFormatoArchivo() {
            return estadoFormatoArchivo;
        }

        public void setEstadoFormatoArchivo(EstadoFormatoArchivo estadoFormatoArchivo) {
            this.estadoFormatoArchivo = estadoFormatoArchivo;
        }

    }

    /**
     * Signer attached to a Row. All fields except tipoDocumentoId and usuarioId are Strings stored
     * without format checks, and those two Integers read as null when unset.
     */
    public class Firmante {

        private String apellidoMaterno;
        private String apellidoPaterno;
        private String correoElectronico;
        private String documentoIdentidad;
        private String nombres;
        private String telefonoMovil;
        private Integer tipoDocumentoId;
        /**
         * Independent of Dto.usuarioId in the page header; the two are set separately and need not
         * match.
         */
        private Integer usuarioId;

        public Integer getUsuarioId() {
            return usuarioId;
        }

        public void setUsuarioId(Integer usuarioId) {
            this.usuarioId = usuarioId;
        }

        public String getNombres() {
            return nombres;
        }

        public void setNombres(String nombres) {
            this.nombres = nombres;
        }

        public String getApellidoMaterno() {
            return apellidoMaterno;
        }

        public void setApellidoMaterno(String apellidoMaterno) {
            this.apellidoMaterno = apellidoMaterno;
        }

        public String getApellidoPaterno() {
            return apellidoPaterno;
        }

        public void setApellidoPaterno(String apellidoPaterno) {
            this.apellidoPaterno = apellidoPaterno;
        }

        public String getCorreoElectronico() {
            return correoElectronico;
        }

        public void setCorreoElectronico(String correoElectronico) {
            this.correoElectronico = correoElectronico;
        }

        public Integer getTipoDocumentoId() {
            return tipoDocumentoId;
        }

        public void setTipoDocumentoId(Integer tipoDocumentoId) {
            this.tipoDocumentoId = tipoDocumentoId;
        }

        public String getDocumentoIdentidad() {
            return documentoIdentidad;
        }

        public void setDocumentoIdentidad(String documentoIdentidad) {
            this.documentoIdentidad = documentoIdentidad;
        }

        public String getTelefonoMovil() {
            return telefonoMovil;
        }

        public void setTelefonoMovil(String telefonoMovil) {
            this.telefonoMovil = telefonoMovil;
        }

    }
}
