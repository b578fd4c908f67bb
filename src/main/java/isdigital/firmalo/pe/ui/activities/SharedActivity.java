/*
 * Lets a user set a new password in one of three flows: replacing a temporary password, activating
 * an account, or resetting a password from a received link. onCreate runs initialize and then
 * events, and branches on the stored temporary-password flag. The link branch reads a guid from
 * the launching URI, and searchGuid asks the server which link action applies, storing the answer
 * in activeAccount and resetPassword for the button handler. Two text watchers enable the button
 * only when the confirmation equals a new password that matches the pattern. Each request closes
 * the progress dialog, and a success runs clearData before showing a dialog.
 */
package isdigital.firmalo.pe.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.UserAccountApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.ResponseLogin;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.base.BaseActivity;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.ToastUtils;
import isdigital.firmalo.pe.util.Util;

import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * getVersionApp and reintentar are called without a qualifier and without a static import, so they
 * are inherited through BaseActivity.
 */
public class SharedActivity extends BaseActivity {

    /**
     * Set to this in initialize; the callbacks pass it when building toasts, the success dialog
     * and the navigation to MainActivity.
     */
    private Context context;

    /**
     * Filled from the launching intent only in the link branch of onCreate, and set back to null
     * by clearData after a successful request.
     */
    private Intent intent;
    private String action;
    private Uri data;
    /**
     * Assigned only in the link branch. The button handler reaches the calls that send it only
     * after searchGuid, started with this same value, has answered with success.
     */
    private String guid;

    private TextInputLayout SharedTemporalPasswordHint, SharedNewPasswordHint_1, txtInputLayoutPass2;
    private TextInputEditText textInputEditPassTemporal, textInputEditPass1, SharedRePasswordHint;
    private TextView txoption, txtterminos;

    private Button btnMain;

    /**
     * Boxed so that null can mean the guid lookup has not succeeded; searchGuid assigns this pair
     * together, one true and the other false.
     */
    private Boolean activeAccount;
    private Boolean resetPassword;

    private LinearLayout linearLayoutTerminos;

    private CheckBox checkBoxMain;

    private String pass1, pass2;

    /**
     * Compiled once in initialize, so isValid throws a NullPointerException if called before
     * initialize has run.
     */
    private Pattern pattern;


