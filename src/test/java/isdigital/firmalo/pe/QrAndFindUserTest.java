/*
 * Robolectric tests that drive MainActivity through two routes against the BackendServer held in
 * `server`: a client scanning a QR code, and an operator looking up a signer and signing from that
 * signer's tray. Each test then checks what ended up in PreferencesManager, how many times each
 * API path was called, and which fragment is on screen. The helpers chain in order. hastaScanInit
 * and abrirScanner reach ScanQRFragment, and leer feeds it a decoded text. operadorEnBuscar plants
 * an operator session and opens FindUserFragment, bandejaDe searches a number to reach the tray,
 * and filas, marcar and firmar lay out, tick and submit its rows. Static dialog handles and static
 * fields outlive activities, so they are reset before every test.
 */
package isdigital.firmalo.pe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.stub.BackendServer;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.base.BaseActivity;
import isdigital.firmalo.pe.ui.fragment.DocumentDetailFragment;
import isdigital.firmalo.pe.ui.fragment.ErrorGenericFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragment;
import isdigital.firmalo.pe.ui.fragment.FacetecFragmentWithDocument;
import isdigital.firmalo.pe.ui.fragment.FindUserFragment;
import isdigital.firmalo.pe.ui.fragment.ListDocumentsFragment;
import isdigital.firmalo.pe.ui.fragment.OTPValidationFragment;
import isdigital.firmalo.pe.ui.fragment.OptionProcessFragment;
import isdigital.firmalo.pe.ui.fragment.ScanInitFragment;
import isdigital.firmalo.pe.ui.fragment.ScanQRFragment;
import isdigital.firmalo.pe.ui.fragment.SpecialSignatureTrayFragment;
import isdigital.firmalo.pe.ui.fragment.VeridiumFragment;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.DialogUtils;

public class QrAndFindUserTest extends AppTestBase {

    /**
     * A code the server accepts: the first test shows that reading it stores client 105 with
     * document kind 4 and a new group.
     */
    private static final String QR = "QR-7F3A9C";

    /**
     * DialogUtils keeps its dialogs statically, and MainActivity.listaDocsSigns and
     * Constantes.estado are static too. Without this reset, a dialog left open or a kept ids
     * string from one test would steer the next.
     */
    @Before
    public void limpiar() {
        DialogUtils.cerrarDialog();
        DialogUtils.cerrarProgressDialog();
        MainActivity.listaDocsSigns = null;
        Constantes.estado = 0;
    }

    // region helpers
    private MainActivity hastaScanInit() {
        // Option button 2 leads to ScanInitFragment. Waiting for that screen before returning
        // means callers start from a settled screen.
        MainActivity main = abrirMain();
        esperarPantalla(main, OptionProcessFragment.class).getView().findViewById(R.id.OptionProcessButton2).performClick();
        esperarPantalla(main, ScanInitFragment.class);
        return main;
    }

    /**
     * Assumes the camera permission is granted. cameraPermissionGatesTheScanner shows that a
     * denial keeps ScanInitFragment on screen instead.
     */
    private ScanQRFragment abrirScanner(MainActivity main) {
        esperarPantalla(main, ScanInitFragment.class).getView().findViewById(R.id.QRMainButton).performClick();
        return esperarPantalla(main, ScanQRFragment.class);
    }

