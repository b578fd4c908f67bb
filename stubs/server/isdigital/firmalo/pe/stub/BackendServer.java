// Stand-in for the app's backend (no server of it is available here): a small working replacement
// on 127.0.0.1 that answers the 26 paths of api/*.java from an in-memory state seeded from
// stubs/server/data.json (read from the working directory, the project root). The app reaches it
// through the system property firmalo.api.url (configuration.RetrofitClient).
package isdigital.firmalo.pe.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import isdigital.firmalo.pe.util.AESHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Start with start(port) (0: a free port), point firmalo.api.url at url(), stop with shutdown().
 * The state is public for tests: data (users, documents, QR codes, config), sesiones (bearer token
 * to user id), grupos, llamadas (paths in order) and ultimoOtp().
 */
public class BackendServer {

    public static final String DATA_FILE = "stubs/server/data.json";
    // Key and IV with which VeridiumFragment encrypts the fingerprint template (AESHelper).
    private static final String CLAVE_HUELLA = "AES_KEY_16_BYTES";
    private static final String IV_HUELLA = "0123456789ABCDEF";
    private static final String[] DEDOS = {"", "Pulgar derecho", "Índice derecho", "Medio derecho", "Anular derecho",
            "Meñique derecho", "Pulgar izquierdo", "Índice izquierdo", "Medio izquierdo", "Anular izquierdo", "Meñique izquierdo"};
    // Paths whose interface method sends the Authorization header.
    private static final Set<String> CON_TOKEN = Set.of(
            "api/Biometric/RequestValidation", "api/Biometric/RequestVerify", "api/Biometric/RequestFacialEnrollment",
            "api/Biometric/RequestFacialValidation", "api/Biometric/RequestFacialMatchIdScan", "api/Biometric/RequestFacialVerify",
            "api/ConfigApp/getAppConfig", "api/Sign/FirmarDocumento", "api/ConsultaFirmante/ListarFormatoArchivo",
            "api/Grupo/GenerarGrupoFormatoArchivoCiclo", "api/FormatoDescarga/VerFormatoArchivoDetalle", "api/Documento/GetPendientes",
            "api/IDValidator/QuestionList", "api/IDValidator/QuestionValid", "api/SecondFactor/GenerarOTP",
            "api/SecondFactor/ValidarOTP", "api/SecondFactor/RegistratUbicacion", "api/login/BuscarFirmante");
    private static final Pattern NOMBRE_PARTE = Pattern.compile("name=\"([^\"]*)\"");
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // region Seeded data (data.json)
    public static class Data {
        public List<Version> versiones;
        public Map<String, String> tiposDocumento;
        public List<Empresa> empresas;
        public List<Usuario> usuarios;
        public List<Qr> qrs;
        public List<Documento> documentos;
        public Map<String, String> config;
    }

    public static class Version {
        public String operatingSystem, version, messageUpdateTitle, messageUpdateBody;
        public boolean needForcedUpdate, skipProcess;
    }

    public static class Empresa {
        public int id;
        public String razonSocial, ruc;
    }

    public static class Usuario {
        public int id, tipoDocumentoId;
        public String numeroDocumento, nombres, apellidoPaterno, apellidoMaterno, username, email, telefono, password;
        public boolean verificado, passwordTemporal, canAskSignatures, hasRemoteCert;
        /** Pending link (activation or password reset); null when there is none. */
        public String guid;
        public String digitoVerificador;
        /** Enrolled fingerprint templates by finger code (1-5 right hand, 6-10 left hand). */
        public Map<String, String> huellas = new HashMap<>();
        public String faceScan;
        public List<Pregunta> preguntas = new ArrayList<>();

        public String nombreCompleto() {
            return nombres + " " + apellidoPaterno + " " + apellidoMaterno;
        }
    }

    /** An ID question; the options are numbered from "0" and correcta is the right one. */
    public static class Pregunta {
        public String categoria, numero, descripcion;
        public List<String> opciones;
        public int correcta;
    }

    public static class Qr {
        public String code;
        public int usuarioId;
        public List<Integer> ciclos;
    }

    public static class Documento {
        public int formatoArchivoId, formatoArchivoCicloId, usuarioId, codigo, empresaId, tipoFormatoId, livenessNivel;
        public String nroExpediente, descripcionCorta, descripcionArchivo, nombreArchivo, area, plantilla;
        public String fechaCreacion, fechaFirmaDesde, fechaFirmaHasta, fechaFirmaUsuario, pdf;
        public boolean firmado, livenessEstado, livenessBeta;
        public List<Factor> factores = new ArrayList<>();
    }

    /** Factor ids as the app routes them: 1 OTC, 2 OTP, 3/9 ID questions, 4 GPS, 5 four fingers, 7 face, 10 face + ID. */
    public static class Factor {
        public int factorId;
        public String nombre;
        public Integer orden, intentos;
    }
    // endregion

    // region Runtime state
    public static class Grupo {
        public final int id, usuarioId;
        public final List<Integer> ciclos;
        public String otpCodigo, otpToken;
        /** Registered locations as "latitude,longitude". */
        public final List<String> ubicaciones = new ArrayList<>();
        /** The validations that passed for the group (their paths' last part): FirmarDocumento needs one. */
        public final Set<String> factoresValidados = new LinkedHashSet<>();

