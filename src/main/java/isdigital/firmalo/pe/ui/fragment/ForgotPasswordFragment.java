/*
 * Asks the backend to start a password reset for a number the user types in, then shows the
 * outcome. When the view is created, initialize finds the views and fills their texts from
 * Preferencias, and events wires the input and the button. The button is enabled only while the
 * input holds at least eight characters. A tap sends the number through needResetPassword. Its
 * asynchronous callback closes the progress dialog, re-enables the button, and then shows a
 * success dialog that leads to login, a server message, or an error toast.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.UserAccountApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.pojo.ResponseLogin;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.TecladoUtils;
import isdigital.firmalo.pe.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends Fragment {

    /**
     * Refers to the same view as ForgotPasswordMainInputHint, because both fields are looked up
     * with the same id.
     */
    private TextInputEditText textInputEditDni;
    private TextView ForgotPasswordHeader, ForgotPasswordMainInputHint, ForgotPasswordMainButton;
    /**
     * Refers to the same view as ForgotPasswordMainButton. Its enabled state decides whether a
     * request can be sent.
     */
    private Button btnMainDni;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize must run first because events dereferences the fields it assigns; in the
        // reverse order the listeners would be attached to null.
        initialize();
        events();

        FirebaseUtil.log("Inicializando vista de Olvidé Contraseña");
    }

    private void initialize(){
        // getView() is non-null here only because initialize is called from onViewCreated.
        textInputEditDni = getView().findViewById(R.id.ForgotPasswordMainInputHint);
        btnMainDni = getView().findViewById(R.id.ForgotPasswordMainButton);

        ForgotPasswordHeader = getView().findViewById(R.id.ForgotPasswordHeader);
        ForgotPasswordMainInputHint = getView().findViewById(R.id.ForgotPasswordMainInputHint);
        ForgotPasswordMainButton = getView().findViewById(R.id.ForgotPasswordMainButton);

        // The labels and hint come from Preferencias rather than from layout strings, so they
        // replace whatever the layout defines.
        ForgotPasswordHeader.setText(Preferencias.getForgotPasswordHeader());
        ForgotPasswordMainInputHint.setHint(Preferencias.getForgotPasswordMainInputHint());
        ForgotPasswordMainButton.setText(Preferencias.getForgotPasswordMainButton());
    }

    private void events() {
        textInputEditDni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled once the length reaches eight, with no upper bound. For
                // example, "1234567" keeps it disabled and "12345678" enables it.
                if (s != null) {
                    if (s != "") {
                        if (s.length() >= 8) {
                            btnMainDni.setEnabled(true);
                        } else {
                            btnMainDni.setEnabled(false);
                        }
                    } else {
                        btnMainDni.setEnabled(false);
                    }
                } else {
                    btnMainDni.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnMainDni.setOnClickListener(v -> {
            // Disabling the button first stops a second tap from sending a duplicate request while
            // one is in flight; both callbacks turn it back on.
            btnMainDni.setEnabled(false);
            TecladoUtils.ocultarTeclado(requireActivity());
            DialogUtils.genericProgressDialog(requireContext(), "Cargando...", false);
            // The text is sent exactly as typed, without trimming.
            needResetPassword(textInputEditDni.getText().toString());
        });
    }

    private void needResetPassword(String numeroDni) {

        // A fresh API proxy is created on every request.
        UserAccountApi userAccountApi = RetrofitClient.getRetrofitInstanceInsolutions().create(UserAccountApi.class);
        Call<ResponseLogin> call = userAccountApi.needResetPassword(numeroDni);

        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {

                // The dialog is closed and the button re-enabled before the isAdded check, so both
                // happen even when the fragment is gone.
                DialogUtils.cerrarProgressDialog();
                btnMainDni.setEnabled(true);
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;

                if (response.body() != null) {
                    if (response.isSuccessful() && response.code() == 200) {
                        //Caso de que el servicio responda correctamente
                        if (response.body().getCodigoRespuesta().equals("0") && response.body().getMo().getType().equals("success")) {
                            DialogUtils.dialogoExitoso(requireContext(), false, "¡Listo!", Preferencias.getForgotPasswordResetOkDialogMessage(), Preferencias.getDialogGenericAcceptButton(), v -> {
                                DialogUtils.cerrarDialog();

                                // After the user accepts, the screen goes to login without a way
                                // back here.
                                App.goFragmentLoginWithOutReturn(requireActivity(), null);
                            });
                        } else if (response.body().getCodigoRespuesta().equals("2")) {
                            // For response code "2", only the first entry of the server's message
                            // list is shown, as a short snackbar.
                            Snackbar.make(getView(), String.valueOf(response.body().getMo().getListMessage().get(0)), Snackbar.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.crearToastError(requireContext(), Preferencias.getGenericMessageErrorTryAgain());
                        }
                    } else {
                        // A non-200 reply that still has a body gets the same generic error toast
                        // as a missing body.
                        ToastUtils.crearToastError(requireContext(), Preferencias.getGenericMessageErrorTryAgain());
                    }
                } else {
                    ToastUtils.crearToastError(requireContext(), Preferencias.getGenericMessageErrorTryAgain());
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {

                // The failure is recorded before any UI work. A null message becomes the text
                // "null" through the string concatenation.
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir SolicitarReseteoPassword");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");

                // The button is re-enabled so the user can retry after a network failure.
                btnMainDni.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                ToastUtils.crearToastError(requireContext(), Preferencias.getGenericMessageErrorTryAgain());
            }
        });
    }
}