    /**
     * Order matters here: initialize binds the views and sets the default hints before events
     * attaches listeners to those views and before the branch below replaces the
     * temporary-password hint.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);

        initialize();

        events();

        // The stored flag picks the flow and stays true until clearData or the success dialog of
        // UpdatePasswordTemporal sets it to false, so every launch takes this branch until then.
        if (PreferencesManager.getInstance().getTemporalPassword()) {
            // change of the temporary password
            SharedTemporalPasswordHint.setVisibility(View.VISIBLE);
            linearLayoutTerminos.setVisibility(View.GONE);
            // With a stored client DNI, the temporary-password field gets a different hint from
            // the one initialize set.
            if (!PreferencesManager.getInstance().getClientDni().equals("")) {
                SharedTemporalPasswordHint.setHint(Preferencias.getSharedNewPasswordHint_2());
            }
            btnMain.setText(Preferencias.getSharedMainButton_1());
            txoption.setText(Preferencias.getSharedHeaderLabel_1());
            Timber.tag("SharedActivity").e("Cambiar contraseña Temporal");
        } else{
            SharedTemporalPasswordHint.setVisibility(View.GONE);
            linearLayoutTerminos.setVisibility(View.VISIBLE);
            // account activation or password reset from the received link
            Timber.tag("SharedActivity").e("" + getIntent().toString());
            try {
                // Runs inside the try, so an exception thrown while starting the version check
                // also ends in goToError.
                consultarVersionApp();

                intent = getIntent();
                action = intent.getAction();
                data = intent.getData();
                // A launch without a URI, such as an intent with no data, has nothing to act on
                // and shows the error dialog.
                if (data != null) {
                    Timber.tag("SharedActivity").e("" + data.toString());
                    // verify if the uri is not empty
                    if (!data.toString().equals("")) {
                        // verify if exist guid
                        if (data.toString().contains("guid=")) {
                            // contains tests the whole URI text, while getQueryParameter reads
                            // only the query; for a URI whose query is guid=abc123 the value is
                            // abc123.
                            guid = data.getQueryParameter("guid");
                            Timber.tag("SharedActivity").e(guid);
                            // The progress dialog opened here is closed by searchGuid on every
                            // answer and on a failure.
                            DialogUtils.genericProgressDialog(this, Preferencias.getDialogProgressGenericMessage(), false);
                            searchGuid(guid);

                            FirebaseUtil.log("El guid usado es: " + guid);
                        } else {
                            // A readable URI without a guid is not treated as an error; the user
                            // is sent to MainActivity instead.
                            App.goFromSharedToMainActivityWithOutReturn(this, context, MainActivity.class, null);
                        }
                    } else {
                        goToError();
                    }
                } else {
                    goToError();
                }
            } catch (Exception e) {
                FirebaseUtil.recordException(e);
                FirebaseUtil.log("Error en " + getClass().getName());
                // data may still be null if the exception came before its assignment; string
                // concatenation then prints null.
                FirebaseUtil.log("Alerta - URI inválida, uri = " + data);
                Timber.tag("SharedActivity").e(e.toString());
                goToError();
            }
        }

        FirebaseUtil.log("Inicializando vista del SharedActivity");
    }

    /**
     * Binds every view the other methods use, so it must run before events and before any watcher
     * or click can fire.
     */
    private void initialize() {

        context = this;

        checkBoxMain = findViewById(R.id.checkBoxMain);

        btnMain = findViewById(R.id.btnMain);

        SharedTemporalPasswordHint = findViewById(R.id.SharedTemporalPasswordHint);
        textInputEditPassTemporal = findViewById(R.id.textInputEditPassTemporal);

        SharedNewPasswordHint_1 = findViewById(R.id.SharedNewPasswordHint_1);
        textInputEditPass1 = findViewById(R.id.textInputEditPass1);

        txtInputLayoutPass2 = findViewById(R.id.txtInputLayoutPass2);
        SharedRePasswordHint = findViewById(R.id.SharedRePasswordHint);

        linearLayoutTerminos = findViewById(R.id.linearLayoutTerminos);

        txoption = findViewById(R.id.ForgotPasswordHeader);
        txtterminos = findViewById(R.id.SharedCheckboxTerms);

        // 8 to 19 characters with a digit, a lowercase, an uppercase and a special character
        pattern = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#&()\u2013[{}].:;',?/*~$^+=<>]).{8,19}$");

        // Underlines the whole terms label, from index 0 to its length; clicking the label opens
        // WebViewActivity.
        SpannableString content = new SpannableString(Preferencias.getSharedCheckboxTerms());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtterminos.setText(content);

        SharedTemporalPasswordHint.setHint(Preferencias.getSharedTemporalPasswordHint());
        SharedNewPasswordHint_1.setHint(Preferencias.getSharedNewPasswordHint_1());
        SharedRePasswordHint.setHint(Preferencias.getSharedRePasswordHint());
    }


    /**
     * Returns true only when the whole string matches pattern. Example: Abcdef1! has 8 characters
     * with a digit, a lowercase letter, an uppercase letter and a listed symbol, so it passes.
     * abcdef1! fails for lack of an uppercase letter, and any 20-character string fails on length.
     */
    public boolean isValid(final String password) {
        return pattern.matcher(password).matches();
    }