        Grupo(int id, int usuarioId, List<Integer> ciclos) {
            this.id = id;
            this.usuarioId = usuarioId;
            this.ciclos = ciclos;
        }
    }

    private static class SesionFacial {
        String sessionToken;
        int usuarioId, grupoId;
        boolean rostroValidado;
    }

    private static class Cuestionario {
        String numeroOperacion;
        int usuarioId, grupoId;
    }

    /** A refusal answered as an error-type body (mo.type "error" with the message). */
    private static class Rechazo extends RuntimeException {
        Rechazo(String mensaje) {
            super(mensaje);
        }
    }

    public final Data data;
    public final Map<String, Integer> sesiones = new HashMap<>();
    public final Map<Integer, Grupo> grupos = new LinkedHashMap<>();
    public final List<String> llamadas = Collections.synchronizedList(new ArrayList<>());
    /** While set, replies wait until it is counted down, as replies still on their way. */
    public volatile CountDownLatch retener;
    private final Map<String, SesionFacial> sesionesFaciales = new HashMap<>();
    private final Map<String, Cuestionario> cuestionarios = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final MockWebServer server = new MockWebServer();
    private int siguienteGrupo = 9001;
    private volatile String ultimoOtp;
    // endregion

    private BackendServer(Data data) {
        this.data = data;
    }

