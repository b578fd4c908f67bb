/*
 * Checks on launch whether the installed app must or may update before going on to MainActivity.
 * onCreate builds the ConfigApi client and calls getVersionApp when a network is available;
 * otherwise it shows the retry snackbar. getVersionApp asks the server for the "android" version
 * record and compares a fixed local version with it. Depending on the skipProcess and
 * needForcedUpdate flags, it then opens MainActivity, shows a store-only dialog, or shows a dialog
 * that also lets the user continue. A failed or non-200 reply ends in reintentar, whose snackbar
 * action calls getVersionApp again, so the check repeats until it succeeds.
 */
package isdigital.firmalo.pe.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.ConfigApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.response.ResponseVersionApp;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.SnackBarUtils;
import isdigital.firmalo.pe.util.Tools;
import isdigital.firmalo.pe.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SplashActivity extends AppCompatActivity {

    /**
     * Content root of the window, used as the anchor for the retry snackbar.
     */
    private View root_view;
    private Context context;
    private ConfigApi configApi;
    private int statusCode;
    private String statusDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        root_view = findViewById(android.R.id.content);
        context = this;
        // Created before the network check because both getVersionApp and every retry from the
        // snackbar use this client.
        configApi = RetrofitClient.getRetrofitInstanceInsolutions().create(ConfigApi.class);

        // With no network the request is never sent; the user only gets the retry snackbar, and a
        // tap on it sends the request.
        if (Util.verifyAvailableNetwork(this)) {
            getVersionApp(); } else reintentar();
        FirebaseUtil.log("Inicializando vista del SplashActivity");
    }
    private void getVersionApp() {
        // Asynchronous call: onCreate returns at once, and one of the two callbacks below decides
        // where the app goes next.
        configApi.getVersionApp("android").enqueue(new Callback<ResponseVersionApp>() {
            @Override
            public void onResponse(Call<ResponseVersionApp> call, Response<ResponseVersionApp> response) {
                // A non-null body and exactly HTTP 200 are both required; any other status,
                // including another 2xx code, falls to reintentar at the end.
                if(response.body() != null && response.isSuccessful() && response.code() == 200) {

                    ResponseVersionApp args = response.body();
                    // All values below come from the dto inside the body.
                    String versionApi = args.getDto().getVersion();
                    boolean skipProcess = args.getDto().getSkipProcess();
                    String messageUpdateTitle = args.getDto().getMessageUpdateTitle();
                    String messageUpdateBody = args.getDto().getMessageUpdateBody();
                    boolean needForcedUpdate = args.getDto().getNeedForcedUpdate();
                    // The local version is fixed text here rather than read from the installed
                    // package, so it must be kept in step with each release.
                    String versionCel = "1.7.8";
                    // Only a result of -1 leads to an update dialog below; any other value goes
                    // straight to MainActivity.
                    int resultCompareVersion = new Tools().compareVersionNames(versionCel, versionApi);
                    // The four checks cover every combination of the two flags, so exactly one of
                    // them runs: 1 = skip and forced, 2 = skip only, 3 = forced only, 4 = neither.
                    // The starting value 0 never reaches the switch.
                    int caseControlUpdateApp = 0;

                    if (skipProcess == true && needForcedUpdate == true) caseControlUpdateApp = 1;
                    if (skipProcess == true && needForcedUpdate == false) caseControlUpdateApp = 2;
                    if (skipProcess == false && needForcedUpdate == true) caseControlUpdateApp = 3;
                    if (skipProcess == false && needForcedUpdate == false) caseControlUpdateApp = 4;
                    Timber.e("Caso - version app: " + caseControlUpdateApp);
                    Timber.e("Resultado - version app: " + resultCompareVersion);

                    switch (caseControlUpdateApp) {
                        // Cases 1 and 2: when skipProcess is set the comparison result is ignored
                        // and the app proceeds whatever needForcedUpdate says.
                        case 1:
                            navigateToMainActivity();
                            break;

                        case 2:
                            navigateToMainActivity();
                            break;

                        // Forced update: the dialog offers only the store button, so from this
                        // path the user cannot reach MainActivity while the comparison gives -1.
                        case 3:

                            if (resultCompareVersion == -1) {
                                DialogUtils.dialogoPositivo(context, false, messageUpdateTitle, Preferencias.getDialogSplashUpdateOKButton(), messageUpdateBody, v -> {
                                    DialogUtils.cerrarDialog();
                                    goToPlayStore();
                                });
                            } else {
                                navigateToMainActivity();
                            }
                            break;

                        // Optional update: the second button closes the dialog and continues into
                        // the app, and the first goes to the store.
                        case 4:
                            if (resultCompareVersion == -1) {
                                DialogUtils.dialogoPositivoYNegativo(context, false, messageUpdateTitle, Preferencias.getDialogSplashUpdateOKButton(),
                                        Preferencias.getDialogSplashUpdateCancelButton(), messageUpdateBody,
                                        v -> {
                                            DialogUtils.cerrarDialog();
                                            goToPlayStore();
                                        }, v -> {
                                            DialogUtils.cerrarDialog();
                                            navigateToMainActivity();
                                        });
                            } else {
                                navigateToMainActivity();
                            }
                            break;
                    }
                } else reintentar();
            }

            // Reached on network or conversion errors; the error is recorded in Firebase before
            // the retry snackbar is shown.
            @Override
            public void onFailure(Call<ResponseVersionApp> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir VersionApp");
                // Appending "" turns a null message into the text "null" instead of passing null
                // as the value.
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                reintentar();
            }
        });
    }
    /**
     * Opens the store page as App.goToPlayStore does. finish() removes the splash, so Back does
     * not return to it.
     */
    private void goToPlayStore() {
        App.goToPlayStore(this);
        finish();
    }
    /**
     * Shows the generic try-again text from Preferencias as a short toast.
     */
    void mostrarMensaje() {
        Toast.makeText(SplashActivity.this, Preferencias.getGenericMessageErrorTryAgain(), Toast.LENGTH_SHORT).show();
    }
    /**
     * Each tap closes the snackbar and reruns the whole request; a new failure calls reintentar
     * again, so the loop lasts until a reply succeeds.
     */
    private void reintentar() {
        SnackBarUtils.snackBarFloating(this, root_view, view -> {
            SnackBarUtils.cerrarSnackBar();
            getVersionApp();
        });
    }
    /**
     * finish() drops the splash, so Back from MainActivity does not come back here.
     */
    void navigateToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Resolves the theme's actionBarSize into pixels and stores it as text; if the theme does not
     * define it, nothing is stored.
     */
    private void getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            String actionbarHeight = String.valueOf(TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics()));
            PreferencesManager.getInstance().setActionbarr(actionbarHeight);
        }

    }

    /**
     * Looks up the platform "status_bar_height" dimension by name; if it is not found (id 0), the
     * text "0" is stored.
     */
    public void getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        PreferencesManager.getInstance().setStatusbar(String.valueOf(statusBarHeight));
    }

}
