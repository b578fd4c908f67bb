/*
 * Builds and dismisses the app's modal dialogs and spinner progress dialogs from static helpers.
 * Three static slots hold the current custom dialog and two independent progress dialogs, so a
 * plain progress spinner and the Veridium one can be open at the same time. Each show method
 * creates a new translucent, untitled Dialog, inflates a layout, fills its text views, attaches
 * the caller's listeners and shows it. The listeners never dismiss the dialog themselves, so
 * callers close it through cerrarDialog. Any exception while building a dialog is caught and sent
 * to Crashlytics through FirebaseUtil with the context's class name, and no dialog appears.
 */
package isdigital.firmalo.pe.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.model.args.ListDocument;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.adapter.AdapterDocumentSend;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class DialogUtils {

    /**
     * Single slot shared by every custom dialog method. Each new dialog overwrites it, so
     * cerrarDialog can only reach the most recently created one. An earlier dialog that is still
     * on screen is left showing with no reference here.
     */
    private static Dialog dialog;
    /**
     * Replaced with a new instance on every genericProgressDialog call and closed only by
     * cerrarProgressDialog. progressDialogVeridium below follows the same rules through its own
     * pair of methods.
     */
    private static ProgressDialog progressDialog;
    private static ProgressDialog progressDialogVeridium;


    /**
     * Shows a spinner with the given message. candado decides whether back or an outside tap can
     * cancel it. A null candado fails when it is unboxed; the failure is caught and reported, and
     * no spinner is shown.
     */
    public static void genericProgressDialog(Context context, String mensaje, Boolean candado) {
        try {
            crearProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(mensaje);
            progressDialog.setCancelable(candado);
            progressDialog.show();
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());

        }

    }

    /**
     * Same flow as genericProgressDialog, but it uses the separate Veridium slot, so it neither
     * replaces nor closes the plain spinner.
     */
    public static void genericProgressDialogVeridium(Context context, String mensaje, Boolean candado) {
        try {
            crearProgressDialogVeridium(context);
            progressDialogVeridium.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialogVeridium.setMessage(mensaje);
            progressDialogVeridium.setCancelable(candado);
            progressDialogVeridium.show();
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());

        }

    }


    /**
     * Success dialog with a title, a body and one button. The caller's listener runs on a button
     * tap and must call cerrarDialog itself if the dialog should close.
     */
    public static void dialogoExitoso(Context context, Boolean candado, String titulo, String cuerpo, String texto_boton, View.OnClickListener listener) {

        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_success);
            dialog.setCancelable(candado);
            TextView titulo_dialogo = dialog.findViewById(R.id.DialogGenericSuccessTittle);
            TextView cuerpo_dialogo = dialog.findViewById(R.id.DialogGenericSuccessBody);
            titulo_dialogo.setText(titulo);
            cuerpo_dialogo.setText(cuerpo);
            MaterialButton button = dialog.findViewById(R.id.DocumentListToSignFinalDialogButton);
            button.setText(texto_boton);
            button.setOnClickListener(listener);
            dialog.show();
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("DialogUtils_dialogo: " + ex.toString());
        }
    }

    /**
     * Full-screen error dialog that cannot be cancelled. Its only way out is the button, which
     * returns the user to MainActivity.
     */
    public static void dialogoError(Context context) {
        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_error_generico);
            dialog.setCancelable(false);
            MaterialButton buttonMainScreen = dialog.findViewById(R.id.ErrorMainBtn);

            // The cast to Activity runs when the button is tapped, outside the try block. A
            // context that is not an Activity therefore throws at that moment and is not caught
            // here.
            buttonMainScreen.setOnClickListener(v-> navigateToMainActivity((Activity)context));

            dialog.show();
            // The window is stretched to full width and height after show(), so the size is
            // applied to the window that is already displayed.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("DialogUtils_dialogo: " + ex.toString());
        }
    }

    /**
     * Welcome dialog. It follows the same title, body and single-button pattern as dialogoExitoso,
     * with its own layout and view ids.
     */
    public static void dialogoBienvenida(Context context, Boolean candado, String texto_boton, String titulo, String cuerpo, View.OnClickListener listener) {
        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_bienvenido);
            dialog.setCancelable(candado);
            TextView titulo_dialogo = dialog.findViewById(R.id.LoginDialogWelcomeMessageTittle);
            TextView cuerpo_dialogo = dialog.findViewById(R.id.LoginDialogWelcomeMessageBody);
            titulo_dialogo.setText(titulo);
            cuerpo_dialogo.setText(cuerpo);
            MaterialButton button = dialog.findViewById(R.id.LoginDialogWelcomeMessageBtn);
            button.setText(texto_boton);
            button.setOnClickListener(listener);
            dialog.show();
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("DialogUtils_dialogo: " + ex.toString());

        }
    }

    /**
     * Dialog with one button, shown when no attempts are left. Its button id is the same one used
     * in the success layout.
     */
    public static void dialogoNoReintentos(Context context, Boolean candado, String titulo, String cuerpo, String texto_boton, View.OnClickListener listener) {
        try {

            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_reintentos);
            dialog.setCancelable(candado);
            TextView titulo_dialogo = dialog.findViewById(R.id.DialogNoMoreAttemptsTittle);
            TextView cuerpo_dialogo = dialog.findViewById(R.id.DialogNoMoreAttemptsBody);
            titulo_dialogo.setText(titulo);
            cuerpo_dialogo.setText(cuerpo);
            MaterialButton button = dialog.findViewById(R.id.DocumentListToSignFinalDialogButton);
            button.setText(texto_boton);
            button.setOnClickListener(listener);
            dialog.show();

        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());
        }

    }

    /**
     * Generic one-action dialog on the "dialog" layout. The clickable target is the card that
     * wraps the accept label, not the label itself.
     */
    public static void dialogoCompleto(Context context, Boolean candado, String titulo, String texto_boton, String cuerpo, View.OnClickListener listener) {

        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(candado);
            TextView tittle_dialogo = dialog.findViewById(R.id.titulo);
            tittle_dialogo.setText(titulo);

            MaterialCardView boton = dialog.findViewById(R.id.cardviewaceptar);

            TextView cuerpo_dialogo = dialog.findViewById(R.id.contenido);
            cuerpo_dialogo.setText(cuerpo);
            TextView texto_dialogo = dialog.findViewById(R.id.aceptar);
            texto_dialogo.setText(texto_boton);
            // The listener goes on the card, so a tap anywhere on the card triggers it.
            boton.setOnClickListener(listener);
            dialog.show();

        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());
        }
    }

    /**
     * Reuses the two-button layout but hides the cancel card, leaving a single accept action.
     */
    public static void dialogoPositivo(Context context, Boolean candado, String titulo, String texto_boton, String cuerpo, View.OnClickListener listener) {

        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_positivo_negativo);
            dialog.setCancelable(candado);
            TextView tittle_dialogo = dialog.findViewById(R.id.titulo);
            tittle_dialogo.setText(titulo);

            MaterialCardView boton_aceptar = dialog.findViewById(R.id.cardviewaceptar);

            TextView cuerpo_dialogo = dialog.findViewById(R.id.contenido);
            cuerpo_dialogo.setText(cuerpo);
            TextView texto_dialogo = dialog.findViewById(R.id.aceptar);
            texto_dialogo.setText(texto_boton);
            MaterialCardView boton_cancelar = dialog.findViewById(R.id.cardviewcancelar);

            // GONE removes the cancel card from the layout, so it takes up no space and cannot be
            // tapped.
            boton_cancelar.setVisibility(View.GONE);
            boton_aceptar.setOnClickListener(listener);
            dialog.show();


        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());
        }
    }

    /**
     * Two-action dialog. Each card gets its own caller listener, and the cancel label text comes
     * from texto_boton_cancelar.
     */
    public static void dialogoPositivoYNegativo(Context context, Boolean candado, String titulo, String texto_boton, String texto_boton_cancelar, String cuerpo, View.OnClickListener listener_aceptar, View.OnClickListener listener_cancelar) {

        try {

            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_positivo_negativo);
            dialog.setCancelable(candado);
            TextView tittle_dialogo = dialog.findViewById(R.id.titulo);
            tittle_dialogo.setText(titulo);

            MaterialCardView aceptar = dialog.findViewById(R.id.cardviewaceptar);
            TextView cuerpo_dialogo = dialog.findViewById(R.id.contenido);
            cuerpo_dialogo.setText(cuerpo);
            TextView texto_dialogo = dialog.findViewById(R.id.aceptar);
            texto_dialogo.setText(texto_boton);

            MaterialCardView cancelar = dialog.findViewById(R.id.cardviewcancelar);

            TextView cuerpo_dialogo_cancelar = dialog.findViewById(R.id.cancelar);
            cuerpo_dialogo_cancelar.setText(texto_boton_cancelar);
            aceptar.setOnClickListener(listener_aceptar);
            cancelar.setOnClickListener(listener_cancelar);
            dialog.show();
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());
        }
    }

    /**
     * Two-action dialog with two body paragraphs in contenido and contenido2. The parameter order
     * is: accept text, negative text, first body, second body.
     */
    public static void dialogoPositivoNegativoCon2Cuerpos(Context context, Boolean candado, String titulo, String texto_boton, String texto_boton_negativo, String cuerpo, String cuerpo2, View.OnClickListener listener_aceptar, View.OnClickListener listener_cancelar) {

        try {

            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_positivo_negativo_2_cuerpos);
            dialog.setCancelable(candado);
            TextView tittle_dialogo = dialog.findViewById(R.id.titulo);
            tittle_dialogo.setText(titulo);

            MaterialCardView aceptar = dialog.findViewById(R.id.cardviewaceptar);
            TextView cuerpo_dialogo = dialog.findViewById(R.id.contenido);
            cuerpo_dialogo.setText(cuerpo);
            TextView cuerpo_dialogo2 = dialog.findViewById(R.id.contenido2);
            cuerpo_dialogo2.setText(cuerpo2);
            TextView texto_dialogo = dialog.findViewById(R.id.aceptar);
            texto_dialogo.setText(texto_boton);

            MaterialCardView cancelar = dialog.findViewById(R.id.cardviewcancelar);

            TextView cuerpo_dialogo_cancelar = dialog.findViewById(R.id.cancelar);
            cuerpo_dialogo_cancelar.setText(texto_boton_negativo);
            aceptar.setOnClickListener(listener_aceptar);
            cancelar.setOnClickListener(listener_cancelar);
            dialog.show();
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());
        }
    }

    /**
     * Closing dialog that also lists the documents that were sent. docList picks the layout and
     * fills a vertical RecyclerView through AdapterDocumentSend. The two doc_single_part strings
     * are passed straight to the adapter.
     */
    public static void dialogoFinal(Context context, Boolean candado, String titulo, String cuerpo, String texto_boton, List<ListDocument> docList, String doc_single_part1, String doc_single_part2, View.OnClickListener listener) {

        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout switches on the count. For example, 5 documents use
            // dialog_finish_multiple, while 4 or fewer use dialog_finish. Both layouts must
            // contain the same view ids. A null docList throws here, the error is caught, and
            // nothing is shown.
            if (docList.size() > 4) {
                dialog.setContentView(R.layout.dialog_finish_multiple);
            } else {
                dialog.setContentView(R.layout.dialog_finish);
            }
            dialog.setCancelable(candado);
            TextView titulo_dialogo = dialog.findViewById(R.id.DocumentListToSignFinalDialogHeader);
            TextView cuerpo_dialogo = dialog.findViewById(R.id.DocumentListToSignFinalDialogBody);
            titulo_dialogo.setText(titulo);
            cuerpo_dialogo.setText(cuerpo);
            MaterialButton button = dialog.findViewById(R.id.DocumentListToSignFinalDialogButton);
            button.setText(texto_boton);
            button.setOnClickListener(listener);

            //lista de documentos
            RecyclerView recyclerView = dialog.findViewById(R.id.recycler_documents_send);
            recyclerView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
            // The adapter is attached to the RecyclerView first and then given its data through
            // setDocuments.
            AdapterDocumentSend adapter = new AdapterDocumentSend();
            recyclerView.setAdapter(adapter);
            adapter.setDocuments(docList,doc_single_part1,doc_single_part2);
            dialog.show();
        } catch (Exception e) {
            FirebaseUtil.recordException(e);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + e.toString());
        }

    }

    /**
     * Always makes a fresh ProgressDialog bound to this context. Any previous instance is dropped
     * from the slot without being dismissed.
     */
    private static void crearProgressDialog(Context context) {
        progressDialog = new ProgressDialog(context);

    }

    private static void crearProgressDialogVeridium(Context context) {
        progressDialogVeridium = new ProgressDialog(context);
    }

    private static void crearDialog(Context context) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
        }

    }

    /**
     * Dismisses only when a progress dialog exists and is currently showing. Calling it before any
     * spinner was shown, or a second time, does nothing.
     */
    public static void cerrarProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + progressDialog.getContext().getClass().getName());

        }

    }

    public static void cerrarProgressDialogVeridium() {
        try {
            if (progressDialogVeridium != null && progressDialogVeridium.isShowing()) {
                progressDialogVeridium.dismiss();
            }
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + progressDialogVeridium.getContext().getClass().getName());
        }


    }


    /**
     * Closes whichever custom dialog was created last. Like the progress variants, it does nothing
     * when the slot is empty or the dialog is already hidden.
     */
    public static void cerrarDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + dialog.getContext().getClass().getName());

        }

    }

    /**
     * Same two-body, two-button layout as dialogoPositivoNegativoCon2Cuerpos. It is used by
     * goToConfig to list the permissions that are missing, and it logs under its own Timber tag.
     */
    public static void dialogoPermisos(Context context, Boolean candado, String titulo, String texto_boton, String texto_boton_negativo, String cuerpo, String cuerpo2, View.OnClickListener listener_aceptar, View.OnClickListener listener_cancelar){
        try {
            dialog = new Dialog(context,R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_positivo_negativo_2_cuerpos);
            dialog.setCancelable(candado);
            TextView tittle_dialogo = dialog.findViewById(R.id.titulo);
            tittle_dialogo.setText(titulo);
            MaterialCardView aceptar =  dialog.findViewById(R.id.cardviewaceptar);
            TextView cuerpo_dialogo =  dialog.findViewById(R.id.contenido);
            cuerpo_dialogo.setText(cuerpo);
            TextView cuerpo_dialogo2 = dialog.findViewById(R.id.contenido2);
            cuerpo_dialogo2.setText(cuerpo2);
            TextView texto_dialogo =  dialog.findViewById(R.id.aceptar);
            texto_dialogo.setText(texto_boton);
            MaterialCardView cancelar =  dialog.findViewById(R.id.cardviewcancelar);
            TextView cuerpo_dialogo_cancelar =  dialog.findViewById(R.id.cancelar);
            cuerpo_dialogo_cancelar.setText(texto_boton_negativo);
            aceptar.setOnClickListener(listener_aceptar);
            cancelar.setOnClickListener(listener_cancelar);
            dialog.show();
        }catch (Exception ex){
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.tag("dialogoPermisos").e("" + ex.toString());
        }

    }

    /**
     * Builds one "- name" line for each permission that PreferencesManager reports as not granted.
     * It then shows a dialog that cannot be cancelled and offers to open the app settings.
     */
    public static void goToConfig(Context mContext){
        // The cast happens before any try block, so a context that is not an Activity throws right
        // away.
        Activity activity = (Activity) mContext;
        // lista de permisos denegados
        String cuerpo = "";
        // The lines are added in a fixed order: location, then camera, then read/write. If all
        // three are granted, cuerpo stays empty and the dialog still appears, with an empty second
        // body.
        if(!PreferencesManager.getInstance().getLocationPermission()){
            cuerpo = cuerpo + "- Localización \n";
        }
        if(!PreferencesManager.getInstance().getCameraPermission()){
            cuerpo = cuerpo + "- Camara \n";
        }
        if(!PreferencesManager.getInstance().getReadWritePermission()){
            cuerpo = cuerpo + "- Lectura y Escritura \n";
        }
        dialogoPermisos(mContext,false, "Atención", "Ir a Configuración", "Cancelar","Los siguientes permisos son esenciales para el correcto funcionamiento del app: \n",cuerpo, v -> {
            // The dialog is closed before the settings screen opens. cerrarDialog closes this
            // dialog only if no other dialog has been created since.
            cerrarDialog();
            Tools.goToSettingsApp(activity);
        },v-> {
            cerrarDialog();
        });

    }


    //REDIRECCION UTLIS

    private static void navigateToMainActivity(Activity activity) {

        // Closes the dialog that holds the button before the activity switch, so it is not left
        // attached to the old task.
        cerrarDialog();
        Intent i=new Intent(activity, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task, so MainActivity becomes its
        // only activity and back does not return to the screen with the error.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);

    }

    /**
     * Single-action dialog on the generic layout. It shows the hidden checkbox that controls
     * whether this download notice is shown again.
     */
    public static void dialogoDocumentDonwload(Context context, Boolean candado, String titulo, String cuerpo, String texto_check, String texto_boton, View.OnClickListener listener) {

        try {
            dialog = new Dialog(context, R.style.Theme_Dialog_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog);
            dialog.setCancelable(candado);
            TextView tittle_dialogo = dialog.findViewById(R.id.titulo);
            tittle_dialogo.setText(titulo);

            TextView cuerpo_dialogo = dialog.findViewById(R.id.contenido);
            MaterialCheckBox checkBox = dialog.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(texto_check);
            // The preference is written on every checkbox tap, not when accept is pressed.
            // Checking and then unchecking leaves false stored.
            checkBox.setOnClickListener(v -> {
                PreferencesManager.getInstance().setShowDialogDocumentDownload(checkBox.isChecked());
            });
            cuerpo_dialogo.setText(cuerpo);


            MaterialCardView boton_aceptar = dialog.findViewById(R.id.cardviewaceptar);
            TextView texto_dialogo = dialog.findViewById(R.id.aceptar);
            texto_dialogo.setText(texto_boton);

            MaterialCardView boton_cancelar = dialog.findViewById(R.id.cardviewcancelar);
            // The cancel card is hidden, so the accept listener is the only action and the
            // checkbox setting cannot be skipped.
            boton_cancelar.setVisibility(View.GONE);

            boton_aceptar.setOnClickListener(listener);
            dialog.show();


        } catch (Exception ex) {
            ex.printStackTrace();
            FirebaseUtil.recordException(ex);
            FirebaseUtil.log("Error en " + context.getClass().getName());
            Timber.e("" + ex.toString());
        }
    }


}
