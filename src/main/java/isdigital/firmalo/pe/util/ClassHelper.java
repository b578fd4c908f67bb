/*
 * Runs backend requests with Retrofit's asynchronous enqueue and stores each usable reply body in
 * static fields of BaseActivity or MainActivity. Every branch of each callback ends by running the
 * caller's Runnable, directly or through the chained call. The caller therefore continues whether
 * or not data arrived, and a failed call leaves any earlier stored value in place. The location
 * request chains into the signed-documents request only on a "success" reply with code "1111". The
 * location and document requests send a bearer token, group id and user id from
 * PreferencesManager.
 */
package isdigital.firmalo.pe.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import isdigital.firmalo.pe.api.ConfigApi;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.api.FactorApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.response.ResponseDocuments;
import isdigital.firmalo.pe.model.response.ResponseDocumentsSigned;
import isdigital.firmalo.pe.model.response.ResponseUbication;
import isdigital.firmalo.pe.model.response.ResponseVersionApp;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.base.BaseActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class ClassHelper {

    public static void getVersionApp(Runnable runnable) {
        ConfigApi configApi = RetrofitClient.getRetrofitInstanceInsolutions().create(ConfigApi.class);
        configApi.getVersionApp("android").enqueue(new Callback<ResponseVersionApp>() {
            @Override
            public void onResponse(Call<ResponseVersionApp> call, Response<ResponseVersionApp> response) {
                // All three tests must hold: a non-null body, a 2xx status and exactly 200. A 204
                // reply passes isSuccessful but leaves responseVersionApp as it was.
                if (response.body() != null && response.isSuccessful() && response.code() == 200)
                    BaseActivity.responseVersionApp = response.body();
                // Runs even when the reply is unusable, so the caller continues without fresh
                // version data.
                runnable.run();
            }

            @Override
            public void onFailure(Call<ResponseVersionApp> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir VersionApp");
                // The "" + prefix turns a null message into the text "null".
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                runnable.run();
            }
        });
    }

    public static void enviarRegistrarUbicacionConCallback(Context context, FragmentActivity fragmentActivity, Runnable runnable) {
        FactorApi factorApi = RetrofitClient.getRetrofitInstanceInsolutions().create(FactorApi.class);
        FirebaseUtil.log("Consumiendo Registrar Ubicación");
        // The dialog opened here is closed in both callbacks; on the chained path it closes before
        // the documents request opens its own.
        DialogUtils.genericProgressDialog(context, Preferencias.getDialogProgressGenericMessage(), false);
        // Sends the latitude and longitude held in Preferencias at the moment of the call.
        factorApi.getRegistratUbicacion("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId(), Preferencias.getLatitud(), Preferencias.getLongitud()).enqueue(new Callback<ResponseUbication>() {
            @Override
            public void onResponse(Call<ResponseUbication> call, Response<ResponseUbication> response) {
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    // Example: a 200 reply with type "success" but code "0000" runs the Runnable
                    // at once, storing nothing and skipping the documents request.
                    if (response.body().getMo().getType().equals("success")) {
                        if (response.body().getDto().getCode().equals("1111")) {
                            MainActivity.responseUbication = response.body();
                            // The Runnable is handed on rather than run here, so it runs once,
                            // after the documents reply or failure.
                            enviarRequestDocumentSignConCallBack(context, fragmentActivity, runnable);
                        } else
                            runnable.run();
                    } else
                        runnable.run();
                } else
                    runnable.run();
            }

            @Override
            public void onFailure(Call<ResponseUbication> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir Registrar Ubicación");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                DialogUtils.cerrarProgressDialog();
                runnable.run();
            }
        });
    }

    public static void enviarRequestDocumentSignConCallBack(Context context, FragmentActivity fragmentActivity, Runnable runnable) {
        DocumentsApi documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        FirebaseUtil.log("Consumiendo Firmar Documentos");
        DialogUtils.genericProgressDialog(context, Preferencias.getDialogProgressGenericMessage(), false);
        documentsApi.getDocumenstSign("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId()).enqueue(new Callback<ResponseDocumentsSigned>() {
            @Override
            public void onResponse(Call<ResponseDocumentsSigned> call, Response<ResponseDocumentsSigned> response) {
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    // A 200 reply whose type is not "success" stores nothing but still runs the
                    // Runnable, so responseDocumentsSigned may hold an older reply.
                    if (response.body().getMo().getType().equals("success"))
                        MainActivity.responseDocumentsSigned = response.body();
                    runnable.run();
                } else
                    runnable.run();
            }

            @Override
            public void onFailure(Call<ResponseDocumentsSigned> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir FirmarDocumento");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                DialogUtils.cerrarProgressDialog();
                runnable.run();
            }
        });
    }

    /**
     * Unlike the other two requests it never calls genericProgressDialog, yet both callbacks still
     * call cerrarProgressDialog.
     */
    public static void obtenerListaDeDocumentosConCallBack(Context context, FragmentActivity fragmentActivity, Runnable runnable) {
        Timber.e("OBTENIENDO DOCUMENTOS A FIRMAR - GET PENDIENTES");
        DocumentsApi documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        documentsApi.getPendientes("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getGroupId(), PreferencesManager.getInstance().getUserId()).enqueue(new Callback<ResponseDocuments>() {
            @Override
            public void onResponse(Call<ResponseDocuments> call, Response<ResponseDocuments> response) {
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    // As with signed documents, a non-"success" type keeps any earlier
                    // responseDocuments and the Runnable runs anyway.
                    if (response.body().getMo().getType().equals("success"))
                        MainActivity.responseDocuments = response.body();
                    runnable.run();
                } else
                    runnable.run();
            }

            @Override
            public void onFailure(Call<ResponseDocuments> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir GetPendientes");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                DialogUtils.cerrarProgressDialog();
                runnable.run();
            }
        });
    }

}
