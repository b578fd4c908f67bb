/*
 * Robolectric tests that drive MainActivity from the option screen to the signature tray, then
 * through the document detail and final signing, and also check the location service, all against
 * the test server's state: documents, groups, sessions, location records and a log of API calls.
 * Each test reaches the tray through abrirBandeja, which must run first because it sets main, and
 * every helper reads the fragment on top of main. Static app state is reset before each test, and
 * downloaded files are deleted after it. Tests change server data between clicks and then wait
 * until the screen reflects the change.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import isdigital.firmalo.pe.api.ConfigApi;
import isdigital.firmalo.pe.api.SessionApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.ResponseLogin;
import isdigital.firmalo.pe.model.pojo.ResponseValidCode;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.services.MyLocationService;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.stub.MediaStoreStandIn;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.fragment.DocumentDetailFragment;
import isdigital.firmalo.pe.ui.fragment.ListDocumentsFragment;
import isdigital.firmalo.pe.ui.fragment.LoginFragment;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.SignatureTrayFragment;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.Tools;

/** Signature tray, document detail, final signing and the location service. */
public class TrayAndSigningTest extends AppTestBase {

    /**
     * The activity under test. lista, filas, fila and clic all look up views in its current
     * fragment, so they fail until abrirBandeja or a test has set it.
     */
    private MainActivity main;

    /**
     * Static fields can carry over from one test to the next within a run, so the state, the
     * drawer password flag and MainActivity's shared responses are cleared before every test.
     */
    @Before
    public void reiniciarEstado() {
        Constantes.estado = 0;
        Constantes.changePasswordFromDrawer = false;
        MainActivity.listaDocsSigns = null;
        MainActivity.responseUbication = null;
        MainActivity.responseDocumentsSigned = null;
        // This clears the record of earlier dialogs, so getLatestDialog only returns dialogs
        // opened by this test.
        ShadowDialog.reset();
    }

    /**
     * A PDF left behind by an earlier test would make the detail screen open that file instead of
     * downloading it. The download test expects exactly one download call, so it would then fail.
     */
    @After
    public void borrarDescargas() {
        // the MediaStore writer makes a directory from the content URI's text, relative to the working directory
        borrar(new File("content:"));
        borrar(new File(Environment.getExternalStorageDirectory(), "Download"));
    }

    /**
     * Deletes depth-first, because File.delete does nothing on a directory that still has entries.
     * listFiles gives null for a plain file or a missing path, so those go straight to delete,
     * which just returns false when there is nothing to remove.
     */
    private static void borrar(File f) {
        File[] hijos = f.listFiles();
        if (hijos != null) for (File h : hijos) borrar(h);
        f.delete();
    }

    // region helpers
    /** Logs in through the app's API and stores what LoginFragment stores (it then stops at the FaceTec licence check). */
    private void iniciarSesion(String usuario, String clave) throws IOException {
        // The call runs synchronously on the test thread. Retrofit gives a null body for a refused
        // login, and the next line then throws a NullPointerException.
        ResponseLogin r = RetrofitClient.getRetrofitInstanceInsolutions().create(SessionApi.class).Login(usuario, clave).execute().body();
        PreferencesManager p = PreferencesManager.getInstance();
        p.setUserId(r.getDto().getId());
        p.setClientDni(r.getDto().getUsername());
        p.setClientFullname(r.getDto().getNombrecompleto());
        p.setClientName(r.getDto().getNombres());
        p.setClientLastname(r.getDto().getApellidomaterno());
        p.setClientFirstname(r.getDto().getApellidopaterno());
        p.setKindOfDocument(r.getDto().getTipoDocumentoId());
        p.setTokenSession(r.getToken());
        p.setCertificadoRemoto(r.getDto().getHasRemoteCert());
        p.setCanAskSignatures(r.getDto().getCanAskSignatures());
        // The configuration request is authorised with the token from this login, so it can only
        // run after the login.
        cargarConfig(r.getToken());
    }

    private void cargarConfig(String token) throws IOException {
        // The token is sent with a "Bearer " prefix, and "Android" is passed as the platform
        // argument.
        Tools.saveConfigInitial(RetrofitClient.getRetrofitInstanceInsolutions().create(ConfigApi.class)
                .getInitialConfig("Bearer " + token, "Android").execute().body());
    }

