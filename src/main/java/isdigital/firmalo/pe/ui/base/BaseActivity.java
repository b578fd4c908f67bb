/*
 * Holds app-wide state and navigation for the app-version check and the document and
 * signing-factor flow. The public static fields are shared by every activity: the callbacks given
 * to ClassHelper read responseVersionApp and responseDocuments, treating null as no response, and
 * the document flow rebuilds the two retry lists and the liveness settings. getVersionApp compares
 * a fixed local version with the server's and either shows an update dialog or moves to the
 * process-options screen, offering a retry through a snackbar when there is no response.
 * obtenerListaDeDocumentos stores the document list, recomputes every factor flag and retry count
 * in PreferencesManager, and then either opens the first enabled factor's screen or lists the
 * documents that have run out of attempts. The toolbar helpers need a layout with toolbarx and
 * appBarLayout.
 */
package isdigital.firmalo.pe.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.model.args.DocFactorReintento;
import isdigital.firmalo.pe.model.response.ResponseDocuments;
import isdigital.firmalo.pe.model.response.ResponseVersionApp;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.ClassHelper;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.SnackBarUtils;
import isdigital.firmalo.pe.util.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {

    /**
     * Liveness settings copied from each document's file by obtenerYAsignarConfiguracionVeridium;
     * until a list is loaded they are true, 99 and false.
     */
    public static boolean livenessEstado = true, livenessBeta;
    public static int livenessNivel = 99;
    private Toolbar title_toolbar;

    /**
     * Ordered factors with no attempts left, one entry per document-factor pair; rebuilt on each
     * obtenerListaDeDocumentos call.
     */
    public static List<DocFactorReintento> docFactorReintentosCero;
    /**
     * Ordered factors with attempts remaining; the zero case is taken first, so these entries hold
     * counts above zero.
     */
    public static List<DocFactorReintento> docFactorReintentosMayoACero;

    /**
     * The ClassHelper callbacks read these fields instead of receiving a result; a null value is
     * handled as no response.
     */
    public static ResponseDocuments responseDocuments;
    public static ResponseVersionApp responseVersionApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.e("onCreate");
    }

    /**
     * Sets toolbarx as the action bar with an up arrow, which onOptionsItemSelected turns into
     * back navigation. The layout must contain toolbarx, or getSupportActionBar() returns null
     * here.
     */
    public void asignarToolbarEnDetalle(){
        this.title_toolbar = findViewById(R.id.toolbarx);
        setSupportActionBar(title_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Same set-up as asignarToolbarEnDetalle, plus the home display option.
     */
    public void setToolbarToMainActivity() {
        this.title_toolbar = findViewById(R.id.toolbarx);
        setSupportActionBar(title_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Same toolbar set-up with the up arrow and the home option both turned off.
     */
    public void hideBackButtonToolbar() {

        this.title_toolbar = findViewById(R.id.toolbarx);
        setSupportActionBar(title_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    public void showMainToolbar() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the content also takes the app bar's space; every move to the
     * process-options screen below calls showMainToolbar first to undo this.
     */
    public void hideMainToolbar() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the remote version check and acts on its flags. Only opcion 1 navigates onward, so with
     * any other value the check shows update dialogs at most. The view anchors the retry snackbar.
     */
    public void getVersionApp(Context context, FragmentActivity activity, View view, int opcion){
        ClassHelper.getVersionApp(() -> {
            int casito;
            if (responseVersionApp != null){
                String versionapp = responseVersionApp.getDto().getVersion();
                boolean saltarproceso = BaseActivity.responseVersionApp.getDto().getSkipProcess();
                String titulo = BaseActivity.responseVersionApp.getDto().getMessageUpdateTitle();
                String mensaje = BaseActivity.responseVersionApp.getDto().getMessageUpdateBody();
                boolean actualiacionforzada = BaseActivity.responseVersionApp.getDto().getNeedForcedUpdate();
                // The local version compared is this literal, not one read from the installed
                // package.
                String appversionor = "1.7.8";
                // By the meaning given below, res is -1 only when the server reports a version
                // newer than this literal.
                int res = new Tools().compareVersionNames(appversionor, versionapp);
                // 0 versiones iguales
                // 1 la primera version es mayor
                // -1 la primera version es menor
                if (saltarproceso && actualiacionforzada){
                    casito = 1;
                }else if (saltarproceso && !actualiacionforzada){
                    casito = 2;
                }else if (!saltarproceso && actualiacionforzada){
                    casito = 3;
                }else if (!saltarproceso && !actualiacionforzada){
                    casito = 4;
                }else{
                    casito = 0;
                }
                Timber.e("Caso - version app: "+casito);
                Timber.e("Resultado - version app: "+res);
                switch (casito){
                    case 0:
                        break;
                    // Cases 1 and 2 never look at res and behave alike: they go straight on.
                    case 1:
                        if (opcion == 1) {
                            showMainToolbar();
                            App.goFragmentOptionProcess(activity, null);
                        }
                        break;
                    case 2:
                        if (opcion == 1) {
                            showMainToolbar();
                            App.goFragmentOptionProcess(activity, null);
                        }
                        break;
                    case 3:
                        // Forced update: for an older app the dialog's only listener closes it and
                        // opens the Play Store, and nothing in this branch moves on to the next
                        // screen.
                        if (res == -1){
                            //1 va a la playsotre para descargar y actualizar  la app
                            DialogUtils.dialogoPositivo(context, false, titulo, Preferencias.getDialogSplashUpdateOKButton(), mensaje,  v -> {
                                DialogUtils.cerrarDialog();
                                App.goToPlayStore(activity);
                            });
                        }else {
                            if (opcion == 1) {
                                //2 si su version de la app es igual o mayor sale a la siguiente vista en este caso va a fragmentOptionProcess
                                showMainToolbar();
                                App.goFragmentOptionProcess(activity, null);
                            }
                        }
                        break;
                    case 4:
                        // Optional update: the first listener opens the Play Store, the second
                        // closes the dialog and continues as if the app were up to date.
                        if (res == -1){
                            //1 va a la playsotre para descargar y actualizar  la app
                            DialogUtils.dialogoPositivoYNegativo(
                                    context,
                                    false,
                                    titulo,
                                    Preferencias.getDialogSplashUpdateOKButton(),
                                    Preferencias.getDialogSplashUpdateCancelButton(),
                                    mensaje,
                                    v -> {
                                        DialogUtils.cerrarDialog();
                                        App.goToPlayStore(activity);
                                    },
                                    v ->
                                    {
                                        DialogUtils.cerrarDialog();
                                        if (opcion == 1){
                                            showMainToolbar();
                                            App.goFragmentOptionProcess(activity, null);
                                        }


                                    }
                                     );
                        }else {
                            // 2 si su version es igual o mayor sale a la siguiente vista
                            if (opcion == 1) {
                                showMainToolbar();
                                App.goFragmentOptionProcess(activity, null);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }else {
                // No response: a retry is offered instead of navigating; each failed attempt shows
                // a new snackbar, with no limit on retries.
                reintentar(context ,activity,view, opcion);
            }
        });
    }

    /**
     * The snackbar action closes it before calling getVersionApp again with the same arguments, so
     * the whole check, dialogs included, runs anew.
     */
    public void reintentar(Context context, FragmentActivity activity, View view, int opcion){
        SnackBarUtils.snackBarFloating(activity, view, v -> {
            SnackBarUtils.cerrarSnackBar();
            getVersionApp(context, activity, view, opcion);
        });
    }

    /*FUNCION QUE OBTIENE LA LISTA TOTAL DE DOCUMENTOS HABILITADOS AL USUARIO. DICHA LISTA SE GUARDARA COMO STRING */

    public void obtenerListaDeDocumentos(Context context, FragmentActivity activity) {
        // Fresh lists are made before the request, so the callback never sees entries from an
        // earlier call.
        docFactorReintentosCero = new ArrayList<>();
        docFactorReintentosMayoACero = new ArrayList<>();
        ClassHelper.obtenerListaDeDocumentosConCallBack(context, activity, () -> {
            if (responseDocuments != null) {
                // The whole list is saved as one JSON string, then every factor flag and retry
                // count is reset, so values from an earlier list cannot survive; the loop below
                // only turns flags on.
                String listaDocs = new Gson().toJson(responseDocuments.getListDto());
                PreferencesManager.getInstance().setDocumentsSelectedPendingSigning(listaDocs);
                PreferencesManager.getInstance().setFactorOtc(false);
                PreferencesManager.getInstance().setFactorOtp(false);
                PreferencesManager.getInstance().setFactorIdValidator(false);
                PreferencesManager.getInstance().setFactorGps(false);
                PreferencesManager.getInstance().setFactorForFinger(false);
                PreferencesManager.getInstance().setFactorFacetec(false);
                PreferencesManager.getInstance().setFactorDDNA(false);
                PreferencesManager.getInstance().setFactorFacetecWithDocument(false);
                PreferencesManager.getInstance().setFactorCertificadoRemoto(false);
                PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(false);
                PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP((false));
                PreferencesManager.getInstance().setDocWith4F(false);
                PreferencesManager.getInstance().setFactorIdValidator(false);
                PreferencesManager.getInstance().setTotalReintentosOtc(0);
                PreferencesManager.getInstance().setTotalReintentosOtp(0);
                PreferencesManager.getInstance().setTotalReintentosEIV(0);
                PreferencesManager.getInstance().setTotalReintentos4Finger(0);
                PreferencesManager.getInstance().setTotalReintentosFacial(0);
                PreferencesManager.getInstance().setTotalReintentosGPS(0);
                PreferencesManager.getInstance().setTotalReintentosCertRemoto(0);
                if (docFactorReintentosCero.size() > 0){
                    docFactorReintentosCero.clear();
                }
                if (docFactorReintentosMayoACero.size() > 0){
                    docFactorReintentosMayoACero.clear();
                }
                // Flags combine across documents: a factor used by any document stays on. Each
                // retry count is a single value, so the last factor of that id processed sets it.
                for (ResponseDocuments.ListDto documento : responseDocuments.getListDto()) {
                    for (ResponseDocuments.ListDto.Tipoformato.Factores factor : documento.getTipoformato().getFactores()) {
                        // A factor without an order gets only its flag, with no retry tracking;
                        // ids other than 1 to 8 and 10 set nothing in this branch.
                        if (factor.getOrden() == null) {
                            if (factor.getFactorId() == 1){
                                PreferencesManager.getInstance().setFactorOtc(true);
                            } else if (factor.getFactorId() == 2){
                                PreferencesManager.getInstance().setFactorOtp(true);
                            } else if (factor.getFactorId() == 3){
                                PreferencesManager.getInstance().setFactorIdValidator(true);
                            } else if (factor.getFactorId() == 4){
                                PreferencesManager.getInstance().setFactorGps(true);
                            } else if (factor.getFactorId() == 5){
                                PreferencesManager.getInstance().setFactorForFinger(true);
                                PreferencesManager.getInstance().setDocWith4F(true);
                            } else if (factor.getFactorId() == 6){
                                PreferencesManager.getInstance().setFactorDDNA(true);
                            } else if (factor.getFactorId() == 7){
                                PreferencesManager.getInstance().setFactorFacetec(true);
                            } else if (factor.getFactorId() == 8){
                                // Factor 8 also turns on OTP, and fingerprint too unless
                                // getCertificadoRemoto() is already true.
                                PreferencesManager.getInstance().setFactorCertificadoRemoto(true);
                                PreferencesManager.getInstance().setFactorOtp(true);
                                if (!PreferencesManager.getInstance().getCertificadoRemoto()){
                                    PreferencesManager.getInstance().setFactorForFinger(true);
                                }

                            } else if (factor.getFactorId() == 10){
                                PreferencesManager.getInstance().setFactorFacetecWithDocument(true);
                            }
                        }
                        // Ordered factors carry an attempt count, and zero means exhausted: the
                        // pair is recorded and a contingency flag is set, 4F OTP for factor 5 and
                        // facial OTP for every other id.
                        if (factor.getOrden() != null && factor.getIntentos() == 0){
                            docFactorReintentosCero.add(new DocFactorReintento(documento.getId(), factor.getFactorId(), factor.getOrden(), factor.getIntentos()) );
                            if (factor.getFactorId() == 5){
                                PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(true); //indica que 5 ya con 0 intentos pasó a Cont 4F OTP
                            } else {
                                PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(true);
                            }
                        } else if (factor.getOrden() != null && factor.getIntentos() >= 0){
                            docFactorReintentosMayoACero.add(new DocFactorReintento(documento.getId(), factor.getFactorId(), factor.getOrden(), factor.getIntentos()) );
                            if (factor.getFactorId() == 5) {
                                PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(true);
                            } else {
                                PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(true);
                            }
                            // Besides the flag, ids 1, 2, 4, 5, 7 and 8 store their remaining
                            // attempts; id 3 does nothing, while 6, 9 and 10 set only a flag.
                            if(factor.getFactorId() == 1) {
                                PreferencesManager.getInstance().setFactorOtc(true);
                                PreferencesManager.getInstance().setTotalReintentosOtc(factor.getIntentos());
                            } else if(factor.getFactorId() == 2) {
                                PreferencesManager.getInstance().setFactorOtp(true);
                                PreferencesManager.getInstance().setTotalReintentosOtp(factor.getIntentos());
                            }else if(factor.getFactorId() == 3) {

                            }else if(factor.getFactorId() == 4) {
                                PreferencesManager.getInstance().setFactorGps(true);
                                PreferencesManager.getInstance().setTotalReintentosGPS(factor.getIntentos());
                            }else if(factor.getFactorId() == 5) {
                                PreferencesManager.getInstance().setFactorForFinger(true);
                                PreferencesManager.getInstance().setTotalReintentos4Finger(factor.getIntentos());
                            }else if(factor.getFactorId() == 6) {
                                PreferencesManager.getInstance().setFactorDDNA(true);
                            }else if(factor.getFactorId() == 7) {
                                PreferencesManager.getInstance().setFactorFacetec(true);
                                PreferencesManager.getInstance().setTotalReintentosFacial(factor.getIntentos());
                            }else if(factor.getFactorId() == 8) {
                                PreferencesManager.getInstance().setFactorCertificadoRemoto(true);
                                PreferencesManager.getInstance().setFactorOtp(true);
                                if (!PreferencesManager.getInstance().getCertificadoRemoto()){
                                    PreferencesManager.getInstance().setFactorForFinger(true);
                                }
                                PreferencesManager.getInstance().setTotalReintentosCertRemoto(factor.getIntentos());
                            }else if(factor.getFactorId() == 9) {
                                PreferencesManager.getInstance().setFactorIdValidator(true);
                            }else if(factor.getFactorId() == 10) {
                                PreferencesManager.getInstance().setFactorFacetecWithDocument(true);
                            }
                        }
                    }

                    // This runs once per document, so the liveness settings left afterwards are
                    // those of the last document in the list.
                    obtenerYAsignarConfiguracionVeridium(documento.getArchivo());
                }

                // Picks the documents that have an exhausted factor and no factor with attempts
                // left; a document with any remaining attempts is not reported.
                List<DocFactorReintento> listaNueva = new ArrayList<>();
                List<Integer> listaNumDocsFactores0 = new ArrayList<>();
                for (DocFactorReintento item : docFactorReintentosCero) {
                    listaNumDocsFactores0.add(item.getIddoc());
                }

                // las cadenas empiezan con "," para comparar ids completos y no fragmentos
                String cadenaA = ",", cadenaB = ",";
                // Example: exhausted pairs (doc 7, factor 5), (doc 7, factor 7) and (doc 12,
                // factor 5), plus (doc 12, factor 7) with 2 attempts. cadenaB is ",12,", so doc 12
                // is skipped; doc 7 is added once, cadenaA becomes ",7,", and its second pair is
                // skipped. listaNueva then holds only doc 7.
                for (DocFactorReintento item : docFactorReintentosMayoACero) {
                    cadenaB += item.getIddoc() + ",";
                }
                for (int i = 0; i < docFactorReintentosCero.size(); i++) {
                    if (!cadenaB.contains("," + listaNumDocsFactores0.get(i).toString() + ",")) {
                        // Factor, order and attempts are set to zero because only the document id
                        // is read from these entries later.
                        DocFactorReintento itemA = new DocFactorReintento(Integer.parseInt(listaNumDocsFactores0.get(i).toString()), 0, 0, 0);
                        // cadenaA keeps each document id once, even when several of its factors
                        // are exhausted.
                        if (!cadenaA.contains("," + listaNumDocsFactores0.get(i).toString() + ",")) {
                            cadenaA += Integer.parseInt(listaNumDocsFactores0.get(i).toString()) + ",";
                            listaNueva.add(itemA);
                        }
                    }
                }


                // Nothing exhausted: the first enabled factor's screen opens, in this order:
                // fingerprint, face, face with document, then OTP or OTC, both going to the OTP
                // screen. With none of these set, the error screen opens unless DDNA is on, in
                // which case nothing navigates here.
                if (listaNueva.size() == 0){
                    //MOSTRAR LA PANTALLA FINAL DEL FACTOR

                    if (PreferencesManager.getInstance().getFactorForFinger()){
                        App.goFragmentVeridium(activity, null);
                    }else if (PreferencesManager.getInstance().getFactorFacetec()){
                        App.goFragmentFacetec(activity, null);
                    }else if (PreferencesManager.getInstance().getFactorFacetecWithDocument()){
                        App.goFragmentFacetecWithDocument(activity, null);
                    } else if (PreferencesManager.getInstance().getFactorOtp()){
                        App.goFragmentValidateOTP(activity, null);
                    } else if (PreferencesManager.getInstance().getFactorOtc()){
                        App.goFragmentValidateOTP(activity, null);
                    } else if (!PreferencesManager.getInstance().getFactorDDNA()){
                        App.goFragmentError(activity, null);
                    }
                } else {
                    // Otherwise the user gets only the dialog listing the blocked documents, and
                    // no factor screen opens.
                    dialogoNoIntentos(context, listaNueva);
                }

            } else {
                // No document response: the error screen opens, the preference flags keep their
                // earlier values, and the static lists stay empty.
                App.goFragmentError(activity, null);
            }
        });
    }

    /**
     * Builds the no-attempts message from document ids: one id uses the singular text pair, while
     * several are joined with ", ", so ids 7 and 12 give "7, 12, " with the trailing separator. An
     * empty list shows no dialog. The accept button of either dialog closes it and turns the tray
     * button back on.
     */
    public void dialogoNoIntentos(Context context, List<DocFactorReintento> lista){
        if (lista.size() == 1) {
            DialogUtils.dialogoNoReintentos(context, false,
                    Preferencias.getDialogGenericTittle(),
                    Preferencias.getSignatureTrayDontHaveMoreAttempts1() + (lista.get(0)).getIddoc() + Preferencias.getSignatureTrayDontHaveMoreAttempts2(),
                    Preferencias.getDialogGenericAcceptButton(),
                    (v) -> {
                        DialogUtils.cerrarDialog();
                        habilitarBotonBandeja();
                    });
        } else if (lista.size() > 1) {
            StringBuilder listado = new StringBuilder();
            for (DocFactorReintento item : lista) {
                listado.append(item.getIddoc()).append(", ");
            }
            DialogUtils.dialogoNoReintentos(context, false,
                    Preferencias.getDialogGenericTittle(),
                    Preferencias.getSignatureTrayDontHaveMoreAttempts3() + listado.toString() + Preferencias.getSignatureTrayDontHaveMoreAttempts4(),
                    Preferencias.getDialogGenericAcceptButton(),
                    (v) -> {
                        DialogUtils.cerrarDialog();
                        habilitarBotonBandeja();
                    });
        }
    }

    /**
     * The signature tray disables its sign button before the request; closing the dialog turns it
     * back on. The QR flow has no tray, so there is no button then.
     */
    private void habilitarBotonBandeja() {
        View boton = findViewById(R.id.SignatureTrayMainButton);
        if (boton != null) {
            boton.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on by the toolbar helpers acts as Back; returning true consumes the
        // event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the three liveness values from a document's file into the shared statics, replacing
     * those of any earlier document.
     */
    public void obtenerYAsignarConfiguracionVeridium(ResponseDocuments.ListDto.Archivo archivo) {
        livenessEstado = archivo.isLivenessEstado();
        livenessNivel = archivo.getLivenessNivel();
        livenessBeta = archivo.isLivenessBeta();
    }


}
