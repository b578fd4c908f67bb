/*
 * Holds a paged document-search result as a tree of mutable beans. The root carries an Mo with a
 * type and message list, a Dto with paging and filter fields plus the list of Row entries, and an
 * untyped listDto. Each Row pairs one FormatoArchivo, which nests its Empresa, TipoFormato, Area
 * and EstadoFormatoArchivo, with its Firmante and a cycle state. All nested types are non-static
 * inner classes, so building one in code needs an existing outer instance, as in outer.new Row().
 */
package isdigital.firmalo.pe.model.pojo;

import java.util.List;

public class FindDocumentsModelNew {

    /**
     * Null until set. A caller reading getMo().getType() must check for null first, because no
     * field here is initialized to an object.
     */
    private Mo mo;
    private Dto dto;
    /**
     * Typed as Object, so the caller has to test its runtime type before casting; nothing connects
     * it to dto.rows.
     */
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
     * Non-static inner class holding only a name. Like every nested type here, it keeps a hidden
     * reference to its enclosing FindDocumentsModelNew instance.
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
     * Carries the result rows together with a total, page number and size, and user, file-format,
     * company, state and filter values. All numbers are boxed, so a missing value stays null
     * rather than 0, and unboxing it into an int throws NullPointerException.
     */
    public class Dto {

        /**
         * Stored apart from rows, and nothing here keeps it equal to rows.size(). For example, a
         * total of 25 may sit beside a rows list holding only 10 entries.
         */
        private Integer total;
        /**
         * The explicit null is the same as the default: getRows returns null, not an empty list,
         * until setRows runs, so iterate only after a null check.
         */
        private List<Row> rows = null;
        private Integer usuarioId;
        private Integer formatoArchivoId;
        private Integer empresaId;
        /**
         * Untyped like listDto; its runtime type depends entirely on whatever value was passed to
         * setFiltro.
         */
        private Object filtro;
        private Integer estado;
        /**
         * pageNumber and pageSize are independent boxed values with no range check, so zero,
         * negative or null values are stored as given.
         */
        private Integer pageNumber;
        private Integer pageSize;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public List<Row> getRows() {
            return rows;
        }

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
     * Company reference inside FormatoArchivo, with its razonSocial and ruc kept as strings.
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
     * Same shape as EstadoFormatoArchivoCiclo, an id plus a name, but a separate type, so one
     * cannot be assigned to the other.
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
     * State of a Row's cycle entry, distinct from the file-level EstadoFormatoArchivo that
     * FormatoArchivo holds.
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
     * Signer attached to a Row, with names, email, phone and identity document. Its fields are
     * independent, so setting usuarioId fills nothing else.
     */
    public class Firmante {

        private String nombres;
        private String apellidoMaterno;
        private String apellidoPaterno;
        private String correoElectronico;
        /**
         * The document type is a boxed id while the number itself is text. The number therefore
         * keeps any leading zeros, and nothing here checks it against the type.
         */
        private Integer tipoDocumentoId;
        private String documentoIdentidad;
        private String telefonoMovil;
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

    /**
     * Document record nested in each Row. Some facts appear twice, as an id and as a nested
     * object, such as estadoFormatoArchivoId and estadoFormatoArchivo or tipoFormatoId and
     * tipoFormato. The setters store each independently, so updating one leaves the other
     * unchanged.
     */
    public class FormatoArchivo {

        private Integer codigo;
        private String nroExpediente;
        private String descripcionArchivo;
        private String descripcionCorta;
        private Empresa empresa;
        private Integer tipoFormatoId;
        private TipoFormato tipoFormato;
        private Area area;
        private String usuarioNombreCompleto;
        private Integer estadoFormatoArchivoId;
        private EstadoFormatoArchivo estadoFormatoArchivo;
        /**
         * Every date in this class is a string in whatever format was stored. Nothing here parses
         * or compares them, so fechaFirmaDesde is not checked to come before fechaFirmaHasta.
         */
        private String fechaCreacion;
        private String nombreArchivo;
        private String fechaFirmaDesde;
        private String fechaFirmaHasta;
        private String urlArchivo; // Para la ruta original
        /**
         * Typed as Object, unlike the String urlArchivo, so a caller needing a path must check for
         * null and the runtime type before casting.
         */
        private Object urlArchivoFirmado;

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
     * Message part of the result: a type string and a list of untyped messages, with listMessage
     * null until set rather than empty.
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

    /**
     * One search hit linking a document, a signer and a cycle state. Its formatoArchivoId and
     * estadoFormatoArchivoCicloId are stored apart from the nested formatoArchivo and
     * estadoFormatoArchivoCiclo objects, and nothing here keeps them in agreement.
     */
    public class Row {

        private Integer formatoArchivoId;
        private Integer formatoArchivoCicloId;
        private FormatoArchivo formatoArchivo;
        /**
         * A String held here beside FormatoArchivo's own fechaFirmaHasta; the two are separate
         * fields and may differ.
         */
        private String fechaFirmaHasta;
        /**
         * Typed as Object rather than String like the other dates, so a caller must test for null
         * and the runtime type before reading it as a date.
         */
        private Object fechaFirmaUsuario;
        private Firmante firmante;
        private Integer estadoFormatoArchivoCicloId;
        private EstadoFormatoArchivoCiclo estadoFormatoArchivoCiclo;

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
     * Name-only label referenced from FormatoArchivo.tipoFormato, kept separate from the numeric
     * tipoFormatoId stored beside it.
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

}
