/*
 * Lets a user be looked up by document type and number, typed or scanned from a barcode, and then
 * loads that user's documents pending signature. A click runs two requests in a fixed order: the
 * user lookup stores the user's id and personal data in preferences, and only then does the
 * document request run, reading that stored id. When rows come back, they are saved as JSON and
 * the signature tray opens. The main button stays disabled while requests run and while the typed
 * number is shorter than eight characters.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.api.SessionApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.TipoDocumento;
import isdigital.firmalo.pe.model.pojo.ResponseFindUser;
import isdigital.firmalo.pe.model.response.ResponseDocumentsByDNI;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.TecladoUtils;
import isdigital.firmalo.pe.util.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindUserFragment extends Fragment {

    /**
     * Document type code sent to the lookup: the spinner position plus one. It stays 0 until the
     * spinner listener first runs.
     */
    private int kindOfDoc;
    /**
     * Starts as "DNI" and then follows the spinner's selected item; it only feeds the label and
     * scan-button texts.
     */
    private String kindOfDocText;
    private SessionApi sessionApi;
    private DocumentsApi documentsApi;
    private AppCompatSpinner kind_of_docs_spinner;
    private EditText edtFindUser;
    private TextView cbKindOfDocs, lblFindUser, scanButtonFindUser;
    private MaterialButton mainButtonFindUser;
    /**
     * Anchor view for every Snackbar in this fragment.
     */
    private View root_view;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_find, container, false);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initialize();
        fillSpinner();
        events();
    }

    private void fillSpinner() {
        // The ids 0 to 3 given to these items are not used for the request code; onItemSelected
        // derives the code from the position instead.
        List<TipoDocumento> items = new ArrayList<>();
        items.add(new TipoDocumento(0, "DNI"));
        items.add(new TipoDocumento(1, "RUC"));
        items.add(new TipoDocumento(2, "PASAPORTE"));
        items.add(new TipoDocumento(3, "CE"));

        ArrayAdapter<TipoDocumento> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kind_of_docs_spinner.setAdapter(adapter);
    }

    private void initialize() {
        // Reads views through getView(), so it must run after onCreateView has returned a view, as
        // it does from onViewCreated.
        kind_of_docs_spinner = getView().findViewById(R.id.kind_of_docs_spinner);
        cbKindOfDocs = getView().findViewById(R.id.cbKindOfDocs);
        lblFindUser = getView().findViewById(R.id.lblFindUser);
        edtFindUser = getView().findViewById(R.id.edtFindUser);
        scanButtonFindUser = getView().findViewById(R.id.scanButtonFindUser);
        mainButtonFindUser = getView().findViewById(R.id.mainButtonFindUser);
        kindOfDocText = "DNI";

        cbKindOfDocs.setText("Seleccione su tipo de documento:");
        lblFindUser.setText("Ingrese el número de su " + kindOfDocText + ":");
        edtFindUser.setHint("Número de documento");
        scanButtonFindUser.setText("Escanear " + kindOfDocText);
        mainButtonFindUser.setText(Html.fromHtml("Buscar contratos"));

        // Both APIs are built from the same Retrofit instance.
        documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        sessionApi = RetrofitClient.getRetrofitInstanceInsolutions().create(SessionApi.class);
    }

    private void events() {
        mainButtonFindUser.setOnClickListener(view -> {
            // The length check and the empty-string check both reject an empty field with the same
            // message. Network availability is checked before any request starts.
            if (edtFindUser.length() > 0) {
                if (!edtFindUser.getText().toString().equals("")) {
                    if (Util.verifyAvailableNetwork(requireContext())) {
                        // Disabled here so a second click cannot start a parallel lookup. Each
                        // terminal path of the two requests enables it again.
                        mainButtonFindUser.setEnabled(false);
                        TecladoUtils.ocultarTeclado(requireActivity());
                        sendRequestFindUser();
                    } else {
                        Snackbar.make(root_view, "Sin conexión, verifique su conexión a internet", Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(root_view, "Ingrese el número de su documento.", Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(root_view, "Ingrese el número de su documento.", Snackbar.LENGTH_SHORT).show();
            }
        });

        // Starts the ZXing scanner bound to this fragment, so the result comes back through
        // onActivityResult below.
        scanButtonFindUser.setOnClickListener(view -> IntentIntegrator.forSupportFragment(this).initiateScan());

        edtFindUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s != "") {
                        // At least eight characters enables the main button. For example,
                        // "1234567" (7) leaves it disabled and "12345678" enables it.
                        if (s.length() >= 8) {
                            mainButtonFindUser.setEnabled(true);
                        } else {
                            mainButtonFindUser.setEnabled(false);
                        }
                    } else {
                        mainButtonFindUser.setEnabled(false);
                    }
                } else {
                    mainButtonFindUser.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        kind_of_docs_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // Maps the position to the code sent in the lookup. For example, "PASAPORTE" at
                // position 2 gives kindOfDoc 3, sent as "3".
                kindOfDoc = position + 1;
                // Uses the selected item's string form as the label text.
                kindOfDocText = parent.getItemAtPosition(position) + "";
                lblFindUser.setText("Ingrese el número de su " + kindOfDocText + ":");
                scanButtonFindUser.setText("Escanear " + kindOfDocText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void sendRequestListDocuments() {
        DialogUtils.genericProgressDialog(requireContext(), getString(R.string.dialog_pleaseWait), false);
        // Depends on the user id stored by the lookup callback just before this call; calling it
        // on its own would query whatever id preferences already held.
        Call<ResponseDocumentsByDNI> call = documentsApi.getDocumentsByDNI("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getUserId(), "", 0, 1, 20, 1);
        call.enqueue(new Callback<ResponseDocumentsByDNI>() {
            @Override
            public void onResponse(Call<ResponseDocumentsByDNI> call, Response<ResponseDocumentsByDNI> response) {
                DialogUtils.cerrarProgressDialog();
                // Re-enabled before the attached check, so the button recovers even when the reply
                // is dropped.
                mainButtonFindUser.setEnabled(true);
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getMo().getType().equals("success")) {
                        // A success reply with zero rows shows a notice and stays on this screen;
                        // at least one row navigates on.
                        if (response.body().getDto().getRows().size() != 0) {
                            Gson gson = new Gson();
                            // The rows are serialized to JSON with Gson and stored as a string in
                            // preferences before the signature tray is opened.
                            String list = gson.toJson(response.body().getDto().getRows());
                            PreferencesManager.getInstance().setAllDocumentsPendingSigning(list);
                            App.goFragmentSpecialSignatureTray(requireActivity(), null);
                        } else {
                            Snackbar.make(root_view, "No se han encontrado documentos pendientes de firma", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        ((MainActivity) getActivity()).genericError(requireContext());
                    }
                } else {
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseDocumentsByDNI> call, Throwable t) {
                mainButtonFindUser.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                t.printStackTrace();
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
            }
        });
    }

    private void sendRequestFindUser() {
        DialogUtils.genericProgressDialog(requireContext(), getString(R.string.dialog_pleaseWait), false);
        // Sends the numeric type code as a string along with the raw typed number.
        Call<ResponseFindUser> call = sessionApi.FindUserbyID("Bearer " + PreferencesManager.getInstance().getTokenSession(), String.valueOf(kindOfDoc), edtFindUser.getText().toString());
        call.enqueue(new Callback<ResponseFindUser>() {
            @Override
            public void onResponse(Call<ResponseFindUser> call, Response<ResponseFindUser> response) {
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    // On "success" the user's id, document number, names and document type are
                    // stored in preferences, and the document request is chained. Any other type
                    // shows the first server message and frees the button.
                    if (response.body().getMo().getType().equals("success")) {
                        PreferencesManager.getInstance().setUserId(response.body().getDto().getId());
                        PreferencesManager.getInstance().setClientDni(response.body().getDto().getNumeroDocumento());
                        PreferencesManager.getInstance().setClientName(response.body().getDto().getNombres());
                        PreferencesManager.getInstance().setClientLastname(response.body().getDto().getApellidomaterno());
                        PreferencesManager.getInstance().setClientFirstname(response.body().getDto().getApellidopaterno());
                        PreferencesManager.getInstance().setKindOfDocument(response.body().getDto().getTipoDocumentoId());
                        // The button stays disabled here; the document request's callbacks enable
                        // it.
                        sendRequestListDocuments();
                    } else {
                        List<Object> lista = response.body().getMo().getListMessage();
                        Snackbar.make(root_view, lista.get(0).toString(), Snackbar.LENGTH_SHORT).show();
                        mainButtonFindUser.setEnabled(true);
                    }
                } else {
                    ((MainActivity) getActivity()).genericError(requireContext());
                    mainButtonFindUser.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseFindUser> call, Throwable t) {
                DialogUtils.cerrarProgressDialog();
                t.printStackTrace();
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
                mainButtonFindUser.setEnabled(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the result is not the scanner's, and that case is
        // handed to the superclass.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            if (scanningResult.getContents() != null) {
                String dni = scanningResult.getContents();
                // Scans shorter than eight characters are ignored, matching the text watcher's
                // threshold. Longer ones enable the button and fill the field, which also fires
                // the watcher.
                if (dni.length() >= 8) {
                    mainButtonFindUser.setEnabled(true);
                    edtFindUser.setText(dni);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