    public static BackendServer start(int port) throws IOException {
        Data data = GSON.fromJson(Files.readString(Paths.get(DATA_FILE)), Data.class);
        BackendServer s = new BackendServer(data);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                CountDownLatch retener = s.retener;
                if (retener != null) retener.await();
                return s.responder(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        return s;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(Integer.parseInt(System.getProperty("stub.port", "8080")));
        Runtime.getRuntime().addShutdownHook(new Thread(s::shutdown));
        System.out.println("BackendServer escuchando en " + s.url());
        new CountDownLatch(1).await();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public void shutdown() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The last OTP code generated (also written to standard output). */
    public String ultimoOtp() {
        return ultimoOtp;
    }

    /** A user by username, document number or email; null when there is none. */
    public synchronized Usuario usuario(String login) {
        if (login == null) return null;
        for (Usuario u : data.usuarios) {
            if (login.equals(u.username) || login.equals(u.numeroDocumento) || login.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    public synchronized Usuario usuario(int id) {
        for (Usuario u : data.usuarios) if (u.id == id) return u;
        return null;
    }

    public synchronized Documento documento(int formatoArchivoCicloId) {
        for (Documento d : data.documentos) if (d.formatoArchivoCicloId == formatoArchivoCicloId) return d;
        return null;
    }

    // region Dispatch
    private synchronized MockResponse responder(RecordedRequest r) {
        String ruta = String.valueOf(r.getPath());
        if (ruta.contains("?")) ruta = ruta.substring(0, ruta.indexOf('?'));
        if (ruta.startsWith("/")) ruta = ruta.substring(1);
        llamadas.add(ruta);
        if (!"POST".equals(r.getMethod())) return json(405, error("Método no permitido"));
        try {
            Map<String, String> p = campos(r.getHeader("Content-Type"), r.getBody().readByteArray());
            if (CON_TOKEN.contains(ruta) && sesion(r.getHeader("Authorization")) == null) {
                return json(401, error("Sesión no válida o expirada"));
            }
            switch (ruta) {
                case "api/Version/getAppVersion": return version(p);
                case "api/ConfigApp/getAppConfig": return ok(appConfig());
                case "api/login/Login": return ok(login(p));
                case "api/login/BuscarFirmante": return ok(buscarFirmante(p));
                case "api/Usuario/ValidCode": return ok(validCode(p));
                case "api/Login/SolicitarReseteoPassword": return ok(solicitarReseteo(p));
                case "api/Login/ConsultaUsuarioGuid": return ok(consultaGuid(p));
                case "api/Login/ActivarCuenta": return ok(activarCuenta(p));
                case "api/Login/ReseteoPassword": return ok(reseteoPassword(p));
                case "api/Login/ActualizarPassword": return ok(actualizarPassword(p));
                case "api/ConsultaFirmante/ListarFormatoArchivo": return ok(listar(p));
                case "api/Grupo/GenerarGrupoFormatoArchivoCiclo": return ok(generarGrupo(p));
                case "api/Documento/GetPendientes": return ok(pendientes(p));
                case "api/Sign/FirmarDocumento": return ok(firmar(p));
                case "api/FormatoDescarga/VerFormatoArchivoDetalle": return ok(verDocumento(p));
                case "api/SecondFactor/RegistratUbicacion": return ok(registrarUbicacion(p));
                case "api/SecondFactor/GenerarOTP": return ok(generarOtp(p));
                case "api/SecondFactor/ValidarOTP": return ok(validarOtp(p));
                case "api/Biometric/RequestVerify": return ok(mejoresHuellas(p));
                case "api/Biometric/RequestValidation": return ok(validarHuella(p));
                case "api/Biometric/RequestFacialVerify": return ok(tokenFacial(p));
                case "api/Biometric/RequestFacialValidation": return ok(validarRostro(p, 7));
                case "api/Biometric/RequestFacialEnrollment": return ok(validarRostro(p, 10));
                case "api/Biometric/RequestFacialMatchIdScan": return ok(validarDocumentoIdentidad(p));
                case "api/IDValidator/QuestionList": return ok(preguntas(p));
                case "api/IDValidator/QuestionValid": return ok(respuestas(p));
                default: return json(404, error("Ruta desconocida: " + ruta));
            }
        } catch (Rechazo e) {
            return ok(error(e.getMessage()));
        } catch (IOException | RuntimeException e) {
            return json(400, error("Solicitud no válida: " + e.getMessage()));
        }
    }

    private Integer sesion(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        return sesiones.get(authorization.substring("Bearer ".length()).trim());
    }

    private static Map<String, String> campos(String tipo, byte[] cuerpo) throws IOException {
        Map<String, String> campos = new LinkedHashMap<>();
        if (tipo != null && tipo.startsWith("multipart/")) {
            try (MultipartReader lector = new MultipartReader(new Buffer().write(cuerpo), MediaType.get(tipo).parameter("boundary"))) {
                MultipartReader.Part parte;
                while ((parte = lector.nextPart()) != null) {
                    Matcher m = NOMBRE_PARTE.matcher(String.valueOf(parte.headers().get("Content-Disposition")));
                    if (m.find()) campos.put(m.group(1), parte.body().readUtf8());
                }
            }
        } else {
            for (String par : new String(cuerpo, StandardCharsets.UTF_8).split("&")) {
                if (par.isEmpty()) continue;
                int i = par.indexOf('=');
                campos.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return campos;
    }

    private static int entero(Map<String, String> p, String campo) {
        String valor = p.get(campo);
        if (valor == null || valor.trim().isEmpty()) return 0;
        try {
            return Integer.parseInt(valor.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(campo + " no es un número");
        }
    }

    private static String texto(Map<String, String> p, String campo) {
        return p.getOrDefault(campo, "").trim();
    }
    // endregion

    // region JSON
    private static MockResponse ok(JsonObject cuerpo) {
        return json(200, cuerpo);
    }

    private static MockResponse json(int codigo, JsonObject cuerpo) {
        return new MockResponse().setResponseCode(codigo)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(cuerpo));
    }

    private static JsonObject obj(Object... claveValor) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < claveValor.length; i += 2) {
            Object v = claveValor[i + 1];
            o.add((String) claveValor[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject mo(String tipo, String mensaje) {
        JsonArray mensajes = new JsonArray();
        if (mensaje != null) mensajes.add(mensaje);
        return obj("type", tipo, "listMessage", mensajes);
    }

    private static JsonObject exito(String mensaje) {
        return obj("mo", mo("success", mensaje));
    }

    private static JsonObject error(String mensaje) {
        return obj("mo", mo("error", mensaje));
    }
    // endregion

    // region Version and config
    private MockResponse version(Map<String, String> p) {
        String so = texto(p, "dto.OperatingSystem");
        for (Version v : data.versiones) {
            if (v.operatingSystem.equalsIgnoreCase(so)) return ok(obj("dto", v));
        }
        return json(404, error("Sistema operativo no soportado: " + so));
    }

    private JsonObject appConfig() {
        JsonArray lista = new JsonArray();
        data.config.forEach((clave, valor) -> lista.add(obj("key", clave, "value", valor)));
        JsonObject r = exito(null);
        r.add("listDto", lista);
        return r;
    }
    // endregion

    // region Accounts (ResponseLogin: codigoRespuesta, mo, dto, token)
    private static JsonObject cuenta(String codigo, String tipo, String mensaje, Usuario u) {
        JsonObject r = obj("mo", mo(tipo, mensaje), "codigoRespuesta", codigo);
        if (u != null) {
            r.add("dto", obj("id", u.id, "username", u.username, "nombrecompleto", u.nombreCompleto(), "nombres", u.nombres,
                    "apellidopaterno", u.apellidoPaterno, "apellidomaterno", u.apellidoMaterno, "tipoDocumentoId", u.tipoDocumentoId,
                    "hasRemoteCert", u.hasRemoteCert, "canAskSignatures", u.canAskSignatures, "flagVerificacion", u.verificado));
        }
        return r;
    }

    private String nuevaSesion(Usuario u) {
        String token = UUID.randomUUID().toString();
        sesiones.put(token, u.id);
        return token;
    }

    private JsonObject login(Map<String, String> p) {
        Usuario u = usuario(texto(p, "dto.username"));
        String password = p.getOrDefault("dto.password", "");
        if (u == null || u.password == null || u.password.isEmpty() || !u.password.equals(password)) {
            return cuenta("1", "error", "Usuario o contraseña incorrectos.", null);
        }
        if (!u.verificado) return cuenta("3", "error", "Su cuenta aún no está activada, revise su correo.", null);
        if (u.passwordTemporal) return cuenta("2", "success", "Debe cambiar su contraseña temporal.", null);
        JsonObject r = cuenta("0", "success", "Bienvenido", u);
        r.addProperty("token", nuevaSesion(u));
        return r;
    }

    private Usuario porGuid(String guid) {
        for (Usuario u : data.usuarios) if (u.guid != null && u.guid.equals(guid)) return u;
        return null;
    }

    private JsonObject solicitarReseteo(Map<String, String> p) {
        Usuario u = usuario(texto(p, "dto.username"));
        if (u == null) return cuenta("2", "error", "No existe una cuenta con ese usuario.", null);
        u.guid = UUID.randomUUID().toString();
        System.out.println("[BackendServer] enlace para " + u.email + ": https://services.example/cuenta?guid=" + u.guid);
        return cuenta("0", "success", "Le enviamos un enlace a su correo.", u);
    }

    private JsonObject consultaGuid(Map<String, String> p) {
        Usuario u = porGuid(texto(p, "dto.Guid"));
        if (u == null) return cuenta("1", "error", "El enlace no es válido o ya fue usado.", null);
        return cuenta("0", "success", null, u);
    }

    private JsonObject activarCuenta(Map<String, String> p) {
        Usuario u = porGuid(texto(p, "dto.Guid"));
        String password = p.getOrDefault("dto.Password", "");
        if (u == null || u.verificado) return cuenta("1", "error", "El enlace no es válido o la cuenta ya está activa.", null);
        if (password.isEmpty()) return cuenta("1", "error", "Ingrese una contraseña.", null);
        u.password = password;
        u.verificado = true;
        u.passwordTemporal = false;
        u.guid = null;
        return cuenta("0", "success", "Cuenta activada.", u);
    }

    private JsonObject reseteoPassword(Map<String, String> p) {
        Usuario u = porGuid(texto(p, "dto.Guid"));
        String password = p.getOrDefault("dto.Password", "");
        if (u == null) return cuenta("5", "error", "El enlace ya fue usado o no es válido.", null);
        if (password.isEmpty() || password.equals(u.password)) {
            return cuenta("4", "error", "La nueva contraseña debe ser distinta de la actual.", null);
        }
        u.password = password;
        u.passwordTemporal = false;
        u.guid = null;
        return cuenta("0", "success", "Contraseña restablecida.", u);
    }

    private JsonObject actualizarPassword(Map<String, String> p) {
        Usuario u = usuario(texto(p, "dto.username"));
        String nueva = p.getOrDefault("dto.password", "");
        if (u == null) return cuenta("1", "error", "Usuario no encontrado.", null);
        if (!p.getOrDefault("dto.oldPassword", "").equals(u.password)) {
            return cuenta("2", "error", "La contraseña actual no es correcta.", null);
        }
        if (nueva.isEmpty() || nueva.equals(u.password)) {
            return cuenta("2", "error", "La nueva contraseña debe ser distinta de la actual.", null);
        }
        u.password = nueva;
        u.passwordTemporal = false;
        return cuenta("0", "success", "Contraseña actualizada.", u);
    }
    // endregion

    // region Signers and QR codes
    private JsonObject buscarFirmante(Map<String, String> p) {
        int tipo = entero(p, "dto.TipoDocumentoId");
        String numero = texto(p, "dto.NumeroDocumento");
        for (Usuario u : data.usuarios) {
            if (u.tipoDocumentoId == tipo && u.numeroDocumento.equals(numero)) {
                JsonObject r = exito(null);
                r.add("dto", obj("id", u.id, "numeroDocumento", u.numeroDocumento, "nombres", u.nombres,
                        "apellidopaterno", u.apellidoPaterno, "apellidomaterno", u.apellidoMaterno, "tipoDocumentoId", u.tipoDocumentoId));
                return r;
            }
        }
        throw new Rechazo("No se encontró un firmante con ese documento.");
    }

    private JsonObject validCode(Map<String, String> p) {
        String codigo = texto(p, "dto.code");
        Qr qr = null;
        for (Qr q : data.qrs) if (q.code.equals(codigo)) qr = q;
        if (qr == null) throw new Rechazo("El código QR no es válido.");
        Usuario u = usuario(qr.usuarioId);
        List<Integer> pendientes = new ArrayList<>();
        for (int ciclo : qr.ciclos) {
            Documento d = documento(ciclo);
            if (d != null && d.usuarioId == u.id && !d.firmado) pendientes.add(ciclo);
        }
        if (pendientes.isEmpty()) throw new Rechazo("El código QR no tiene documentos pendientes de firma.");
        Grupo g = nuevoGrupo(u.id, pendientes);
        JsonObject r = exito(null);
        r.addProperty("token", nuevaSesion(u));
        r.add("dto", obj("id", u.id, "tipodocumentoid", u.tipoDocumentoId,
                "tipodocumentostr", data.tiposDocumento.get(String.valueOf(u.tipoDocumentoId)), "numerodocumento", u.numeroDocumento,
                "nombrecompleto", u.nombreCompleto(), "nombres", u.nombres, "apellidospaterno", u.apellidoPaterno,
                "apellidosmaterno", u.apellidoMaterno, "grupoid", g.id, "code", codigo, "hasRemoteCert", u.hasRemoteCert));
        return r;
    }
    // endregion

    // region Documents
    private Empresa empresa(int id) {
        for (Empresa e : data.empresas) if (e.id == id) return e;
        return null;
    }

    private Grupo nuevoGrupo(int usuarioId, List<Integer> ciclos) {
        Grupo g = new Grupo(siguienteGrupo++, usuarioId, ciclos);
        grupos.put(g.id, g);
        return g;
    }

    /** The group named by dto.grupoid, which must belong to dto.usuarioid. */
    private Grupo grupo(Map<String, String> p, String campoGrupo, String campoUsuario) {
        Grupo g = grupos.get(entero(p, campoGrupo));
        if (g == null || g.usuarioId != entero(p, campoUsuario)) throw new Rechazo("El grupo de documentos no existe para este usuario.");
        return g;
    }

    private Grupo grupo(Map<String, String> p) {
        return grupo(p, "dto.grupoid", "dto.usuarioid");
    }

    private List<Documento> pendientesDe(Grupo g) {
        List<Documento> lista = new ArrayList<>();
        for (int ciclo : g.ciclos) {
            Documento d = documento(ciclo);
            if (d != null && !d.firmado) lista.add(d);
        }
        return lista;
    }

    /** These factors, by id, of the group's pending documents. */
    private List<Factor> factoresDe(Grupo g, Integer... factores) {
        List<Integer> ids = Arrays.asList(factores);
        List<Factor> lista = new ArrayList<>();
        for (Documento d : pendientesDe(g)) {
            for (Factor f : d.factores) {
                if (ids.contains(f.factorId)) lista.add(f);
            }
        }
        return lista;
    }

    /** One attempt less on each of these factors of the group's pending documents. */
    private void descontarIntento(Grupo g, Integer... factores) {
        for (Factor f : factoresDe(g, factores)) {
            if (f.intentos != null && f.intentos > 0) f.intentos--;
        }
    }

    private static boolean contiene(String campo, String filtro) {
        return campo != null && campo.toLowerCase().contains(filtro);
    }

    private JsonObject listar(Map<String, String> p) {
        int usuarioId = entero(p, "dto.usuarioid");
        if (usuario(usuarioId) == null) throw new Rechazo("Usuario no encontrado.");
        // 0: pending, 1: signed (SignatureTrayFragment), any other value: all.
        int estado = entero(p, "dto.estado");
        String filtro = texto(p, "dto.filtro").toLowerCase();
        int tamanio = entero(p, "dto.pagesize") > 0 ? entero(p, "dto.pagesize") : 20;
        int pagina = entero(p, "dto.pagenumber") > 0 ? entero(p, "dto.pagenumber") : 1;
        List<Documento> encontrados = new ArrayList<>();
        for (Documento d : data.documentos) {
            if (d.usuarioId != usuarioId) continue;
            if ((estado == 0 && d.firmado) || (estado == 1 && !d.firmado)) continue;
            Empresa e = empresa(d.empresaId);
            if (!filtro.isEmpty() && !(contiene(d.descripcionCorta, filtro) || contiene(d.descripcionArchivo, filtro)
                    || contiene(d.nroExpediente, filtro) || contiene(d.area, filtro) || contiene(d.plantilla, filtro)
                    || contiene(e.razonSocial, filtro) || contiene(String.valueOf(d.formatoArchivoId), filtro)
                    || contiene(String.valueOf(d.codigo), filtro))) continue;
            encontrados.add(d);
        }
        JsonArray filas = new JsonArray();
        int desde = Math.min((pagina - 1) * tamanio, encontrados.size());
        for (Documento d : encontrados.subList(desde, Math.min(desde + tamanio, encontrados.size()))) filas.add(fila(d));
        JsonObject r = exito(null);
        r.add("dto", obj("total", encontrados.size(), "rows", filas, "usuarioId", usuarioId, "estado", estado,
                "filtro", filtro, "pageNumber", pagina, "pageSize", tamanio));
        return r;
    }

    private JsonObject fila(Documento d) {
        Usuario u = usuario(d.usuarioId);
        Empresa e = empresa(d.empresaId);
        int estado = d.firmado ? 2 : 1;
        String nombreEstado = d.firmado ? "Firmado" : "Pendiente";
        String url = "documentos/" + d.formatoArchivoId + "/" + d.nombreArchivo;
        JsonObject formato = obj("codigo", d.codigo, "nroExpediente", d.nroExpediente, "descripcionArchivo", d.descripcionArchivo,
                "descripcionCorta", d.descripcionCorta, "empresa", obj("razonSocial", e.razonSocial, "ruc", e.ruc),
                "tipoFormatoId", d.tipoFormatoId, "tipoFormato", obj("nombre", d.plantilla), "area", obj("nombre", d.area),
                "usuarioNombreCompleto", u.nombreCompleto(), "estadoFormatoArchivoId", estado,
                "estadoFormatoArchivo", obj("estadoFormatoArchivoId", estado, "nombre", nombreEstado),
                "fechaCreacion", d.fechaCreacion, "nombreArchivo", d.nombreArchivo, "fechaFirmaDesde", d.fechaFirmaDesde,
                "fechaFirmaHasta", d.fechaFirmaHasta, "urlArchivo", url, "urlArchivoFirmado", d.firmado ? "firmados/" + url : null);
        return obj("formatoArchivoId", d.formatoArchivoId, "formatoArchivoCicloId", d.formatoArchivoCicloId, "formatoArchivo", formato,
                "fechaFirmaHasta", d.fechaFirmaHasta, "fechaFirmaUsuario", d.fechaFirmaUsuario,
                "firmante", obj("nombres", u.nombres, "apellidoMaterno", u.apellidoMaterno, "apellidoPaterno", u.apellidoPaterno,
                        "correoElectronico", u.email, "tipoDocumentoId", u.tipoDocumentoId, "documentoIdentidad", u.numeroDocumento,
                        "telefonoMovil", u.telefono, "usuarioId", u.id),
                "estadoFormatoArchivoCicloId", estado,
                "estadoFormatoArchivoCiclo", obj("estadoFormatoArchivoCicloId", estado, "nombre", nombreEstado));
    }

    private JsonObject generarGrupo(Map<String, String> p) {
        int usuarioId = entero(p, "dto.usuarioid");
        // The callers join the selected cycle ids with ", " (e.g. "5001, 5002").
        List<Integer> ciclos = new ArrayList<>();
        for (String parte : texto(p, "dto.formatoarchivociclo").split(",")) {
            if (parte.trim().isEmpty()) continue;
            int ciclo = Integer.parseInt(parte.trim());
            Documento d = documento(ciclo);
            if (d == null || d.usuarioId != usuarioId || d.firmado) {
                throw new Rechazo("El documento " + ciclo + " no está pendiente de firma para este usuario.");
            }
            if (!ciclos.contains(ciclo)) ciclos.add(ciclo);
        }
        if (ciclos.isEmpty()) throw new Rechazo("No se seleccionaron documentos.");
        JsonObject r = exito(null);
        r.add("dto", obj("grupoId", nuevoGrupo(usuarioId, ciclos).id));
        return r;
    }

    private JsonObject pendientes(Map<String, String> p) {
        Grupo g = grupo(p);
        Usuario u = usuario(g.usuarioId);
        JsonArray lista = new JsonArray();
        for (Documento d : pendientesDe(g)) {
            JsonObject tipoFormato = obj("tipoFormatoId", d.tipoFormatoId, "nombre", d.plantilla, "posicionFirmaId", 1,
                    "posicionFirma", "Inferior derecha", "numeroPagina", 1, "numeroFirma", 1, "empresaId", d.empresaId,
                    "factores", d.factores);
            JsonObject archivo = obj("id", d.formatoArchivoCicloId, "urlArchivo", "documentos/" + d.formatoArchivoId + "/" + d.nombreArchivo,
                    "orden", 1, "livenessEstado", d.livenessEstado, "livenessNivel", d.livenessNivel, "livenessBeta", d.livenessBeta);
            lista.add(obj("grupoid", g.id, "codigo", d.codigo, "id", d.formatoArchivoId, "documento", d.nombreArchivo,
                    "nombrecompleto", u.nombreCompleto(), "nombrecorto", d.descripcionCorta, "tipoformato", tipoFormato,
                    "archivo", archivo, "descripcionlarga", d.descripcionArchivo, "descripcioncorta", d.descripcionCorta,
                    "documentoid", d.formatoArchivoId, "usuarioid", d.usuarioId));
        }
        JsonObject r = exito(null);
        r.add("listDto", lista);
        return r;
    }

    private JsonObject firmar(Map<String, String> p) {
        Grupo g = grupo(p);
        List<Documento> lista = pendientesDe(g);
        if (lista.isEmpty()) throw new Rechazo("No hay documentos pendientes de firma en el grupo.");
        if (g.factoresValidados.isEmpty()) throw new Rechazo("El grupo no ha superado ningún factor de validación.");
        String ahora = LocalDateTime.now().format(FECHA);
        for (Documento d : lista) {
            d.firmado = true;
            d.fechaFirmaUsuario = ahora;
        }
        return exito("Se firmaron " + lista.size() + " documento(s).");
    }

    private JsonObject verDocumento(Map<String, String> p) {
        int id = entero(p, "dto.FormatoArchivoId");
        Documento d = documento(entero(p, "dto.FormatoArchivoCicloId"));
        if (d == null || d.formatoArchivoId != id || d.usuarioId != entero(p, "dto.usuarioid")) {
            throw new Rechazo("Documento no encontrado.");
        }
        JsonObject r = exito(null);
        r.add("dto", obj("archivo", Base64.getEncoder().encodeToString(d.pdf.getBytes(StandardCharsets.ISO_8859_1)),
                "descripcionArchivo", d.descripcionArchivo, "descripcionCorta", d.descripcionCorta,
                "formatoArchivoCicloId", d.formatoArchivoCicloId, "formatoArchivoId", d.formatoArchivoId,
                "nombreArchivo", d.nombreArchivo, "usuarioId", d.usuarioId));
        return r;
    }
    // endregion

    // region Second factor: location and OTP/OTC (dto.code "1111" is the success code)
    private JsonObject registrarUbicacion(Map<String, String> p) {
        Grupo g = grupo(p);
        double latitud, longitud;
        try {
            latitud = Double.parseDouble(texto(p, "dto.latitude").replace(',', '.'));
            longitud = Double.parseDouble(texto(p, "dto.longitude").replace(',', '.'));
        } catch (NumberFormatException e) {
            latitud = longitud = Double.NaN;
        }
        if (!(Math.abs(latitud) <= 90 && Math.abs(longitud) <= 180)) {
            JsonObject r = error("Ubicación no válida.");
            r.add("dto", obj("code", "-1"));
            return r;
        }
        g.ubicaciones.add(latitud + "," + longitud);
        JsonObject r = exito("Ubicación registrada.");
        r.add("dto", obj("code", "1111"));
        return r;
    }

    private JsonObject generarOtp(Map<String, String> p) {
        Grupo g = grupo(p);
        g.otpCodigo = String.format("%06d", random.nextInt(1_000_000));
        g.otpToken = UUID.randomUUID().toString();
        ultimoOtp = g.otpCodigo;
        System.out.println("[BackendServer] código OTP del grupo " + g.id + " (usuario " + g.usuarioId + "): " + g.otpCodigo);
        JsonObject r = exito("Código enviado.");
        r.add("dto", obj("code", "1111", "token", g.otpToken));
        return r;
    }

    private JsonObject validarOtp(Map<String, String> p) {
        Grupo g = grupo(p);
        // a factor with no attempts left refuses even the right code
        boolean agotado = factoresDe(g, 1, 2).stream().anyMatch(f -> Integer.valueOf(0).equals(f.intentos));
        boolean correcto = !agotado && g.otpCodigo != null && g.otpCodigo.equals(texto(p, "dto.codigo")) && g.otpToken.equals(texto(p, "dto.token"));
        JsonObject r = exito(null);
        if (correcto) {
            g.otpCodigo = null;
            g.factoresValidados.add("ValidarOTP");
            r.add("dto", obj("code", "1111", "token", g.otpToken));
        } else {
            descontarIntento(g, 1, 2);
            r.add("dto", obj("code", "-02403", "token", texto(p, "dto.token")));
        }
        return r;
    }
    // endregion

    // region Fingerprints (codRespuesta: "316" best fingers, "70006" match, "70007" no match, "11" not enrolled)
    private JsonObject mejoresHuellas(Map<String, String> p) {
        Grupo g = grupo(p);
        Usuario u = usuario(g.usuarioId);
        int derecha = 0, izquierda = 0;
        for (int dedo = 10; dedo >= 1; dedo--) {
            if (!u.huellas.containsKey(String.valueOf(dedo))) continue;
            if (dedo <= 5) derecha = dedo;
            else izquierda = dedo;
        }
        JsonObject dto = obj("grupoid", g.id, "usuarioid", u.id, "deviceIdentifier", texto(p, "dto.deviceIdentifier"));
        if (derecha == 0 || izquierda == 0) {
            dto.addProperty("codRespuesta", "11");
            dto.addProperty("descripcion", "El usuario no se encuentra registrado en el convenio.");
        } else {
            dto.addProperty("codRespuesta", "316");
            dto.addProperty("descripcion", "Mejores huellas encontradas.");
            dto.addProperty("codigoDer", String.valueOf(derecha));
            dto.addProperty("descripcionDer", DEDOS[derecha]);
            dto.addProperty("codigoIzq", String.valueOf(izquierda));
            dto.addProperty("descripcionIzq", DEDOS[izquierda]);
        }
        JsonObject r = exito(null);
        r.add("dto", dto);
        return r;
    }

    private JsonObject validarHuella(Map<String, String> p) {
        Grupo g = grupo(p);
        Usuario u = usuario(g.usuarioId);
        String codigo, descripcion;
        if (u.huellas.isEmpty()) {
            codigo = "11";
            descripcion = "El usuario no se encuentra registrado en el convenio.";
        } else {
            String plantilla;
            try {
                plantilla = AESHelper.desencriptar(CLAVE_HUELLA, IV_HUELLA, texto(p, "dto.biometricTemplate")).trim();
            } catch (Exception e) {
                plantilla = null;
            }
            if (plantilla != null && plantilla.equals(u.huellas.get(texto(p, "dto.fingerCodeSelect")))) {
                codigo = "70006";
                descripcion = "Identidad validada.";
                g.factoresValidados.add("RequestValidation");
            } else {
                descontarIntento(g, 5);
                codigo = "70007";
                descripcion = "Las huellas no coinciden.";
            }
        }
        JsonObject r = exito(null);
        r.add("dto", obj("grupoid", g.id, "usuarioid", u.id, "deviceIdentifier", texto(p, "dto.deviceIdentifier"),
                "widthTemplate", entero(p, "dto.widthTemplate"), "heightTemplate", entero(p, "dto.heightTemplate"),
                "codRespuesta", codigo, "descripcion", descripcion));
        return r;
    }
    // endregion

    // region Face scans (liveness: a non-empty scan; match: equal to the user's enrolled face scan)
    private JsonObject tokenFacial(Map<String, String> p) {
        Grupo g = grupo(p);
        Usuario u = usuario(g.usuarioId);
        if (u.faceScan == null) throw new Rechazo("El usuario no tiene un rostro registrado.");
        SesionFacial s = new SesionFacial();
        s.sessionToken = UUID.randomUUID().toString();
        s.usuarioId = u.id;
        s.grupoId = g.id;
        String token = UUID.randomUUID().toString();
        sesionesFaciales.put(token, s);
        JsonObject r = exito(null);
        r.add("dto", obj("token", token, "sessionToken", s.sessionToken));
        return r;
    }

    private SesionFacial sesionFacial(Map<String, String> p, Grupo g) {
        SesionFacial s = sesionesFaciales.get(texto(p, "dto.token"));
        if (s == null || s.grupoId != g.id) throw new Rechazo("La sesión de validación facial no es válida.");
        return s;
    }

    private JsonObject resultadoFacial(Grupo g, String auditTrail, boolean vivo, boolean coincide) {
        JsonObject r = exito(null);
        r.add("dto", obj("AuditTrailImage", auditTrail, "grupoid", g.id, "usuarioid", g.usuarioId, "imageProcessingStatusEnumInt", 0,
                "livenessCheck", vivo, "matchLevel", coincide ? 10 : 0,
                "scanResultBlob", coincide ? Base64.getEncoder().encodeToString(("resultado-" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8)) : "",
                "success", coincide, "wasProcessed", vivo));
        return r;
    }

    /** RequestFacialValidation (factor 7) and RequestFacialEnrollment (factor 10): the face scan is in dto.FaceScan. */
    private JsonObject validarRostro(Map<String, String> p, int factor) {
        Grupo g = grupo(p);
        SesionFacial s = sesionFacial(p, g);
        String scan = texto(p, "dto.FaceScan");
        boolean vivo = !scan.isEmpty();
        boolean coincide = vivo && scan.equals(usuario(s.usuarioId).faceScan);
        if (coincide) {
            s.rostroValidado = true;
            // factor 10 passes only with the ID scan that follows (RequestFacialMatchIdScan)
            if (factor == 7) g.factoresValidados.add("RequestFacialValidation");
        } else if (vivo) {
            descontarIntento(g, factor);
        }
        return resultadoFacial(g, texto(p, "dto.AuditTrailImage"), vivo, coincide);
    }

    /** The ID scan (dto.IdScan) is matched against the enrolled face, after the session's face scan passed. */
    private JsonObject validarDocumentoIdentidad(Map<String, String> p) {
        Grupo g = grupo(p);
        SesionFacial s = sesionFacial(p, g);
        String scan = texto(p, "dto.IdScan");
        boolean coincide = s.rostroValidado && !scan.isEmpty() && scan.equals(usuario(s.usuarioId).faceScan);
        if (coincide) g.factoresValidados.add("RequestFacialMatchIdScan");
        else if (s.rostroValidado) descontarIntento(g, 10);
        return resultadoFacial(g, texto(p, "dto.IdScanFrontImage"), s.rostroValidado, coincide);
    }
    // endregion

    // region ID questions (multipart)
    private JsonObject preguntas(Map<String, String> p) {
        Grupo g = grupo(p, "dto.GrupoId", "dto.UsuarioId");
        Usuario u = usuario(g.usuarioId);
        if (!u.numeroDocumento.equals(texto(p, "dto.NumeroDocumento"))) throw new Rechazo("Los datos del documento no coinciden.");
        // only a DNI carries a check digit; the app sends 0 for the other document types
        if (u.tipoDocumentoId == 1 && (u.digitoVerificador == null || !u.digitoVerificador.equals(texto(p, "dto.DigitoVerificador")))) {
            throw new Rechazo("El dígito verificador no es correcto.");
        }
        if (u.preguntas.isEmpty()) throw new Rechazo("No hay preguntas de validación para el usuario.");
        Cuestionario c = new Cuestionario();
        c.numeroOperacion = String.valueOf(100000 + random.nextInt(900000));
        c.usuarioId = u.id;
        c.grupoId = g.id;
        String guid = UUID.randomUUID().toString();
        cuestionarios.put(guid, c);
        JsonArray lista = new JsonArray();
        for (Pregunta q : u.preguntas) {
            JsonArray opciones = new JsonArray();
            for (int i = 0; i < q.opciones.size(); i++) {
                opciones.add(obj("numeroOpcion", String.valueOf(i), "descripcionOpcion", q.opciones.get(i)));
            }
            lista.add(obj("categoriaPregunta", q.categoria, "numeroPregunta", q.numero, "descripcionPregunta", q.descripcion,
                    "opciones", opciones));
        }
        JsonObject r = exito(null);
        r.add("data", obj("numeroOperacion", c.numeroOperacion, "guid", guid, "preguntas", lista));
        return r;
    }

    private JsonObject respuestas(Map<String, String> p) {
        Cuestionario c = cuestionarios.remove(texto(p, "questionValidRequest.Id"));
        if (c == null || !c.numeroOperacion.equals(texto(p, "questionValidRequest.NumeroOperacion"))) {
            throw new Rechazo("El cuestionario no es válido o ya fue respondido.");
        }
        // Answers come numbered from 1: NumeroPreguntaN, CategoriaPreguntaN, NumeroOpcionN.
        Map<String, String> elegidas = new HashMap<>();
        for (int i = 1; p.containsKey("questionValidRequest.NumeroPregunta" + i); i++) {
            elegidas.put(texto(p, "questionValidRequest.CategoriaPregunta" + i) + "/" + texto(p, "questionValidRequest.NumeroPregunta" + i),
                    texto(p, "questionValidRequest.NumeroOpcion" + i));
        }
        boolean aprobada = true;
        for (Pregunta q : usuario(c.usuarioId).preguntas) {
            if (!String.valueOf(q.correcta).equals(elegidas.get(q.categoria + "/" + q.numero))) aprobada = false;
        }
        if (grupos.containsKey(c.grupoId)) {
            if (aprobada) grupos.get(c.grupoId).factoresValidados.add("QuestionValid");
            else descontarIntento(grupos.get(c.grupoId), 3, 9);
        }
        JsonObject r = exito(null);
        r.add("questionValidResponse", obj("resultadoEvaluacion", aprobada ? "APROBADA" : "DESAPROBADA"));
        return r;
    }
    // endregion
}
