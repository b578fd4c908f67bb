/*
 * Lists the documents waiting to be signed and sends the signing request once the user accepts the
 * terms. When the view is created it builds two Retrofit service proxies, binds the views and
 * fills the adapter with the list held by MainActivity. The main button checks the network and the
 * terms checkbox, then disables both controls while a request runs. A GPS preference picks between
 * a location-plus-signing helper and a signing-only helper, and their callbacks read results that
 * MainActivity stores in public fields, clearing them after use. Two private methods call the
 * location and signing endpoints directly, and location success leads to the signing call.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.api.FactorApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.response.ResponseDocumentsSigned;
import isdigital.firmalo.pe.model.response.ResponseUbication;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.adapter.AdapterDocument;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.ClassHelper;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment depends on its host being MainActivity: every cast of getActivity() would throw
 * ClassCastException under any other activity.
 */
public class ListDocumentsFragment extends Fragment {
    private View root_view;
    private RecyclerView recyclerView;
    private AdapterDocument adapterDocument;
    private TextView
            DocumentListToSignTitle,
            DocumentListToSignAlertTerms;
    private AppCompatCheckBox
            _TerminsoCondicionesCheckBox;
    private MaterialButton
            DocumentListToSignMainButton;
    /**
     * Retrofit proxies created in onViewCreated, so they are null until the view exists; the
     * private send methods need them.
     */
    private DocumentsApi documentscApi;
    private FactorApi factorApi;
    private String statusDescription;
    private int statusCode;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; kept in root_view because initialize looks
        // views up in it and every Snackbar anchors to it.
        root_view = inflater.inflate(R.layout.fragment_documents_to_sign, container, false);
        return root_view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both proxies come from the same Retrofit instance, so they share its base URL and client
        // configuration.
        documentscApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        factorApi = RetrofitClient.getRetrofitInstanceInsolutions().create(FactorApi.class);
        setHasOptionsMenu(true);