    /** Option screen, then login (tipoProceso 2), then the tray, as after a login without canAskSignatures. */
    private SignatureTrayFragment abrirBandeja(int filas) throws IOException {
        main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class);
        // The process type is set to 2 before login, which gives the login-based flow rather than
        // the QR flow used with 1.
        PreferencesManager.getInstance().setTipoProceso(2);
        iniciarSesion("45678912", "Clave#2024a");
        // Opening Login before the tray leaves Login under the tray on the back stack. Back and
        // logout from the tray then land on LoginFragment.
        App.goFragmentLogin(main, null);
        esperarPantalla(main, LoginFragment.class);
        App.goFragmentSignatureTray(main, null);
        SignatureTrayFragment bandeja = esperarPantalla(main, SignatureTrayFragment.class);
        // The row count alone is not enough for abrirBandeja(0): zero rows are already true before
        // any data loads. Requiring at least one list call makes the wait stop only after the
        // server has answered.
        esperar(() -> filas() == filas && llamadas("api/ConsultaFirmante/ListarFormatoArchivo") > 0);
        return bandeja;
    }

    private RecyclerView lista() {
        return actual(main).getView().findViewById(R.id.recyclerView);
    }

    /**
     * A RecyclerView creates row views only during layout, so the list is measured and laid out at
     * 1080 by 5000 pixels. That height is tall enough for the lists used here, so getChildCount
     * equals the number of rows. A list taller than 5000 pixels would be under-counted.
     */
    private int filas() {
        RecyclerView rv = lista();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.getChildCount();
    }

    /**
     * Lays out the current data first. It then returns the first row whose texts contain the name
     * as a substring, and fails with every row's text when no row matches.
     */
    private View fila(String nombre) {
        filas();
        for (int i = 0; i < lista().getChildCount(); i++) {
            View v = lista().getChildAt(i);
            if (textos(v).contains(nombre)) return v;
        }
        throw new AssertionError("no row " + nombre + " in " + textos(lista()));
    }

    /**
     * The id is looked up in whichever fragment is on top at call time. Idling the main looper
     * lets posted work, such as fragment transactions and callbacks, run before the next
     * assertion.
     */
    private void clic(int id) {
        View v = actual(main).getView().findViewById(id);
        v.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }



    /** Ticks the row and presses the sign button. */
    private void firmarFila(String nombre) {
        // The click goes to the checkbox inside that row, not to the row itself, which would open
        // the detail instead.
        fila(nombre).findViewById(R.id.checkBox).performClick();
        clic(R.id.SignatureTrayMainButton);
    }
    // endregion

    @Test
    public void trayListsFiltersRefreshesAndSignsIntoTheFirstFactor() throws IOException {
        SignatureTrayFragment bandeja = abrirBandeja(5);
        View drawer = bandeja.getView().findViewById(R.id.nav_view);
        assertTrue(textos(drawer), textos(drawer).contains("Quispe Rojas\nAna María"));
        assertTrue(textos(drawer).contains("45678912"));
        assertTrue(textos(lista()).contains("Contrato de trabajo"));

        SearchView buscador = bandeja.getView().findViewById(R.id.SignatureTrayMainSearchView);
        // Passing false means the query is not submitted. The filter reacts to the text change
        // alone, and "adenda" leaves one row.
        buscador.setQuery("adenda", false);
        esperar(() -> filas() == 1);
        assertTrue(textos(lista()).contains("Adenda salarial"));

        int antes = llamadas("api/ConsultaFirmante/ListarFormatoArchivo");
        bandeja.onRefresh();
        // A refresh must make exactly one more list call, bring back all 5 rows, and clear the
        // search text.
        esperar(() -> llamadas("api/ConsultaFirmante/ListarFormatoArchivo") == antes + 1 && filas() == 5);
        assertEquals("", buscador.getQuery().toString());

        clic(R.id.layoutFilesSigned);
        esperar(() -> filas() == 1 && textos(lista()).contains("Política de privacidad"));
        // The signed tab hides the sign button, so only pending documents can be sent.
        assertEquals(View.GONE, bandeja.getView().findViewById(R.id.SignatureTrayMainButton).getVisibility());
        clic(R.id.layoutFilesPendingSign);
        esperar(() -> filas() == 5);

        // a row ticked in a filtered list is the one sent
        buscador.setQuery("poder", false);
        esperar(() -> filas() == 1);
        firmarFila("Poder de representación");
        esperarPantalla(main, OTPValidationFragment.class);
        // No group existed before this click, so the first value is the group the click created.
        BackendServer.Grupo grupo = server.grupos.values().iterator().next();
        // Only the ticked row of the filtered list is sent: one cycle, 5005, which is also written
        // to MainActivity.listaDocsSigns as text.
        assertEquals(java.util.List.of(5005), grupo.ciclos);
        assertEquals(grupo.id, PreferencesManager.getInstance().getGroupId());
        assertEquals("5005", MainActivity.listaDocsSigns);
        assertTrue(PreferencesManager.getInstance().getFactorIdValidator());
        assertTrue(PreferencesManager.getInstance().getDocumentsSelectedPendingSigning().contains("Poder de representación"));
    }

    @Test
    public void trayMessagesNoAttemptsAndSelectAll() throws IOException {
        SignatureTrayFragment bandeja = abrirBandeja(5);
        // nothing chosen
        clic(R.id.SignatureTrayMainButton);
        esperarTexto(main, "Elija al menos un documento.");
        // Pressing the button with nothing ticked shows the message and creates no group on the
        // server.
        assertTrue(server.grupos.isEmpty());

        // a document whose only factor has no attempts left
        server.documento(5004).factores.get(0).intentos = 0;
        firmarFila("Convenio de confidencialidad");
        esperar(() -> dialogo().contains("El documento 304 ya no tiene intentos"));
        assertTrue(actual(main) instanceof SignatureTrayFragment);
        // The dialog's button closes it and turns the sign button back on, while the tray stays
        // open.
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        assertTrue(bandeja.getView().findViewById(R.id.SignatureTrayMainButton).isEnabled());

        // back on the pending list, select all sends every pending cycle
        server.documento(5004).factores.get(0).intentos = 3;
        clic(R.id.layoutFilesPendingSign);
        esperar(() -> filas() == 5);
        clic(R.id.linearMarcarTodos);
        assertTrue(((android.widget.CheckBox) bandeja.getView().findViewById(R.id.chkMarcarTodos)).isChecked());
        clic(R.id.SignatureTrayMainButton);
        esperar(() -> server.grupos.size() == 2);
        // With all rows ticked, the newer group holds the cycles of all five pending documents, in
        // this order.
        assertEquals(java.util.List.of(5001, 5002, 5003, 5004, 5005), new java.util.ArrayList<>(server.grupos.values()).get(1).ciclos);
    }

    @Test
    public void anEmptyTrayShowsItsMessagesAndLogoutLeavesIt() throws IOException {
        // Marking every document as signed leaves the pending tray with 0 rows, so abrirBandeja(0)
        // is used.
        for (BackendServer.Documento d : server.data.documentos) d.firmado = true;
        SignatureTrayFragment bandeja = abrirBandeja(0);
        esperarTexto(main, "No hay documentos para mostrar.");
        // The select-all control is disabled when there is nothing to select.
        assertFalse(bandeja.getView().findViewById(R.id.linearMarcarTodos).isEnabled());

        // a list the server refuses (the session has expired) is not shown as an empty tray
        server.sesiones.clear();
        bandeja.onRefresh();
        esperar(() -> dialogo().contains("Ocurrió un error"));
        DialogUtils.cerrarDialog();

        // logout leaves the tray
        clic(R.id.layoutLogout);
        esperarPantalla(main, LoginFragment.class);
        // Logout empties the stored token, leaving an empty string rather than null.
        assertEquals("", PreferencesManager.getInstance().getTokenSession());
    }

    @Test
    public void detailShowsTheDocumentDownloadsOpensAndSharesThePdf() throws IOException {
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        abrirBandeja(5);
        fila("Contrato de trabajo").findViewById(R.id.layout_item_doc).performClick();
        DocumentDetailFragment detalle = esperarPantalla(main, DocumentDetailFragment.class);
        String datos = textos(detalle.getView());
        // "\n301\n" is padded with the newlines that textos puts between views. It therefore
        // matches a view whose whole text is 301, not 301 found inside a longer number.
        for (String dato : new String[]{"Contrato de trabajo.pdf", "Servicios Andinos S.A.C.", "20512345678", "\n301\n", "EXP-2025-0101",
                "Contrato laboral", "03/03/2025", "31/12/2030", "Contrato de trabajo a plazo fijo 2025"}) {
            assertTrue(dato + " in " + datos, datos.contains(dato));
        }
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(main);
        detalle.onCreateOptionsMenu(menu, main.getMenuInflater());
        // Before the PDF exists, the menu has no download or share item.
        assertEquals(null, menu.findItem(R.id.item_download_doc));

        clic(R.id.DocumentailDetailMainButton);
        esperar(() -> dialogo().contains("Descarga completa"));
        // The expected file is Download/FirmaloPe/301_Contrato de trabajo_unsigned.pdf under
        // external storage: the 301 shown in the detail, the document name, then an "_unsigned"
        // suffix.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/FirmaloPe/301_Contrato de trabajo_unsigned.pdf");
        assertEquals(pdf, media.archivos.values().iterator().next());
        // ISO-8859-1 turns each char into exactly one byte, so the server's PDF string can be
        // compared byte for byte with the file on disk.
        assertArrayEquals(server.documento(5001).pdf.getBytes(StandardCharsets.ISO_8859_1), Files.readAllBytes(pdf.toPath()));
        assertEquals(1, llamadas("api/FormatoDescarga/VerFormatoArchivoDetalle"));

        // "don't show again", then open through the FileProvider
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.checkbox).performClick();
        // Ticking "don't show again" sets this preference to true.
        assertTrue(PreferencesManager.getInstance().getShowDialogDocumentDownload());
        d.findViewById(R.id.cardviewaceptar).performClick();
        // getNextStartedActivity removes the intent from the queue, so later calls see only
        // intents started after this point.
        Intent ver = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        assertEquals("isdigital.firmalo.pe.provider", ver.getData().getAuthority());
        // The file is opened through a content URI that the app's FileProvider builds for the same
        // path, not through a file path.
        assertEquals(androidx.core.content.FileProvider.getUriForFile(main, "isdigital.firmalo.pe.provider", pdf), ver.getData());

        // once written: "Ver" opens the file straight away and the menu shares it
        clic(R.id.DocumentailDetailMainButton);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Still one call: the second press opens the existing file and does not download it again.
        assertEquals(1, llamadas("api/FormatoDescarga/VerFormatoArchivoDetalle"));
        menu = new org.robolectric.fakes.RoboMenu(main);
        detalle.onCreateOptionsMenu(menu, main.getMenuInflater());
        assertTrue(detalle.onOptionsItemSelected(menu.findItem(R.id.item_download_doc)));
        // The started intent carries the send intent under EXTRA_INTENT, as a chooser does, so the
        // test unwraps it.
        Intent compartir = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, compartir.getAction());
        // The shared stream is the same FileProvider URI that the view intent opened.
        assertEquals(ver.getData(), compartir.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void onApi29TheDetailButtonComesBackWhenStorageIsDenied() throws IOException {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        abrirBandeja(5);
        fila("Contrato de trabajo").findViewById(R.id.layout_item_doc).performClick();
        View boton = esperarPantalla(main, DocumentDetailFragment.class).getView().findViewById(R.id.DocumentailDetailMainButton);
        // on API 29 the button asks for storage first, and the user denies it
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field that other tests also read. It is set to 29 (Q) by reflection
        // and restored in the finally block, even if an assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            clic(R.id.DocumentailDetailMainButton);
            ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
            // The denial is fed back for both requested permissions, in the order of the request,
            // using the request code the app itself used.
            main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(boton.isEnabled());
            // After the denial the button is usable again and nothing was downloaded.
            assertEquals(0, llamadas("api/FormatoDescarga/VerFormatoArchivoDetalle"));
            // granted later: the same button downloads the document
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            clic(R.id.DocumentailDetailMainButton);
            esperar(() -> dialogo().contains("Descarga completa"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** Back, with the screen animation run out, so the screen left is gone. */
    private void volver() {
        // Pops the top screen synchronously. The one-second idle then lets the exit transition
        // finish, so that screen is removed by the time the helper returns.
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void answersArrivingAfterBackHasLeftTheDetailOrTheTrayAreDropped() throws IOException {
        abrirBandeja(5);
        fila("Contrato de trabajo").findViewById(R.id.layout_item_doc).performClick();
        View boton = esperarPantalla(main, DocumentDetailFragment.class).getView().findViewById(R.id.DocumentailDetailMainButton);
        // the download is asked for and Back leaves the detail before its answer; the answer
        // turns the button on first thing
        salirAntesDeLaRespuesta(boton::performClick, this::volver);
        assertTrue(boton.isEnabled());

        // the tray's list request fails after Back has left the tray
        SignatureTrayFragment bandeja = esperarPantalla(main, SignatureTrayFragment.class);
        esperar(() -> filas() == 5);
        // Cancelling every pending request after Back makes the tray's list request fail while the
        // tray is already gone.
        salirAntesDeLaRespuesta(bandeja::onRefresh, () -> {
            volver();
            red().cancelAll();
        });
        assertFalse(spinnerVisible());
        // The failure neither leaves a spinner showing nor brings the tray back: Login, which
        // abrirBandeja put under the tray, stays on top.
        assertTrue(actual(main) instanceof LoginFragment);
    }

    /** From the tray: the chosen row's group is made, its OTP factor passes and the documents list opens. */
    private ListDocumentsFragment pasarFactores(String nombre) throws IOException {
        // Signing the row creates its group. Passing the OTP then opens the documents-to-sign list
        // for that group.
        abrirBandeja(5);
        firmarFila(nombre);
        pasarOtp(main);
        return esperarPantalla(main, ListDocumentsFragment.class);
    }

    @Test
    public void finalSigningRegistersTheLocationSignsAndReturnsToTheTray() throws IOException {
        ListDocumentsFragment firma = pasarFactores("Contrato de trabajo");
        assertTrue(textos(firma.getView()).contains("Contrato de trabajo"));
        BackendServer.Grupo grupo = server.grupos.get(PreferencesManager.getInstance().getGroupId());

        clic(R.id.DocumentListToSignMainButton);
        esperarTexto(main, "Acepte los términos y condiciones para firmar.");
        // Without accepting the terms, pressing sign only shows the message and registers no
        // location.
        assertEquals(0, llamadas("api/SecondFactor/RegistratUbicacion"));

        // a location the server refuses: nothing is signed and the button comes back
        Preferencias.setLatitud("sin dato");
        clic(R.id.chkTerminos);
        clic(R.id.DocumentListToSignMainButton);
        esperar(() -> llamadas("api/SecondFactor/RegistratUbicacion") == 1 && firma.getView().findViewById(R.id.DocumentListToSignMainButton).isEnabled());
        assertEquals(0, llamadas("api/Sign/FirmarDocumento"));
        assertFalse(server.documento(5001).firmado);

        Preferencias.setLatitud("-12.0464");
        Preferencias.setLongitud("-77.0428");
        clic(R.id.DocumentListToSignMainButton);
        esperar(() -> dialogo().contains("¡Documentos firmados!"));
        // The group records the location as "latitude,longitude", here "-12.0464,-77.0428".
        assertEquals(java.util.List.of("-12.0464,-77.0428"), grupo.ubicaciones);
        // The last location call comes before the first signing call, so every location
        // registration precedes signing.
        assertTrue(server.llamadas.lastIndexOf("api/SecondFactor/RegistratUbicacion") < server.llamadas.indexOf("api/Sign/FirmarDocumento"));
        assertTrue(server.documento(5001).firmado);
        // The dialog must show today's date in dd/MM/yyyy format for the default locale, plus an
        // hh:mm time.
        String hoy = new java.text.SimpleDateFormat("dd/MM/yyyy", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(dialogo(), dialogo().contains("Contrato de trabajo") && dialogo().contains(hoy) && dialogo().matches("(?s).*\\d\\d:\\d\\d.*"));

        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        esperarPantalla(main, SignatureTrayFragment.class);
        // After signing, the sent id is kept in the preference in the form "101-5001".
        assertEquals("101-5001", PreferencesManager.getInstance().getDocsSignIds());
        esperar(() -> filas() == 4 && !textos(lista()).contains("Contrato de trabajo"));
        clic(R.id.layoutFilesSigned);
        // The signed tab now has two rows: the one signed in setup and this one.
        esperar(() -> filas() == 2 && textos(lista()).contains("Contrato de trabajo"));
        // documents sent for signing stay out of the pending tray while the server still lists them
        server.documento(5001).firmado = false;
        PreferencesManager.getInstance().setDocsSignIds("101-5001, 5002");
        clic(R.id.layoutFilesPendingSign);
        // The server lists all 5 as pending again, but the two ids in the preference are hidden,
        // leaving 5 - 2 = 3 rows.
        esperar(() -> filas() == 3 && !textos(lista()).contains("Contrato de trabajo") && !textos(lista()).contains("Adenda salarial"));
    }

    @Test
    public void qrFlowSignsWithoutLocationRetriesAfterARefusalAndReturnsToTheOptions() throws IOException {
        main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class);
        // Process type 1 is the QR flow. The group, user and token come from the code check
        // instead of a login.
        PreferencesManager.getInstance().setTipoProceso(1);
        ResponseValidCode qr = RetrofitClient.getRetrofitInstanceInsolutions().create(SessionApi.class).ValidCode("QR-7F3A9C").execute().body();
        PreferencesManager.getInstance().setGroupId(qr.getDto().getGrupoid());
        PreferencesManager.getInstance().setUserId(qr.getDto().getId());
        PreferencesManager.getInstance().setTokenSession(qr.getToken());
        cargarConfig(qr.getToken());
        // This loads the group's documents directly, with main passed as both arguments.
        main.obtenerListaDeDocumentos(main, main);
        pasarOtp(main);
        ListDocumentsFragment firma = esperarPantalla(main, ListDocumentsFragment.class);
        assertTrue(textos(firma.getView()).contains("Cronograma de pagos"));

        // the server refuses (nothing pending any more): error, and the button comes back
        server.documento(5007).firmado = server.documento(5008).firmado = true;
        clic(R.id.chkTerminos);
        clic(R.id.DocumentListToSignMainButton);
        esperar(() -> llamadas("api/Sign/FirmarDocumento") == 1 && firma.getView().findViewById(R.id.DocumentListToSignMainButton).isEnabled());
        assertFalse(dialogo().contains("¡Documentos firmados!"));

        server.documento(5007).firmado = server.documento(5008).firmado = false;
        clic(R.id.DocumentListToSignMainButton);
        esperar(() -> dialogo().contains("¡Documentos firmados!"));
        // The QR flow signs without registering any location.
        assertEquals(0, llamadas("api/SecondFactor/RegistratUbicacion"));
        assertTrue(server.documento(5007).firmado && server.documento(5008).firmado);
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        esperarPantalla(main, OptionProcessFragment.class);
        // Closing the final dialog returns to the option screen and empties the session token.
        assertEquals("", PreferencesManager.getInstance().getTokenSession());
    }

    @Test
    public void locationServiceRunsInForegroundAndItsFixIsRegistered() throws IOException {
        abrirBandeja(5);
        // Opening the tray starts the location service, and that start is the next queued service
        // intent.
        Intent servicio = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), servicio.getComponent().getClassName());

        MyLocationService s = Robolectric.buildService(MyLocationService.class, servicio).create().get();
        // Only create() is run, and that alone already puts the service in the foreground with
        // notification id 200.
        assertEquals(200, shadowOf(s).getLastForegroundNotificationId());
        assertNotNull(shadowOf(s).getLastForegroundNotification());
        Location fix = new Location("fused");
        fix.setLatitude(-12.0464);
        fix.setLongitude(-77.0428);
        // The fix is written to Preferencias as text, so -12.0464 reads back as "-12.0464".
        s.onLocationChanged(fix);
        assertEquals("-12.0464", Preferencias.getLatitud());
        assertEquals("-77.0428", Preferencias.getLongitud());
    }
}