    /** What the camera's decoder hands the scanner's callback for a read code. */
    private void leer(ScanQRFragment scanner, String texto) {
        // Gives every media data source a 200 ms duration with no preparation delay, so any
        // MediaPlayer the fragment starts on a read can be prepared by Robolectric's shadow.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(200, 0));
        try {
            // The callback field is private, so reflection reaches it. The read then enters the
            // same callback the camera decoder would use, with no camera involved.
            Field f = ScanQRFragment.class.getDeclaredField("callback");
            f.setAccessible(true);
            ((BarcodeCallback) f.get(scanner)).barcodeResult(
                    new BarcodeResult(new Result(texto, null, null, BarcodeFormat.QR_CODE), null));
        } catch (ReflectiveOperationException e) {
            // A renamed or retyped field fails the test here instead of leaking a checked
            // exception.
            throw new AssertionError(e);
        }
        // Runs the main-thread work the callback posted. Network answers can still arrive later,
        // which is why callers follow leer with esperar.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }



    /** The session login leaves for an operator (the welcome dialog is behind the FaceTec check). */
    private MainActivity operadorEnBuscar() {
        MainActivity main = abrirMain();
        // Option button 1 sets process type 2. Waiting for that value makes sure the option's own
        // handling has finished before the session fields below are overwritten.
        esperarPantalla(main, OptionProcessFragment.class).getView().findViewById(R.id.OptionProcessButton1).performClick();
        esperar(() -> PreferencesManager.getInstance().getTipoProceso() == 2);
        // Registers the token on the server as user 102, then mirrors the same token and id in
        // preferences, so later calls run as the operator.
        server.sesiones.put("token-operador", 102);
        PreferencesManager.getInstance().setTokenSession("token-operador");
        PreferencesManager.getInstance().setUserId(102);
        PreferencesManager.getInstance().setCanAskSignatures(true);
        // Jumps straight to the search screen with a null argument, skipping the login screens.
        App.goFragmentFindUser(main, null);
        esperarPantalla(main, FindUserFragment.class);
        return main;
    }

    /**
     * Leaves the document-kind spinner as it is, which is position 0 (DNI) unless a test changed
     * it.
     */
    private SpecialSignatureTrayFragment bandejaDe(MainActivity main, String numero) {
        View v = esperarPantalla(main, FindUserFragment.class).getView();
        ((EditText) v.findViewById(R.id.edtFindUser)).setText(numero);
        v.findViewById(R.id.mainButtonFindUser).performClick();
        return esperarPantalla(main, SpecialSignatureTrayFragment.class);
    }

    private static RecyclerView filas(SpecialSignatureTrayFragment bandeja) {
        RecyclerView rv = bandeja.getView().findViewById(R.id.recyclerView);
        // Measuring at exactly 1080 by 5000 and laying out makes the RecyclerView bind its rows.
        // Without this, findViewHolderForAdapterPosition returns null and marcar throws. The 5000
        // height leaves room for all five rows of the test tray.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv;
    }

    /**
     * fila is an adapter position; the row must already be bound by filas.
     */
    private static void marcar(RecyclerView rv, int fila) {
        rv.findViewHolderForAdapterPosition(fila).itemView.findViewById(R.id.checkBox).performClick();
    }

    /**
     * Ticks the terms box first. specialTrayTermsLinkDetailSelectAllAndNoAttempts shows that
     * without it only the terms alert appears.
     */
    private void firmar(SpecialSignatureTrayFragment bandeja) {
        View v = bandeja.getView();
        ((CheckBox) v.findViewById(R.id.chkTerminos)).setChecked(true);
        v.findViewById(R.id.SignatureTrayMainButton).performClick();
    }

    private List<Integer> ultimoGrupo() {
        // Keeps the last group in the map's iteration order and returns its document ids, or null
        // when no group was made.
        BackendServer.Grupo g = null;
        for (BackendServer.Grupo x : server.grupos.values()) g = x;
        return g == null ? null : g.ciclos;
    }
    // endregion

    @Test
    public void qrCodeStoresTheClientAndBehindFaceTecRoutesToTheFirstFactor() throws Exception {
        MainActivity main = hastaScanInit();
        ScanQRFragment scanner = abrirScanner(main);
        leer(scanner, QR);
        // The read ends on the error dialog, yet by then the code has been validated and the
        // client stored, as the checks below show.
        esperar(() -> dialogo().contains("Ocurrió un error"));
        assertEquals(1, llamadas("api/Usuario/ValidCode"));
        assertEquals(1, llamadas("api/ConfigApp/getAppConfig"));
        PreferencesManager p = PreferencesManager.getInstance();
        assertEquals(105, p.getUserId());
        assertEquals("001234567", p.getClientDni());
        assertEquals(4, p.getKindOfDocument());
        assertEquals("Salazar Ríos", p.getClientFullname());
        // Group ids are the keys of server.grupos. The group the server made must be the one
        // stored locally.
        int grupo = server.grupos.keySet().iterator().next();
        assertEquals(grupo, p.getGroupId());
        // The stored token now maps to user 105 on the server, so later calls act for the client
        // rather than for nobody.
        assertEquals(Integer.valueOf(105), server.sesiones.get(p.getTokenSession()));
        assertEquals("Leer código QR", Preferencias.getQRMainButton());
        assertFalse(p.getInitializedFacetecIsOk());

        // Behind the licence check: the continuation fetches the group's documents and routes.
        DialogUtils.cerrarDialog();
        // Calls the continuation directly with the activity as both arguments. With both OTC and
        // OTP factors, the route ends on OTPValidationFragment with 3 OTP attempts.
        main.obtenerListaDeDocumentos(main, main);
        esperarPantalla(main, OTPValidationFragment.class);
        assertTrue(p.getDocumentsSelectedPendingSigning().contains("Cronograma de pagos"));
        assertTrue(p.getFactorOtc() && p.getFactorOtp());
        assertEquals(3, p.getTotalReintentosOtp());
    }

    @Test
    public void cameraPermissionGatesTheScanner() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = hastaScanInit();
        // Permission is denied only after reaching ScanInitFragment, so it is the button click
        // that triggers the request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        View boton = main.findViewById(R.id.QRMainButton);
        boton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest pedido = shadowOf(main).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(pedido.requestedPermissions));
        // Robolectric records the request but does not answer it; the denial is delivered by hand.
        main.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(actual(main) instanceof ScanInitFragment);
        // Granted (e.g. later in the settings): the scanner opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        boton.performClick();
        esperarPantalla(main, ScanQRFragment.class);
    }

    @Test
    public void unknownCodeRepeatedCodeNoNetworkAndATurnedDevice() throws Exception {
        MainActivity main = hastaScanInit();
        ScanQRFragment scanner = abrirScanner(main);
        // An unknown code gets the error dialog.
        leer(scanner, "QR-DESCONOCIDO");
        esperar(() -> dialogo().contains("Ocurrió un error"));
        DialogUtils.cerrarDialog();
        // The same unknown code read again after closing the dialog is not sent. ValidCode stays
        // at 1, the config is never fetched, and no token is stored.
        leer(scanner, "QR-DESCONOCIDO");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, llamadas("api/Usuario/ValidCode"));
        assertEquals(0, llamadas("api/ConfigApp/getAppConfig"));
        assertEquals("", PreferencesManager.getInstance().getTokenSession());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo red = cm.getActiveNetworkInfo();
        // With no active network the read shows the no-network message and sends nothing, so the
        // count is still 1.
        shadowOf(cm).setActiveNetworkInfo(null);
        leer(scanner, QR);
        esperarTexto(main, Preferencias.getGenericMessageNoNetwork());
        assertEquals(1, llamadas("api/Usuario/ValidCode"));
        // Once the message has gone, the same code read again with the network back is sent
        shadowOf(cm).setActiveNetworkInfo(red);
        // Advancing the main looper by 3 seconds runs the delayed work that the comment above
        // relies on before the next read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        leer(scanner, QR);
        esperar(() -> llamadas("api/Usuario/ValidCode") == 2 && dialogo().contains("Ocurrió un error"));

        // The device turned before a code's answer arrives: the screen left behind drops it
        DialogUtils.cerrarDialog();
        // girar runs the read and turns the device. The call count of 3 proves the request went
        // out. The new activity still shows the scanner, because the answer was dropped.
        main = girar(() -> leer(scanner, "QR-DESCONOCIDO"));
        assertEquals(3, llamadas("api/Usuario/ValidCode"));
        assertTrue(actual(main) instanceof ScanQRFragment);
    }

    @Test
    public void documentListRoutingFollowsTheFactorPriority() throws Exception {
        MainActivity main = hastaScanInit();
        leer(abrirScanner(main), QR);
        esperar(() -> dialogo().contains("Ocurrió un error"));
        DialogUtils.cerrarDialog();
        // Documents 5007 and 5008 are the two in the client's group; only their first factor ids
        // and attempts are changed.
        BackendServer.Documento a = server.documento(5007), b = server.documento(5008);
        // Each row holds document 5007's factor id, document 5008's factor id, and the screen
        // expected. For example, 7 and 5 lead to VeridiumFragment, while 1 and 2 lead to
        // OTPValidationFragment.
        Object[][] casos = {{7, 5, VeridiumFragment.class}, {2, 7, FacetecFragment.class},
                {10, 1, FacetecFragmentWithDocument.class}, {1, 2, OTPValidationFragment.class}};
        for (Object[] caso : casos) {
            a.factores.get(0).factorId = (Integer) caso[0];
            b.factores.get(0).factorId = (Integer) caso[1];
            main.obtenerListaDeDocumentos(main, main);
            esperarPantalla(main, (Class<? extends androidx.fragment.app.Fragment>) caso[2]);
        }
        // Every ordered factor exhausted: the no-attempts dialog names both documents.
        a.factores.get(0).intentos = 0;
        b.factores.get(0).intentos = 0;
        main.obtenerListaDeDocumentos(main, main);
        esperar(() -> dialogo().contains(Preferencias.getSignatureTrayDontHaveMoreAttempts3() + "307, 308, "));
        // The route does not move; the last case's OTPValidationFragment stays on screen.
        assertTrue(actual(main) instanceof OTPValidationFragment);
        DialogUtils.cerrarDialog();
        // No answer in a fresh process (no earlier list kept): the error screen.
        BaseActivity.responseDocuments = null;
        server.shutdown();
        main.obtenerListaDeDocumentos(main, main);
        esperarPantalla(main, ErrorGenericFragment.class);
    }

    @Test
    public void operatorFindsASignerAndOpensTheirTray() {
        MainActivity main = operadorEnBuscar();
        FindUserFragment buscar = esperarPantalla(main, FindUserFragment.class);
        Spinner tipos = buscar.getView().findViewById(R.id.kind_of_docs_spinner);
        StringBuilder opciones = new StringBuilder();
        for (int i = 0; i < tipos.getAdapter().getCount(); i++) opciones.append(tipos.getAdapter().getItem(i)).append(' ');
        // Spinner positions 0 to 3. Position 0 is stored as kind 1 and position 3 (CE) as kind 4,
        // as the asserts below show.
        assertEquals("DNI RUC PASAPORTE CE ", opciones.toString());
        View boton = buscar.getView().findViewById(R.id.mainButtonFindUser);
        EditText numero = buscar.getView().findViewById(R.id.edtFindUser);
        // Seven digits leave the search button disabled; eight digits enable it while DNI is
        // selected.
        numero.setText("4567891");
        assertFalse(boton.isEnabled());
        numero.setText("45678912");
        assertTrue(boton.isEnabled());
        boton.performClick();
        SpecialSignatureTrayFragment bandeja = esperarPantalla(main, SpecialSignatureTrayFragment.class);
        PreferencesManager p = PreferencesManager.getInstance();
        assertEquals(101, p.getUserId());
        assertEquals("45678912", p.getClientDni());
        assertEquals("Ana María", p.getClientName());
        assertEquals(1, p.getKindOfDocument());
        // The signer's tray lists five pending documents.
        assertEquals(5, filas(bandeja).getAdapter().getItemCount());
        assertTrue(pantalla(main).contains("Adenda salarial"));
    }

    @Test
    public void findUserScanTypeUnknownSignerAndSignerWithoutDocuments() {
        MainActivity main = operadorEnBuscar();
        FindUserFragment buscar = esperarPantalla(main, FindUserFragment.class);
        View v = buscar.getView();
        // The scan button opens the zxing scanner; its result comes back to the fragment.
        v.findViewById(R.id.scanButtonFindUser).performClick();
        // The scan button starts an activity for a result with the zxing scan action. That intent
        // resolves to the library's CaptureActivity.
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intents.Scan.ACTION, pedido.intent.getAction());
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", main.getPackageManager().resolveActivity(pedido.intent, 0).activityInfo.name);
        Intent leido = new Intent().putExtra(Intents.Scan.RESULT, "001234567");
        // Delivering RESULT_OK with Intents.Scan.RESULT copies the text into the number field.
        // That enables the button, even at nine digits.
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_OK, leido);
        assertEquals("001234567", ((EditText) v.findViewById(R.id.edtFindUser)).getText().toString());
        assertTrue(v.findViewById(R.id.mainButtonFindUser).isEnabled());
        // Same number as DNI: no such signer, the server's message shows.
        v.findViewById(R.id.mainButtonFindUser).performClick();
        esperarTexto(main, "No se encontró un firmante con ese documento.");
        // As CE (fourth option) the signer is found.
        ((Spinner) v.findViewById(R.id.kind_of_docs_spinner)).setSelection(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        v.findViewById(R.id.mainButtonFindUser).performClick();
        esperarPantalla(main, SpecialSignatureTrayFragment.class);
        assertEquals(105, PreferencesManager.getInstance().getUserId());
        assertEquals(4, PreferencesManager.getInstance().getKindOfDocument());
        // Pops the tray to return to the search screen for the next case.
        main.getSupportFragmentManager().popBackStack();
        // A signer with no pending documents stays here with the notice.
        View v2 = esperarPantalla(main, FindUserFragment.class).getView();
        ((Spinner) v2.findViewById(R.id.kind_of_docs_spinner)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) v2.findViewById(R.id.edtFindUser)).setText("40112233");
        v2.findViewById(R.id.mainButtonFindUser).performClick();
        esperarTexto(main, "No se han encontrado documentos pendientes de firma");
        assertTrue(actual(main) instanceof FindUserFragment);
        // The user id goes back to the operator's 102 when no signer's tray is opened.
        assertEquals(102, PreferencesManager.getInstance().getUserId());

        // The device turned before the signer's answer arrives: the screen left behind drops it
        int listas = llamadas("api/ConsultaFirmante/ListarFormatoArchivo");
        main = girar(() -> v2.findViewById(R.id.mainButtonFindUser).performClick());
        assertEquals(listas, llamadas("api/ConsultaFirmante/ListarFormatoArchivo"));
        assertTrue(actual(main) instanceof FindUserFragment);
    }

    @Test
    public void specialTraySignsTheTickedDocumentThroughItsFactorAndReturnsToTheTray() throws Exception {
        MainActivity main = operadorEnBuscar();
        SpecialSignatureTrayFragment bandeja = bandejaDe(main, "45678912");
        marcar(filas(bandeja), 0);
        // The group is made but gone when GetPendientes asks for it: error, and the button is back for a retry.
        firmar(bandeja);
        while (server.grupos.isEmpty()) Thread.sleep(10);
        // Clearing inside synchronized (server) keeps the clear from running while another thread
        // holds that lock. GetPendientes then finds no group.
        synchronized (server) {
            server.grupos.clear();
        }
        esperar(() -> llamadas("api/Documento/GetPendientes") == 1 && dialogo().contains("Ocurrió un error"));
        DialogUtils.cerrarDialog();
        // After the failure the sign button is enabled again, so the second firmar can retry.
        assertTrue(bandeja.getView().findViewById(R.id.SignatureTrayMainButton).isEnabled());
        firmar(bandeja);
        esperarPantalla(main, OTPValidationFragment.class);
        // The retry makes a new group holding only the ticked row's document, 5001, and the same
        // id string is kept in listaDocsSigns.
        assertEquals(List.of(5001), ultimoGrupo());
        assertEquals("5001", MainActivity.listaDocsSigns);
        assertEquals((int) server.grupos.keySet().iterator().next(), PreferencesManager.getInstance().getGroupId());
        assertTrue(PreferencesManager.getInstance().getDocumentsSelectedPendingSigning().contains("Contrato de trabajo"));

        // Past the OTP the document is signed for the signer, and the operator gets back to the signer's tray
        pasarOtp(main);
        View lista = esperarPantalla(main, ListDocumentsFragment.class).getView();
        ((CheckBox) lista.findViewById(R.id.chkTerminos)).setChecked(true);
        lista.findViewById(R.id.DocumentListToSignMainButton).performClick();
        esperar(() -> dialogo().contains(Preferencias.getDocumentListToSignFinalDialogHeader()));
        assertTrue(server.documento(5001).firmado);
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        // Closing the final dialog returns the operator to the signer's tray instead of the start
        // screen.
        bandeja = esperarPantalla(main, SpecialSignatureTrayFragment.class);
        // The signed document is left out of the signer's tray, which is rebuilt from the list kept before signing
        assertEquals(4, filas(bandeja).getAdapter().getItemCount());
        assertFalse(pantalla(main).contains("Contrato de trabajo"));
        // Back from there keeps the operator's session and goes back to the search
        main.onBackPressed();
        esperarPantalla(main, FindUserFragment.class);
        assertEquals("token-operador", PreferencesManager.getInstance().getTokenSession());
    }

    @Test
    public void specialTrayTermsLinkDetailSelectAllAndNoAttempts() {
        MainActivity main = operadorEnBuscar();
        SpecialSignatureTrayFragment bandeja = bandejaDe(main, "45678912");
        View v = bandeja.getView();
        // Without the terms, or without a selection, nothing is sent.
        v.findViewById(R.id.SignatureTrayMainButton).performClick();
        esperarTexto(main, Preferencias.getDocumentListToSignAlertTerms());
        firmar(bandeja);
        esperarTexto(main, Preferencias.getSignatureTrayAlertNoItemSelected());
        assertTrue(server.grupos.isEmpty());
        // The terms link opens the terms page.
        v.findViewById(R.id.txtSignatureTraySignAlertTerms).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://"));
        // A row opens its detail.
        filas(bandeja).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layout_item_doc).performClick();
        esperarPantalla(main, DocumentDetailFragment.class);
        assertTrue(pantalla(main).contains("Constancia de entrega"));
        main.getSupportFragmentManager().popBackStack();
        bandeja = esperarPantalla(main, SpecialSignatureTrayFragment.class);
        // Select all, with the only ordered factor of the first document exhausted.
        server.documento(5001).factores.get(0).intentos = 0;
        View marcarTodos = bandeja.getView().findViewById(R.id.linearMarcarTodos);
        marcarTodos.performClick();
        firmar(bandeja);
        // All five documents still go into the group, then the no-attempts dialog names the
        // exhausted one. Closing it stays on the tray with the button enabled.
        esperar(() -> dialogo().contains(Preferencias.getSignatureTrayDontHaveMoreAttempts1() + "301"));
        assertEquals(List.of(5001, 5002, 5003, 5004, 5005), ultimoGrupo());
        ShadowDialog.getLatestDialog().findViewById(R.id.DocumentListToSignFinalDialogButton).performClick();
        assertTrue(actual(main) instanceof SpecialSignatureTrayFragment);
        assertTrue(bandeja.getView().findViewById(R.id.SignatureTrayMainButton).isEnabled());
    }
}