    /**
     * Runs once from onCreate, after initialize, because every listener here reads views that
     * initialize binds.
     */
    private void events() {

        // The handler checks the fields again instead of relying on the button's enabled state.
        // Which checks apply depends on the same stored flag that onCreate used.
        btnMain.setOnClickListener(view -> {
            if (PreferencesManager.getInstance().getTemporalPassword()){
                // In the temporary-password flow the terms checkbox is not required, but the
                // temporary field must hold at least one character.
                if (isValid(textInputEditPass1.getText().toString()) && textInputEditPass1.getText().toString().equals(SharedRePasswordHint.getText().toString()) && textInputEditPassTemporal.getText().toString().length() >= 1) {
                    DialogUtils.genericProgressDialog(this, Preferencias.getDialogProgressGenericMessage(), false);
                    // The arguments are read from the fields before clearLabels runs; swapping
                    // these two lines would send empty strings.
                    UpdatePasswordTemporal(PreferencesManager.getInstance().getClientDni(), textInputEditPass1.getText().toString(), textInputEditPassTemporal.getText().toString());
                    clearLabels();
                } else {
                    ToastUtils.crearToastError(context, Preferencias.getSharedTemporalPasswordIsNotCompleted());
                }
            } else{
                if (checkBoxMain.isChecked()) {
                    if (isValid(textInputEditPass1.getText().toString()) && textInputEditPass1.getText().toString().equals(SharedRePasswordHint.getText().toString())) {
                        DialogUtils.genericProgressDialog(this, Preferencias.getDialogProgressGenericMessage(), false);

                        // activeAccount and resetPassword are assigned only when searchGuid gets a
                        // success response; while the lookup has failed or not answered yet there
                        // is nothing to send. clearData later sets resetPassword to null.
                        if (activeAccount == null) {
                            goToError();
                        } else if (activeAccount && !resetPassword) {
                            activeAccount(guid, textInputEditPass1.getText().toString());
                            // As in the temporary flow, the password is read into the call before
                            // clearLabels empties the fields.
                            clearLabels();
                        } else {
                            // Reached when the lookup selected a reset, that is, activeAccount
                            // false and resetPassword true.
                            resetPassword(guid, textInputEditPass1.getText().toString());
                            clearLabels();
                        }
                    } else {
                        ToastUtils.crearToastError(context, Preferencias.getGenericMessageErrorTryAgain());
                    }
                } else{
                    ToastUtils.crearToastError(this, Preferencias.getSharedTermsIsNotActivatedMessage());
                }
            }
        });

        // Checks the new password on every change. Under 8 characters it shows the short-password
        // messages; from 8 characters on it applies the pattern. Any failure disables the
        // confirmation field and the button and clears the confirmation.
        textInputEditPass1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    if (charSequence != "") {
                        // The length test comes first so that a short entry gets its own messages,
                        // although the pattern alone would also reject it.
                        if (charSequence.length() >= 8) {
                            if (isValid(charSequence.toString())) {
                                Timber.tag("valido").e("Formato de contraseña válido");
                                SharedNewPasswordHint_1.setErrorEnabled(false);
                                txtInputLayoutPass2.setEnabled(true);
                                SharedRePasswordHint.setEnabled(true);
                                // Clearing the confirmation after each valid change forces it to
                                // be typed again. The confirmation watcher then sees length 0 and
                                // disables the button, so a changed password never keeps an old
                                // match.
                                SharedRePasswordHint.setText("");
                            } else {
                                Timber.tag("invalido").e("Formato de contraseña inválido");
                                // The six messages are joined with line breaks into one error text
                                // shown under the field.
                                SharedNewPasswordHint_1.setError(Preferencias.getSharedInputTextError_1() + "\n"
                                        + Preferencias.getSharedInputTextError_2() + "\n"
                                        + Preferencias.getSharedInputTextError_3() + "\n"
                                        + Preferencias.getSharedInputTextError_4() + "\n"
                                        + Preferencias.getSharedInputTextError_5() + "\n"
                                        + Preferencias.getSharedInputTextError_6() + "\n");
                                SharedNewPasswordHint_1.setErrorEnabled(true);
                                txtInputLayoutPass2.setEnabled(false);
                                SharedRePasswordHint.setEnabled(false);
                                SharedRePasswordHint.setText("");
                                btnMain.setEnabled(false);
                            }
                        } else {
                            SharedNewPasswordHint_1.setError(Preferencias.getSharedInputTextError_7() + "\n"
                                    + Preferencias.getSharedInputTextError_8() + "\n"
                                    + Preferencias.getSharedInputTextError_9() + "\n"
                                    + Preferencias.getSharedInputTextError_10() + "\n" + Preferencias.getSharedInputTextError_11());
                            SharedNewPasswordHint_1.setErrorEnabled(true);
                            txtInputLayoutPass2.setEnabled(false);
                            txtInputLayoutPass2.setErrorEnabled(false);
                            SharedRePasswordHint.setEnabled(false);
                            SharedRePasswordHint.setText("");
                            btnMain.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Holds the only statement that enables the button: the confirmation must have at least 8
        // characters and equal the new password.
        SharedRePasswordHint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence == null || charSequence == "") {
                    btnMain.setEnabled(false);
                } else{
                    if (charSequence.length() >= 8) {
                        // Lengths are compared before content, but both mismatch branches show the
                        // same message. Example: Abcdef1! against Abcdef1? has equal length and
                        // fails equals; against Abcdef1!x it fails on length.
                        if (textInputEditPass1.getText().toString().length() == SharedRePasswordHint.getText().toString().length()) {
                            if (textInputEditPass1.getText().toString().equals(SharedRePasswordHint.getText().toString())) {
                                btnMain.setEnabled(true);
                                txtInputLayoutPass2.setErrorEnabled(false);
                            } else {
                                btnMain.setEnabled(false);
                                txtInputLayoutPass2.setError(Preferencias.getSharedTextFromLabelsAreNotEquals());
                                txtInputLayoutPass2.setErrorEnabled(true);
                            }
                        } else {
                            btnMain.setEnabled(false);
                            txtInputLayoutPass2.setError(Preferencias.getSharedTextFromLabelsAreNotEquals());
                            txtInputLayoutPass2.setErrorEnabled(true);
                        }
                    } else {
                        // Below 8 characters the button is disabled without an error, so a
                        // confirmation still being typed shows no message.
                        btnMain.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        txtterminos.setOnClickListener(view -> {
            navigateToWebViewActivity();
        });


    }

    private void navigateToWebViewActivity() {
        Intent webViewIntent = new Intent(this, WebViewActivity.class);
        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(webViewIntent);
    }


    /**
     * Setting the new password to empty fires its watcher, which shows the short-password error
     * and disables the confirmation field and the button. The following setErrorEnabled(false)
     * hides that error again, so this order must stay. The button stays disabled until the
     * confirmation watcher or a response handler enables it.
     */
    private void clearLabels() {
        textInputEditPass1.setText("");
        SharedNewPasswordHint_1.setErrorEnabled(false);
        SharedRePasswordHint.setText("");
        txtInputLayoutPass2.setErrorEnabled(false);
        textInputEditPassTemporal.setText("");
        SharedTemporalPasswordHint.setErrorEnabled(false);
    }


    /**
     * Asks the server whether the guid leads to activating an account or to resetting a password.
     * On success it fills activeAccount and resetPassword and relabels the button and header; any
     * other outcome ends in goToError.
     */
    private void searchGuid(String guid1) {

        Call<ResponseLogin> call = RetrofitClient.getRetrofitInstanceInsolutions().create(UserAccountApi.class).SearchGuid(guid1);
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // Requires a body, a successful status and exactly 200, so a 201 answer with a
                // body still counts as an error.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponseLogin responseLogin = response.body();
                    // Both response code 0 and message type success are required; if either is
                    // missing the lookup falls to goToError.
                    if (response.body().getCodigoRespuesta().equals("0") && response.body().getMo().getType().equals("success")) {
                        // A true verification flag selects the reset flow and a false one selects
                        // activation, which decides the call made by the button handler.
                        if (responseLogin.getDto().getFlagVerificacion()) {//Resetear password
                            activeAccount = false;
                            resetPassword = true;

                            btnMain.setText(Preferencias.getSharedMainButton_2());
                            txoption.setText(Preferencias.getSharedHeaderLabel_2());

                            responseLogin.getDto().getId().intValue();

                            DialogUtils.cerrarProgressDialog();
                        } else {
                            activeAccount = true;
                            resetPassword = false;

                            btnMain.setText(Preferencias.getSharedMainButton_3());
                            txoption.setText(Preferencias.getSharedHeaderLabel_3());

                            responseLogin.getDto().getId().intValue();

                            DialogUtils.cerrarProgressDialog();
                        }

                    } else {
                        goToError();
                    }
                } else {
                    goToError();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir ConsultaUsuarioGuid");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                DialogUtils.cerrarProgressDialog();
                goToError();
            }
        });
    }

