/*
 * Runs the sign-in screen. The fragment inflates its layout, fills every visible text from values
 * kept in Preferencias, and checks the user and password fields as the user types and when a field
 * loses focus. A tap on the main button asks for permissions, re-checks the form and checks the
 * network, then posts the login with Retrofit. After a successful login it stores the session
 * data, fetches the initial configuration with the returned token, starts FaceTec setup through
 * MainActivity, and finally shows a welcome dialog that opens one of two fragments. Every method
 * shares the view fields and the two API services that initialize sets, so initialize must run
 * before events and formValidations.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.ConfigApi;
import isdigital.firmalo.pe.api.SessionApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.ResponseLogin;
import isdigital.firmalo.pe.model.response.ResponseInitialConfig;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.activities.SharedActivity;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.SnackBarUtils;
import isdigital.firmalo.pe.util.TextValidator;
import isdigital.firmalo.pe.util.Tools;
import isdigital.firmalo.pe.util.Util;
import isdigital.firmalo.pe.util.XXPermisosUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class LoginFragment extends Fragment {

    /**
     * root_view is the inflated fragment layout that is returned to the fragment manager;
     * parent_view holds the coordinator layout found inside it.
     */
    private View root_view, parent_view;

    private MaterialButton LoginMainBtn;
    /**
     * Despite their names, these are the editable text fields; the TextInputLayout fields below
     * wrap them and are the views that show the error messages.
     */
    private TextInputEditText LoginUserLabelHint, LoginPasswordLabelHint;
    private TextView LoginForgotPasswordLabel, LoginTitleLabel, LoginFooterLabel;
    private TextInputLayout _UsernameErrorEditText, _PasswordErrorEditText;

    /**
     * Both services are created in initialize, and every network call on this screen goes through
     * them.
     */
    private SessionApi sessionApi;
    private ConfigApi configApi;

    private String statusDescription;
    private int statusCode;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root_view = layoutInflater.inflate(R.layout.fragment_login, viewGroup, false);
        parent_view = root_view.findViewById(R.id.coordinatorLayout);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Each cast to MainActivity requires that activity as the host; any other host makes the
        // cast throw ClassCastException.
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).obtenerMedidas();
        ((MainActivity) getActivity()).getActionBarHeight();
        ((MainActivity) getActivity()).getStatusBarHeight();
        // initialize must come before events and formValidations, because both attach listeners to
        // fields that only initialize assigns.
        initialize(view);
        events();
        formValidations();
        ((MainActivity) getActivity()).onResultado();
        ((MainActivity) getActivity()).habilitarPermisosyServicio();
        FirebaseUtil.log("Iniciando vista de Login");
    }

    private void initialize(View view) {
        // Both services are built from what RetrofitClient.getRetrofitInstanceInsolutions returns,
        // so they use that client's setup.
        sessionApi = RetrofitClient.getRetrofitInstanceInsolutions().create(SessionApi.class);
        configApi = RetrofitClient.getRetrofitInstanceInsolutions().create(ConfigApi.class);
        _UsernameErrorEditText = view.findViewById(R.id.etUsername);

        LoginUserLabelHint = view.findViewById(R.id.LoginUserLabelHint);
        LoginPasswordLabelHint = view.findViewById(R.id.LoginPasswordLabelHint);
        _PasswordErrorEditText = view.findViewById(R.id.etPassword);
        LoginMainBtn = view.findViewById(R.id.LoginMainBtn);
        LoginForgotPasswordLabel = view.findViewById(R.id.LoginForgotPasswordLabel);
        LoginTitleLabel = view.findViewById(R.id.LoginTitleLabel);
        LoginFooterLabel = view.findViewById(R.id.LoginFooterLabel);

        // The screen texts come from Preferencias rather than from the layout, so they follow
        // whatever configuration was saved earlier. The hints are set on the edit texts, not on
        // their layouts.
        LoginTitleLabel.setText(Preferencias.getLoginTitleLabel());

        LoginUserLabelHint.setHint(Preferencias.getLoginUserLabelHint());
        LoginPasswordLabelHint.setHint(Preferencias.getLoginPasswordLabelHint());
        LoginForgotPasswordLabel.setText(Preferencias.getLoginForgotPasswordLabel());

        LoginMainBtn.setText(Preferencias.getLoginMainBtn());

        LoginFooterLabel.setText(Preferencias.getLoginFooterLabel());

        // The forgot-password click handler disables this label to block a second navigation.
        // Re-enabling it here makes it usable again each time the view is rebuilt.
        LoginForgotPasswordLabel.setEnabled(true);
    }

    private void events() {
        // The button starts disabled. Each field's validator turns it on once that field alone
        // passes, so the click path has to re-check both fields.
        LoginMainBtn.setEnabled(false);
        LoginMainBtn.setOnClickListener(v -> {
            // Disabling the button at once blocks repeated taps while the permission request is
            // pending. Every path that stops short of a request turns it back on.
            LoginMainBtn.setEnabled(false);
            permisos();
        });
        LoginForgotPasswordLabel.setOnClickListener(view -> {
            LoginForgotPasswordLabel.setEnabled(false);
            App.goFragmentForgotPassword(requireActivity(), null);
        });
    }

    private void permisos() {
        // The callback reports the denied permissions and one granted flag. The login goes ahead
        // only when that flag is true.
        XXPermisosUtils.todosLosPermisos( requireActivity(), (permisosNegados, concedidos) -> {
                if (concedidos) {
                        // The form is checked again here because of the per-field listeners. For
                        // example, typing "ab" as the user enables the button while the password
                        // is still empty, and this check catches that.
                        if ( !formValidationsInternal()) {
                            return;
                        }

                        // With no network, the button is enabled again and a floating snackbar
                        // offers a retry. That retry calls sendRequestLogin directly and skips
                        // both the form check and the network check.
                        if (Util.verifyAvailableNetwork( requireContext())) {
                            sendRequestLogin();
                        } else {
                            LoginMainBtn.setEnabled(true);
                            SnackBarUtils.snackBarFloating(getActivity(),getView(), v -> {
                                    SnackBarUtils.cerrarSnackBar();
                                    sendRequestLogin();
                                });
                        }
                } else {
                    // When permissions are refused, a dialog that points the user to the settings
                    // is shown and the button is enabled again.
                    DialogUtils.goToConfig(requireActivity());
                    LoginMainBtn.setEnabled(true);
                }
            });
    }


    /**
     * The checks run in a fixed order: user empty, user shorter than 2, password empty, password
     * shorter than 2. The first check that fails sets its message, focuses that field, disables
     * the button and returns false. For example, user "a" with any password stops at the second
     * check. The button is enabled and true is returned only when all four pass.
     */
    private boolean formValidationsInternal() {
        if ( LoginUserLabelHint.getText().toString().isEmpty()) {
            _UsernameErrorEditText.setError( Preferencias.getLoginUserLabelError_1());
            _UsernameErrorEditText.setErrorEnabled(true);
            LoginMainBtn.setEnabled(false);
            LoginUserLabelHint.requestFocus();
            return false;
        }
        // After the empty check, this catches exactly one character. Nothing is trimmed, so a
        // single space fails here, while two spaces pass.
        if ( LoginUserLabelHint.getText().length() < 2) {
            _UsernameErrorEditText.setError( Preferencias.getLoginUserLabelError_2());
            _UsernameErrorEditText.setErrorEnabled(true);
            LoginMainBtn.setEnabled(false);
            LoginUserLabelHint.requestFocus();
            return false;
        }
        if ( LoginPasswordLabelHint.getText().toString().isEmpty()) {
            _PasswordErrorEditText.setError( Preferencias.getLoginPasswordLabelError_1());
            _PasswordErrorEditText.setErrorEnabled(true);
            LoginMainBtn.setEnabled(false);
            LoginPasswordLabelHint.requestFocus();
            return false;
        }
        if ( LoginPasswordLabelHint.getText().length() < 2) {
            _PasswordErrorEditText.setError(Preferencias.getLoginPasswordLabelError_2());
            _PasswordErrorEditText.setErrorEnabled(true);
            LoginMainBtn.setEnabled(false);
            LoginPasswordLabelHint.requestFocus();
            return false;
        }
        LoginMainBtn.setEnabled(true);
        return true;
    }

    /**
     * The same two-character rule is applied in two ways for each field: a TextValidator on every
     * edit, and a focus listener when the field is left.
     */
    private void formValidations() {
        LoginUserLabelHint.addTextChangedListener( new TextValidator(LoginUserLabelHint) {
                @Override
                public void validate(TextView textView, String text) {
                    if ( text.isEmpty() ) {
                        _UsernameErrorEditText.setError( Preferencias.getLoginUserLabelError_1() );
                        _UsernameErrorEditText.setErrorEnabled(true);
                        LoginMainBtn.setEnabled(false);
                        return;
                    } else {
                        if (text.length() < 2) {
                            _UsernameErrorEditText.setError( Preferencias.getLoginUserLabelError_2() );
                            _UsernameErrorEditText.setErrorEnabled(true);
                            LoginMainBtn.setEnabled(false);
                            return;
                        } else {
                            // setErrorEnabled(false) hides the message. The button is enabled on
                            // this field's result alone, without looking at the password.
                            _UsernameErrorEditText.setErrorEnabled(false);
                            LoginMainBtn.setEnabled(true);
                        }
                    }
                }
        });

        // The listener acts only when focus is lost, so a field left empty without typing still
        // shows its error once the user moves away.
        LoginUserLabelHint.setOnFocusChangeListener((view, hasFocus) -> {
                if (!hasFocus) {
                    if ( LoginUserLabelHint.getText().toString().isEmpty() ) {
                        _UsernameErrorEditText.setError( Preferencias.getLoginUserLabelError_1() );
                        _UsernameErrorEditText.setErrorEnabled(true);
                        LoginMainBtn.setEnabled(false);
                        return;
                    } else {
                        if ( LoginUserLabelHint.getText().toString().length() < 2 ) {
                            _UsernameErrorEditText.setError( Preferencias.getLoginUserLabelError_2() );
                            _UsernameErrorEditText.setErrorEnabled(true);
                            LoginMainBtn.setEnabled(false);
                            return;
                        } else {
                            _UsernameErrorEditText.setErrorEnabled(false);
                            LoginMainBtn.setEnabled(true);
                        }
                    }
                }
            });

        // The password field follows the same rules as the user field, with the password error
        // messages.
        LoginPasswordLabelHint.addTextChangedListener(new TextValidator(LoginPasswordLabelHint) {
            @Override
            public void validate(TextView textView, String text) {
                if (text.isEmpty()) {
                    _PasswordErrorEditText.setError( Preferencias.getLoginPasswordLabelError_1());
                    _PasswordErrorEditText.setErrorEnabled(true);
                    LoginMainBtn.setEnabled(false);
                } else {
                    if (text.length() < 2) {
                        _PasswordErrorEditText.setError( Preferencias.getLoginPasswordLabelError_2());
                        _PasswordErrorEditText.setErrorEnabled(true);
                        LoginMainBtn.setEnabled(false);
                    } else {
                        _PasswordErrorEditText.setErrorEnabled(false);
                        LoginMainBtn.setEnabled(true);
                    }
                }
            }
        });

        // This mirrors the user focus check, so an empty or one-character password is flagged when
        // the user leaves the field.
        LoginPasswordLabelHint.setOnFocusChangeListener((view, hasFocus) -> {
                if ( !hasFocus) {
                    if (LoginPasswordLabelHint.getText().toString().isEmpty()) {
                        _PasswordErrorEditText.setError( Preferencias.getLoginPasswordLabelError_1());
                        _PasswordErrorEditText.setErrorEnabled(true);
                        LoginMainBtn.setEnabled(false);
                    } else {
                        if (LoginPasswordLabelHint.getText().toString().length() < 2) {
                            _PasswordErrorEditText.setError( Preferencias.getLoginPasswordLabelError_2());
                            _PasswordErrorEditText.setErrorEnabled(true);
                            LoginMainBtn.setEnabled(false);
                        } else {
                            _PasswordErrorEditText.setErrorEnabled(false);
                            LoginMainBtn.setEnabled(true);
                        }
                    }
                }
            });
    }

    /**
     * The request sends the raw field texts, with nothing trimmed, and is enqueued asynchronously.
     * On Android, Retrofit delivers both callbacks on the main thread, so they can touch the views
     * directly.
     */
    private void sendRequestLogin() {
        DialogUtils.genericProgressDialog( getContext(), Preferencias.getDialogProgressGenericMessage(), false );
        // The button is disabled here as well, because the snackbar retry reaches this method
        // without going through the click handler.
        LoginMainBtn.setEnabled(false);

        String usuarioText = LoginUserLabelHint.getText().toString();
        String password = LoginPasswordLabelHint.getText().toString();;

        sessionApi.Login(usuarioText, password).enqueue(
                new Callback<ResponseLogin>() {
                    @Override
                    public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                        DialogUtils.cerrarProgressDialog();
                        LoginMainBtn.setEnabled(true);
                        // A reply for a screen already left (e.g. the device turned) is dropped.
                        if (!isAdded()) return;
                        // A null body, a non-2xx status, or any code other than exactly 200 all
                        // lead to the generic error. For example, a 201 with a body is treated as
                        // a failure.
                        if (response.body() == null || !response.isSuccessful() || response.code() != 200 ) {
                            DialogUtils.cerrarProgressDialog();
                            ((MainActivity) getActivity()).genericError(requireContext());
                        } else {
                            // "0": login ok, "2": temporary password must be changed
                            if (response.body().getCodigoRespuesta().equals("0")) {

                                // On code "0", the user's identity, token and flags are written to
                                // PreferencesManager before the configuration request. The welcome
                                // dialog later reads the client name back from there.
                                PreferencesManager.getInstance().setUserId( response.body().getDto().getId() );
                                PreferencesManager.getInstance().setClientDni( response.body().getDto().getUsername() );

                                PreferencesManager.getInstance().setClientFullname( response.body().getDto().getNombrecompleto());
                                PreferencesManager.getInstance().setClientName( response.body().getDto().getNombres());
                                PreferencesManager.getInstance().setClientLastname( response.body().getDto().getApellidomaterno());
                                PreferencesManager.getInstance().setClientFirstname( response.body().getDto().getApellidopaterno());

                                PreferencesManager.getInstance().setKindOfDocument( response.body().getDto().getTipoDocumentoId());
                                PreferencesManager.getInstance().setTokenSession( response.body().getToken() );
                                PreferencesManager.getInstance().setCertificadoRemoto( response.body().getDto().getHasRemoteCert());
                                // canAskSignatures is also kept in a local variable so it can
                                // choose the destination after the welcome dialog: true opens the
                                // find-user fragment, and false opens the signature tray.
                                boolean boolRemote = response.body().getDto().getCanAskSignatures();
                                PreferencesManager.getInstance().setCanAskSignatures( boolRemote);

                                // These values tag later Firebase reports with the user id and the
                                // saved location.
                                FirebaseUtil.setUserID("UserID: " + response.body().getDto().getId());
                                FirebaseUtil.setCustomKey("Latitud", "" + Preferencias.getLatitud());
                                FirebaseUtil.setCustomKey("Longitud", "" + Preferencias.getLongitud());

                                // The login continues from here. The welcome dialog appears only
                                // if both the configuration request and the FaceTec setup succeed.
                                getInitialConfig(response.body().getToken(), boolRemote);

                            } else if (response.body().getCodigoRespuesta().equals("2") ) {
                                // For the temporary-password case, a flag is stored and the typed
                                // user text is saved as the client document number. SharedActivity
                                // then opens through a helper named WithOutReturn.
                                PreferencesManager.getInstance().setTemporalPassword( true );
                                PreferencesManager.getInstance().setClientDni( usuarioText );
                                App.goFromMainToSharedActivityWithOutReturn( requireActivity(), requireContext(), SharedActivity.class, null );
                            } else {
                                // For any other response code, the first entry of the body's
                                // message list is shown as a short snackbar.
                                Snackbar.make( getView(), response.body().getMo().getListMessage().get(0).toString(), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseLogin> call, Throwable throwable) {
                        // Transport or conversion failures are recorded to Firebase with their
                        // message before the generic error is shown.
                        FirebaseUtil.recordException( throwable );
                        FirebaseUtil.log("Error al consumir Login");
                        FirebaseUtil.setCustomKey("Error: ", "" + throwable.getMessage());
                        LoginMainBtn.setEnabled(true);
                        DialogUtils.cerrarProgressDialog();
                        if (!isAdded()) return;
                        ((MainActivity) getActivity()).genericError(requireContext());
                    }
                });
    }


    /**
     * Creating the dialog is posted to the UI thread, so this works whichever thread runs the
     * FaceTec completion callback. The dialog's button clears both fields before it navigates, so
     * a return to this screen starts with an empty form.
     */
    private void abrirDialogo(boolean boolRemote) {
                requireActivity().runOnUiThread(
                        () -> {
                            DialogUtils.dialogoBienvenida(getContext(), false, Preferencias.getLoginDialogWelcomeMessageBtn(),
                                    Preferencias.getLoginDialogWelcomeMessageTittle() + " " + PreferencesManager.getInstance().getClientName() + "!",
                                    Preferencias.getLoginDialogWelcomeMessageBody(), view -> {
                                        LoginUserLabelHint.setText("");
                                        LoginPasswordLabelHint.setText("");
                                        DialogUtils.cerrarDialog();
                                        if (boolRemote) {
                                            App.goFragmentFindUser(getActivity(), null);
                                        } else {
                                            App.goFragmentSignatureTray(getActivity(), null);
                                        }
                                    });
                        }
                );
    }

    /**
     * The token is sent with a "Bearer " prefix and the platform value "Android". A second
     * progress dialog is opened because the login callback already closed the first one.
     */
    private void getInitialConfig(String token, boolean boolRemote) {
        DialogUtils.genericProgressDialog( getContext(), Preferencias.getDialogProgressGenericMessage(), false );
        configApi.getInitialConfig( "Bearer " + token, "Android").enqueue(
            new Callback<ResponseInitialConfig>() {
                @Override
                public void onResponse(Call<ResponseInitialConfig> call, Response<ResponseInitialConfig> response) {
                    DialogUtils.cerrarProgressDialog();
                    if (!isAdded()) return;
                    if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                        ResponseInitialConfig responseInitialConfig = response.body();
                        // Only a message type of exactly "success" counts as success. The
                        // configuration is saved before FaceTec setup starts.
                        if ( responseInitialConfig.getMo().getType().equals("success") ) {
                            Timber.e("Guardando Config");
                            Tools.saveConfigInitial( responseInitialConfig );
                            ( (MainActivity) getContext() ).activarInicializacionFaceTec( () -> {
                                if (!isAdded()) return;
                                if ( PreferencesManager.getInstance().getInitializedFacetecIsOk() ) {
                                    abrirDialogo(boolRemote);
                                } else {
                                    ((MainActivity) getActivity()).genericError(requireContext());
                                }
                            }) ;
                        } else {
                            ((MainActivity) getActivity()).genericError(requireContext());
                        }
                    } else {
                        ((MainActivity) getActivity()).genericError(requireContext());
                    }
                }
                @Override
                public void onFailure(Call<ResponseInitialConfig> call, Throwable throwable) {
                    // The progress dialog is closed and the failure is logged before the isAdded
                    // check, so a screen that has already been left still gets its dialog closed
                    // and the error recorded.
                    DialogUtils.cerrarProgressDialog();
                    throwable.printStackTrace();
                    FirebaseUtil.recordException( throwable );
                    FirebaseUtil.log("Error al consumir InitialConfig");
                    FirebaseUtil.setCustomKey("Error: ", "" + throwable.getMessage());
                    if (!isAdded()) return;
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            });
    }

}