        // initialize must run before events and before the adapter is filled, because both use the
        // views and the adapterDocument that initialize creates.
        initialize();
        events();
        ((MainActivity) getActivity()).onResultado();
        // The adapter shows whatever list MainActivity currently holds; this fragment never
        // fetches documents itself.
        adapterDocument.setDocuments(((MainActivity) getActivity()).getDocumentsToSign());
        FirebaseUtil.log("Inicializando vista de Documentos a Firmar");
    }

    private void initialize(){
        DocumentListToSignTitle = root_view.findViewById(R.id.DocumentListToSignTitle);
        DocumentListToSignAlertTerms = root_view.findViewById(R.id.DocumentListToSignAlertTerms);
        DocumentListToSignMainButton = root_view.findViewById(R.id.DocumentListToSignMainButton);
        _TerminsoCondicionesCheckBox = root_view.findViewById(R.id.chkTerminos);

        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Tells RecyclerView that adapter changes do not alter its own size, which lets it skip a
        // relayout when items change.
        recyclerView.setHasFixedSize(true);
        adapterDocument = new AdapterDocument();
        recyclerView.setAdapter(adapterDocument);

        // Configurar los textos
        DocumentListToSignTitle.setText("Información del documento");
        // The terms text comes from Preferencias and is wrapped so a span can be applied to it.
        SpannableString documentListToSignCheckBoxTerms =
                new SpannableString(
                        Preferencias.getDocumentListToSignCheckBoxTerms());
        // The underline covers the whole text, from index 0 to its length, marking it as the link
        // that the click handler in events opens.
        documentListToSignCheckBoxTerms.setSpan(
                new UnderlineSpan(), 0,
                documentListToSignCheckBoxTerms.length(), 0);
        DocumentListToSignAlertTerms.setText(documentListToSignCheckBoxTerms);
        DocumentListToSignMainButton.setText(
                Preferencias.getDocumentListToSignMainButton());
    }

    /**
     * Wires the two click handlers; it relies on initialize having set every view field first.
     */
    private void events(){

        // Checks run in order (network, then checkbox), and nothing is sent and no control is
        // disabled until both pass.
        DocumentListToSignMainButton.setOnClickListener(v -> {
            if(Util.verifyAvailableNetwork(getContext())) {
                if(_TerminsoCondicionesCheckBox.isChecked()){
                    // Disabling the button and the checkbox blocks a second submission while a
                    // request is in flight; each error branch below turns them back on so the user
                    // can retry.
                    DocumentListToSignMainButton.setEnabled(false);
                    _TerminsoCondicionesCheckBox.setEnabled(false);
                    // The GPS factor preference decides whether a location is registered before
                    // signing or signing is requested alone.
                    if (PreferencesManager.getInstance().getFactorGps()){ //Registro con Callback
                        // The callback runs after the helper finishes and reads the outcome from
                        // MainActivity.responseUbication and responseDocumentsSigned rather than
                        // receiving it as arguments.
                        ClassHelper.enviarRegistrarUbicacionConCallback(requireContext(),requireActivity(),
                                ()->{
                            // Three outcomes: no location result gives the generic error; a
                            // location result without a signing result also gives the error; both
                            // present shows the final dialog. The location field is cleared in
                            // both inner branches so a later tap does not see a stale result.
                            if(((MainActivity) getActivity()).responseUbication !=null){
                                if(((MainActivity) getActivity()).responseDocumentsSigned !=null){
                                    ( (MainActivity) getActivity()).showDialogFinal(requireContext(),
                                            requireActivity());
                                    (((MainActivity) getActivity()).responseDocumentsSigned) = null;
                                }else{
                                    DocumentListToSignMainButton.setEnabled(true);
                                    _TerminsoCondicionesCheckBox.setEnabled(true);
                                    ((MainActivity) getActivity()).genericError(requireContext());
                                }
                                ((MainActivity) getActivity()).responseUbication=null;
                            }else {
                                DocumentListToSignMainButton.setEnabled(true);
                                _TerminsoCondicionesCheckBox.setEnabled(true);
                                ((MainActivity) getActivity()).genericError(requireContext());
                            }
                        });
                    }else{//Sin Registro de GPS
                        // Signing-only path; the callback again reads the result from
                        // MainActivity's field.
                        ClassHelper.enviarRequestDocumentSignConCallBack(requireContext(),requireActivity(),
                                () ->{
                            // On success the controls stay disabled and the signing result is
                            // cleared after the final dialog so it cannot be reused by a later
                            // tap.
                            if(((MainActivity) getActivity()).responseDocumentsSigned !=null){
                                ((MainActivity) getActivity()).showDialogFinal(requireContext(),
                                        requireActivity());
                                (((MainActivity) getActivity()).responseDocumentsSigned) = null;
                            }else{
                                DocumentListToSignMainButton.setEnabled(true);
                                _TerminsoCondicionesCheckBox.setEnabled(true);
                                ((MainActivity) getActivity()).genericError(requireContext());
                            }
                        });
                    }
                }else{
                    // With the checkbox unchecked only a message is shown; the controls were never
                    // disabled, so no re-enabling is needed.
                    Snackbar.make(root_view,
                            Preferencias.getDocumentListToSignAlertTerms(),
                            Snackbar.LENGTH_SHORT).show();
                }
            }else{
                Snackbar.make(root_view,
                        Preferencias.getGenericMessageNoNetwork(),
                        Snackbar.LENGTH_SHORT).show();
            }
        });

        // Tapping the terms text hands a fixed URL to whatever app handles ACTION_VIEW.
        DocumentListToSignAlertTerms.setOnClickListener(v ->{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://docs.example/privacy-policy.htm"));
            startActivity(intent);
        });
    }

    /**
     * Registers the stored coordinates for the current session user and, on code 1111, goes on to
     * request signing. A progress dialog is shown first and closed in both callbacks.
     */
    private void sendRegistrarUbicacion(){
        FirebaseUtil.log("Consumiendo Registrar Ubicación");
        DialogUtils.genericProgressDialog(requireContext(),
                Preferencias.getDialogProgressGenericMessage(),
                false);
        // Token, group id and user id come from PreferencesManager, and latitude and longitude
        // from Preferencias; the token is sent with a "Bearer " prefix.
        Call<ResponseUbication> listCall = factorApi.getRegistratUbicacion("Bearer "+
                        PreferencesManager.getInstance().getTokenSession(),
                PreferencesManager.getInstance().getGroupId(),
                PreferencesManager.getInstance().getUserId(),
                Preferencias.getLatitud(),
                Preferencias.getLongitud());
        // enqueue is asynchronous; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, so they can touch views directly.
        listCall.enqueue(new Callback<ResponseUbication>() {
                             @Override
                             public void onResponse(Call<ResponseUbication> listCall, Response<ResponseUbication> response) {
                                 DialogUtils.cerrarProgressDialog();
                                 // Accepts only a non-null body with status exactly 200; any other
                                 // status, such as 201, does not reach the inner checks.
                                 if(response.body() != null
                                         && response.isSuccessful()
                                         && response.code() == 200){
                                     if(response.body().getMo().getType().equals("success")){
                                         // The dto code must be non-null and non-empty before it
                                         // is compared; empty or null goes to the error screen.
                                         if(response.body().getDto().getCode() != null
                                                 && !response.body().getDto().getCode().equals("")){
                                             // Only the string "1111" chains to
                                             // sendRequestDocumentSign. Any other value, for
                                             // example "0000", shows a failure message, re-enables
                                             // the controls and opens the error screen.
                                             if(response.body().getDto().getCode().equals("1111")){
                                                 sendRequestDocumentSign();
                                             }else{
                                                 Snackbar.make(root_view,
                                                         "Falló el proceso de registro de ubicación.",
                                                         Snackbar.LENGTH_SHORT).show();
                                                 DocumentListToSignMainButton.setEnabled(true);
                                                 _TerminsoCondicionesCheckBox.setEnabled(true);
                                                 App.goFragmentError(getActivity(), null);
                                             }
                                         }else{
                                             DocumentListToSignMainButton.setEnabled(true);
                                             _TerminsoCondicionesCheckBox.setEnabled(true);
                                             App.goFragmentError(getActivity(), null);
                                         }

                                     }else{
                                         DocumentListToSignMainButton.setEnabled(true);
                                         _TerminsoCondicionesCheckBox.setEnabled(true);
                                         App.goFragmentError(getActivity(), null);
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseUbication> call, Throwable t) {
                                 // Failure logging records the exception and a message key;
                                 // appending "" turns a null message into the text "null" instead
                                 // of passing null.
                                 FirebaseUtil.recordException(t);
                                 FirebaseUtil.log("Error al consumir Registrar Ubicación");
                                 FirebaseUtil.setCustomKey("Error: ",t.getMessage() + "");
                                 DialogUtils.cerrarProgressDialog();
                                 DocumentListToSignMainButton.setEnabled(true);
                                 _TerminsoCondicionesCheckBox.setEnabled(true);
                                 App.goFragmentError(getActivity(), null);
                             }
                         }
        );
    }

    /**
     * Requests signing of the pending documents for the stored session, group and user, with the
     * same progress dialog handling as the location call.
     */
    private void sendRequestDocumentSign(){
        FirebaseUtil.log("Consumiendo Firmar Documentos");
        DialogUtils.genericProgressDialog(requireContext(),
                Preferencias.getDialogProgressGenericMessage(),
                false);
        Call<ResponseDocumentsSigned> listCall = documentscApi.getDocumenstSign("Bearer "+
                        PreferencesManager.getInstance().getTokenSession(),
                        PreferencesManager.getInstance().getGroupId(),
                        PreferencesManager.getInstance().getUserId());
        listCall.enqueue(new Callback<ResponseDocumentsSigned>() {
                             @Override
                             public void onResponse(Call<ResponseDocumentsSigned> listCall, Response<ResponseDocumentsSigned> response) {
                                 DialogUtils.cerrarProgressDialog();
                                 // Same acceptance rule as the location call: non-null body,
                                 // successful and status exactly 200.
                                 if (response.body() != null
                                         && response.isSuccessful()
                                         && response.code() == 200) {
                                     // On success the final dialog is shown and the controls stay
                                     // disabled.
                                     if (response.body().getMo().getType().equals("success")) {
                                         ((MainActivity) getActivity()).showDialogFinal(requireContext(),
                                                 requireActivity());
                                     } else {
                                         // A non-success type keeps the user on this screen with
                                         // the controls re-enabled and a retry message, unlike
                                         // onFailure, which also opens the error screen.
                                         DocumentListToSignMainButton.setEnabled(true);
                                         _TerminsoCondicionesCheckBox.setEnabled(true);
                                         Snackbar.make(root_view,
                                                 Preferencias.getGenericMessageErrorTryAgain(),
                                                 Snackbar.LENGTH_SHORT).show();
                                     }
                                 } else {
                                     DocumentListToSignMainButton.setEnabled(true);
                                     _TerminsoCondicionesCheckBox.setEnabled(true);
                                     Snackbar.make(root_view,
                                             Preferencias.getGenericMessageErrorTryAgain(),
                                             Snackbar.LENGTH_SHORT).show();
                                 }
                             }

                             @Override
                             public void onFailure(Call<ResponseDocumentsSigned> call, Throwable t) {
                                 // Network or parsing failure: logs the error, re-enables the
                                 // controls, closes the dialog, shows a retry message and then
                                 // navigates to the error screen.
                                 FirebaseUtil.recordException(t);
                                 FirebaseUtil.log("Error al consumir FirmarDocumento");
                                 FirebaseUtil.setCustomKey("Error: ",t.getMessage() + "");
                                 DocumentListToSignMainButton.setEnabled(true);
                                 _TerminsoCondicionesCheckBox.setEnabled(true);
                                 DialogUtils.cerrarProgressDialog();
                                 Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(),
                                         Snackbar.LENGTH_SHORT).show();
                                 App.goFragmentError(getActivity(), null);

                             }
                         }
        );
    }
}