    /**
     * Sends the guid and the new password. On success clearData runs before the dialog, whose
     * accept button leaves for MainActivity without return.
     */
    private void activeAccount(String guid, String pass) {

        Call<ResponseLogin> call = RetrofitClient.getRetrofitInstanceInsolutions().create(UserAccountApi.class).activeAccount(guid, pass);
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // The spinner is closed before the response is checked, so each branch below
                // starts with it gone.
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCodigoRespuesta().equals("0") && response.body().getMo().getType().equals("success")) {
                        clearData();
                        DialogUtils.dialogoExitoso(context, false, "¡Listo!", Preferencias.getSharedActivatedAccountOk(), Preferencias.getDialogGenericAcceptButton(), view -> {
                            DialogUtils.cerrarDialog();
                            App.goFromSharedToMainActivityWithOutReturn(SharedActivity.this, context, MainActivity.class, null);
                        });
                    } else {
                        goToError();
                    }
                } else {
                    goToError();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir ActivarCuenta");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                DialogUtils.cerrarProgressDialog();
                goToError();
            }
        });
    }

    /**
     * Follows the same steps as activeAccount but sends a reset, and it also handles the server
     * codes 4 and 5.
     */
    private void resetPassword(String guid, String pass) {

        Call<ResponseLogin> call = RetrofitClient.getRetrofitInstanceInsolutions().create(UserAccountApi.class).resetPassword(guid, pass);
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCodigoRespuesta().equals("0") && response.body().getMo().getType().equals("success")) {
                        clearData();
                        DialogUtils.dialogoExitoso(context, false, "¡Listo!", Preferencias.getSharedUpdatePasswordOk(), Preferencias.getDialogGenericAcceptButton(), view -> {
                            DialogUtils.cerrarDialog();
                            App.goFromSharedToMainActivityWithOutReturn(SharedActivity.this, context, MainActivity.class, null);
                        });
                    } else if (response.body().getCodigoRespuesta().equals("4")) {
                        // Codes 4 and 5 show the first message of the server list in a short
                        // Snackbar on the terms label, then leave for MainActivity after a 1500 ms
                        // delay so the message appears before the screen changes.
                        Snackbar.make(txtterminos, response.body().getMo().getListMessage().get(0).toString(), Snackbar.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> App.goFromSharedToMainActivityWithOutReturn(SharedActivity.this, context, MainActivity.class, null), 1500);
                    } else if (response.body().getCodigoRespuesta().equals("5")) {
                        Snackbar.make(txtterminos, response.body().getMo().getListMessage().get(0).toString(), Snackbar.LENGTH_SHORT).show();
                        new Handler().postDelayed(() -> App.goFromSharedToMainActivityWithOutReturn(SharedActivity.this, context, MainActivity.class, null), 1500);
                    } else {
                        goToError();
                    }

                } else {
                    goToError();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir ReseteoPassword");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                DialogUtils.cerrarProgressDialog();
                goToError();
            }
        });
    }

    /**
     * Sends the stored client DNI, the new password and the temporary password; the caller has
     * already checked that the confirmation matches.
     */
    private void UpdatePasswordTemporal(String dni, String pass, String passTemporal) {

        Call<ResponseLogin> call = RetrofitClient.getRetrofitInstanceInsolutions().create(UserAccountApi.class).ActualizarPasswordTemporal(dni, pass, passTemporal);
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                DialogUtils.cerrarProgressDialog();
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getCodigoRespuesta().equals("0") && response.body().getMo().getType().equals("success")) {
                        clearData();
                        DialogUtils.dialogoExitoso(context, false, "¡Listo!", Preferencias.getSharedUpdatePasswordOk(), Preferencias.getDialogGenericAcceptButton(), view -> {
                            DialogUtils.cerrarDialog();
                            // clearData already cleared the flag; when accept is pressed it is set
                            // again so that the next launch takes the link branch.
                            PreferencesManager.getInstance().setTemporalPassword(false);
                            // When the shared static flag Constantes.changePasswordFromDrawer is
                            // set, it is reset and the activity goes back instead of opening
                            // MainActivity; resetting it first keeps a later visit from taking the
                            // back path.
                            if (Constantes.changePasswordFromDrawer){
                                Constantes.changePasswordFromDrawer = false;
                                onBackPressed();
                            } else{
                                App.goFromSharedToMainActivityWithOutReturn(SharedActivity.this, context, MainActivity.class, null);
                            }
                        });
                    } else if (response.body().getCodigoRespuesta().equals("2")) {
                        // Code 2 shows the server message and enables the button again, which
                        // clearLabels had left disabled, so another attempt is possible once the
                        // fields are filled again.
                        Snackbar.make(txtterminos, response.body().getMo().getListMessage().get(0).toString(), Snackbar.LENGTH_SHORT).show();
                        btnMain.setEnabled(true);
                    } else {
                        goToError();
                    }
                }else {
                    goToError();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir ActualizarPassword");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                DialogUtils.cerrarProgressDialog();
                goToError();
            }
        });
    }

    /**
     * Called only after a success response. Setting the temporary-password flag to false makes the
     * next onCreate take the link branch.
     */
    private void clearData() {
        PreferencesManager.getInstance().setTemporalPassword(false);
        intent = null;
        action = null;
        data = null;
        resetPassword = null;
    }

    /** Closes the spinner of the request that failed, if one shows, then shows the error dialog. */
    private void goToError() {
        DialogUtils.cerrarProgressDialog();
        DialogUtils.dialogoError(this);
    }

    /**
     * Starts the inherited version check when a network is available, and the inherited retry path
     * otherwise; both receive this activity twice, btnMain and the constant 2.
     */
    private void consultarVersionApp (){
        if(Util.verifyAvailableNetwork(this)){
            getVersionApp(this, this, btnMain, 2);
        } else {
            reintentar(this, this, btnMain, 2);
        }
    }
}
