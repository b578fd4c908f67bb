/*
 * Shows the user's documents pending signature and starts signing for the ones they select. The
 * list is built from JSON already stored in PreferencesManager. Rows whose cycle ids were saved
 * for the current user are filtered out. When the user taps the main button with the terms box
 * checked, the selected ids go to a group-id request, then to a pending-documents request for that
 * group. That response sets factor and retry flags in the PreferencesManager singleton. The
 * fragment then opens the first matching verification screen, or shows a dialog naming documents
 * with no attempts left. The group id saved by the first request is read back by the second, so
 * the two calls must run in that order.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.DocumentsApi;
import isdigital.firmalo.pe.api.FactorApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.args.DocFactorReintento;
import isdigital.firmalo.pe.model.args.Documents;
import isdigital.firmalo.pe.model.args.ListDocumentPending;
import isdigital.firmalo.pe.model.response.ResponseDocuments;
import isdigital.firmalo.pe.model.response.ResponseDocumentsByDNI;
import isdigital.firmalo.pe.model.response.ResponseGenerateGroupId;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.adapter.AdapterDocumentPending;
import isdigital.firmalo.pe.util.App;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * SpecialSignatureTrayFragment
 *
 * Fragmento para consumir el servicio y mostrar la lista de documentos pendientes por firmar de
 * un usuario específico.
 */
public class SpecialSignatureTrayFragment extends Fragment {

    /**
     * Inflated layout kept from onCreateView; initialize finds the recycler in it and every
     * Snackbar is anchored to it.
     */
    private View root_view;
    private MaterialButton SignatureTrayMainButton;
    private TextView SignatureTraysubtitle1;
    private TextView SignatureTrayHeaderLabel;
    private TextView signatureTrayMainCheckbox;

    private int statusCode;
    private String statusDescription;

    private Toolbar toolbar;
    private TextView txtUserName;
    private TextView txtUserDNI;
    private TextView btnConfiguration;

    private View vista;
    private LinearLayout _LayoutMarcarTodos;
    private TextView _MarcarTodosText;
    private AppCompatCheckBox _MarcarTodosCheckBox;

    private DocumentsApi documentsApi;
    private FactorApi factorApi;

    private RecyclerView recyclerView;
    private AdapterDocumentPending adapterDocumentPending;

    /**
     * Filled by sendDocumentList with pairs whose attempt count is zero; cleared at the start of
     * each response so a second tap does not mix groups.
     */
    private List<DocFactorReintento> docFactorReintentosCero;
    /**
     * Filled by sendDocumentList with pairs that have an order and a positive attempt count;
     * compared against the zero list to find blocked documents.
     */
    private List<DocFactorReintento> docFactorReintentosMayoACero;

    private int totalIntentosOtp = 0;
    private int totalIntentosOtc = 0;
    private int totalIntentosEiv = 0;
    private int totalIntentosGps = 0;
    private int totalIntentos4Finger = 0;
    private int totalIntentosFacial = 0;
    private int totalIntentosCertRemoto = 0;

    /**
     * Stored signed-ids value split on "-": index 0 is the user id and index 1 the cycle id list,
     * when a user part is present.
     */
    String[] part_usuario_docs;
    /**
     * Cycle ids from the stored value, split on ", ", that obtenerDocumentosListaBandeja hides
     * from the tray.
     */
    String[] partes;

    private TextView txtSignatureTraySignAlertTerms;
    private AppCompatCheckBox chkTerminos;

    public List<ResponseDocuments.ListDto> listDtoQR;
    /**
     * Rows parsed from the stored pending-signature JSON, replaced on each load.
     */
    public List<ResponseDocumentsByDNI.Row> listDtoBandeja;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in root_view because initialize looks up the recycler through it and the Snackbars
        // use it as their anchor.
        root_view = inflater.inflate(R.layout.content_special_signature_tray, container, false);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialize must run before events, because events attaches listeners to the views and
        // the adapter that initialize creates; the list load comes after both so the adapter
        // already exists.
        Timber.e("onViewCreated");

        ((MainActivity) getActivity()).setToolbarToMainActivity();

        initialize(view);
        events();

        ((MainActivity) getActivity()).onResultado();
        ((MainActivity) getActivity()).habilitarPermisosyServicio();

        // Fills the adapter from the preferences JSON; no network call is made at this point.
        obtenerDocumentosListaBandeja();

        FirebaseUtil.log("Inicializando vista de Documentos Pendientes de Firma");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears every row and the "select all" box each time the fragment returns to the front,
        // so a selection made before leaving is not kept.
        adapterDocumentPending.selectAll(false);
        _MarcarTodosCheckBox.setChecked(false);

        //Evitar mostrar MainToolbar en otros fragments
        ((MainActivity) getActivity()).hideMainToolbar();

        Timber.e("onResume");
    }

    @Override
    public void onPause() {
        // Pairs with onResume: the main toolbar is hidden while this fragment is in front and
        // shown again when it pauses.
        super.onPause();
        Timber.e("onPause");
        ((MainActivity) getActivity()).showMainToolbar();
    }

    /**
     * Binds the views, creates the two API clients and the list adapter, empties the working
     * lists, and copies the on-screen texts from Preferencias.
     */
    private void initialize(View view) {

        //Configurando vista
        SignatureTraysubtitle1 = view.findViewById(R.id.SignatureTraysubtitle1);
        _MarcarTodosCheckBox = view.findViewById(R.id.chkMarcarTodos);
        txtSignatureTraySignAlertTerms = view.findViewById(R.id.txtSignatureTraySignAlertTerms);
        chkTerminos = view.findViewById(R.id.chkTerminos);

        _LayoutMarcarTodos = view.findViewById(R.id.linearMarcarTodos);
        SignatureTrayMainButton = view.findViewById(R.id.SignatureTrayMainButton);
        SignatureTrayHeaderLabel = view.findViewById(R.id.SignatureTrayHeaderLabel);
        signatureTrayMainCheckbox = view.findViewById(R.id.signatureTrayMainCheckbox);

        // Both API interfaces are created from the same Retrofit instance.
        documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        factorApi = RetrofitClient.getRetrofitInstanceInsolutions().create(FactorApi.class);

        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells the RecyclerView that its own size does not change with adapter content, so it can
        // skip resizing when the data changes.
        recyclerView.setHasFixedSize(true);
        adapterDocumentPending = new AdapterDocumentPending();
        recyclerView.setAdapter(adapterDocumentPending);

        // Starts the working lists empty so the later size checks and the clear calls in
        // sendDocumentList never see null.
        docFactorReintentosCero = new ArrayList<>();
        docFactorReintentosMayoACero = new ArrayList<>();
        listDtoBandeja = new ArrayList<>();

        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

        SignatureTraysubtitle1.setText(Preferencias.getSignatureTraysubtitle1());
        SignatureTrayHeaderLabel.setText(Preferencias.getSignatureTrayHeaderLabel());
        signatureTrayMainCheckbox.setText(Preferencias.getSignatureTrayMainCheckbox());
        SignatureTrayMainButton.setText(Preferencias.getSignatureTrayMainButton());

        // The terms label is underlined over its full length so it reads as a link; the tap
        // handler in events opens the policy page.
        SpannableString contentUnderLineLinkTerms = new SpannableString(Preferencias.getDocumentListToSignCheckBoxTerms());
        contentUnderLineLinkTerms.setSpan(new UnderlineSpan(), 0, contentUnderLineLinkTerms.length(), 0);
        txtSignatureTraySignAlertTerms.setText(contentUnderLineLinkTerms);
    }

    /**
     * Wires the main button, the "select all" row, taps on list items and the terms link.
     */
    private void events() {
        SignatureTrayMainButton.setOnClickListener(view -> {
            // Accepting the terms is required before the selection is read; otherwise only a
            // Snackbar warning is shown.
            if (chkTerminos.isChecked()) {
                obtenerDocumentosSeleccionados();
            } else {
                Snackbar.make(root_view, Preferencias.getDocumentListToSignAlertTerms(), Snackbar.LENGTH_SHORT).show();
            }
        });

        _LayoutMarcarTodos.setOnClickListener(view -> {
            // The whole row toggles the box; the adapter selection and the box state are always
            // changed together so they stay in sync.
            if (!_MarcarTodosCheckBox.isChecked()) {
                adapterDocumentPending.selectAll(true);
                _MarcarTodosCheckBox.setChecked(true);
                // Posted so the scroll runs after the RecyclerView has processed the selection
                // change; it scrolls to the last item.
                recyclerView.post(() -> recyclerView.smoothScrollToPosition(adapterDocumentPending.getItemCount() - 1));
            } else {
                adapterDocumentPending.selectAll(false);
                _MarcarTodosCheckBox.setChecked(false);
            }
        });

        // Passes the tapped item under the key "document" as a Serializable to the detail screen.
        adapterDocumentPending.setOnItemClickListener(documentResponse -> {
            Bundle arguments = new Bundle();
            arguments.putSerializable("document", documentResponse);
            App.goFragmentDocumentDetail(getActivity(), arguments);
        });

        txtSignatureTraySignAlertTerms.setOnClickListener(view -> {
            // Opens the fixed policy URL with ACTION_VIEW, so any app that handles web links can
            // show it.
            Intent launchTyC = new Intent(Intent.ACTION_VIEW);
            launchTyC.setData(Uri.parse("https://services.signing.example/docs/politica-privacidad.htm"));
            startActivity(launchTyC);
        });
    }

    /**
     * Collects the ids of the checked documents and, with a network present, starts the group-id
     * request with them as a comma-separated string.
     */
    private void obtenerDocumentosSeleccionados() {
        List<Documents> listaDocumentos =
                adapterDocumentPending.getIds();

        StringBuilder documetsToSigns = new StringBuilder();
        int cont = 0;

        // cont counts every document the adapter returns, selected or not; the loop only logs the
        // checked ones.
        for (Documents documents : listaDocumentos) {
            if (documents.getEstado())
                Timber.e(documents.getItem() + " " + documents.getId() + " " + documents.getEstado());
            cont++;
        }

        //Validaciones
        if (cont > 0) {
            // Network availability is checked before any id is gathered; without it only the
            // no-network Snackbar is shown.
            if (Util.verifyAvailableNetwork(getContext())) {
                for (Documents documents : listaDocumentos) {
                    if (documents.getEstado()) {
                        documetsToSigns.append(documents.getId()).append(", "); //para mostrar los seleccionados separados con coma
                    }
                }

                // An empty builder means no row was checked, so the no-selection message is shown
                // instead.
                if (!documetsToSigns.toString().equals("")) {
                    // The button stays disabled while requests are in flight so a second tap
                    // cannot start another group. It is re-enabled on each failure path of the
                    // group id and pending-documents requests and when the no-attempts dialog
                    // closes.
                    SignatureTrayMainButton.setEnabled(false);
                    // Removes the trailing ", " from the last append; ids 4 and 9 give "4, 9, "
                    // and become "4, 9".
                    documetsToSigns = new StringBuilder(documetsToSigns.substring(0, documetsToSigns.length() - 2));
                    // The same id string is kept in a static field on MainActivity as well as
                    // being sent to the request.
                    MainActivity.listaDocsSigns = documetsToSigns.toString();

                    sendRequestGenerateGroupID(documetsToSigns.toString());
                } else {
                    Snackbar.make(root_view, Preferencias.getSignatureTrayAlertNoItemSelected(), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(root_view, Preferencias.getGenericMessageNoNetwork(), Snackbar.LENGTH_SHORT).show();
            }
        } else {
            Snackbar.make(root_view, Preferencias.getSignatureTrayAlertNoItemSelected(), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the tray from the stored pending-signature JSON. Each row is turned into a
     * ListDocumentPending with display dates, and rows already recorded for the current user are
     * dropped.
     */
    private void obtenerDocumentosListaBandeja() {
        try {
            List<ListDocumentPending> documentsPendingList = new ArrayList<>();

            // Gson reads the stored value as an array of rows; only ParseException from the date
            // parsing below is caught here.
            ResponseDocumentsByDNI.Row[] responseRows =
                    new Gson().fromJson(PreferencesManager.getInstance().getAllDocumentsPendingSigning(), ResponseDocumentsByDNI.Row[].class);

            listDtoBandeja = Arrays.asList(responseRows);

            // Parseo de Fechas
            SimpleDateFormat sdfInicial = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            SimpleDateFormat sdfFinal = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date fechaInicial;
            Date fechaFinal;

            for (ResponseDocumentsByDNI.Row row : responseRows) {

                ListDocumentPending documentSigningResponse = new ListDocumentPending();

                String nombreSinExtension = row.getFormatoArchivo().getDescripcionCorta().replace(".pdf", "");
                if (nombreSinExtension.contains(".PDF")) {
                    nombreSinExtension.replace(".PDF", "");
                }

                String documentCicloId = String.valueOf(row.getFormatoArchivoCicloId());
                String documentId = String.valueOf(row.getFormatoArchivoId());
                String nombreArchivo = String.valueOf(row.getFormatoArchivo().getNombreArchivo());
                // Concatenating with "" turns the expedient number into a string even when it is
                // not one; an empty result is shown as "-" below.
                String documentExpedient_RowView = "" + row.getFormatoArchivo().getNroExpediente();
                String documentCompany = row.getFormatoArchivo().getEmpresa().getRazonSocial();
                String documentRuc = row.getFormatoArchivo().getEmpresa().getRuc();
                String documentArea = row.getFormatoArchivo().getArea().getNombre();
                String documentDescrpAcortada = row.getFormatoArchivo().getDescripcionCorta();
                String documentDescrpLarga = row.getFormatoArchivo().getDescripcionArchivo();
                String documentTemplate = row.getFormatoArchivo().getTipoFormato().getNombre();

                // A timestamp that does not match the pattern throws ParseException, which stops
                // the whole load and shows the generic error Snackbar.
                fechaInicial = sdfInicial.parse(row.getFormatoArchivo().getFechaFirmaDesde());
                fechaFinal = sdfInicial.parse(row.getFormatoArchivo().getFechaFirmaHasta());

                if (documentExpedient_RowView.equals("")) {
                    documentExpedient_RowView = "-";
                }

                documentSigningResponse.documentID = documentId;
                documentSigningResponse.documentCicloID = documentCicloId;
                documentSigningResponse.nombreArchivo = nombreArchivo;
                documentSigningResponse.documentExpedient = documentExpedient_RowView;
                documentSigningResponse.documentArea = documentArea;
                documentSigningResponse.documentCompany = documentCompany;
                documentSigningResponse.documentRuc = documentRuc;
                documentSigningResponse.documentDateStart = sdfFinal.format(fechaInicial);
                documentSigningResponse.documentDateexpiration = sdfFinal.format(fechaFinal);
                documentSigningResponse.documentDescriptionShort = documentDescrpAcortada;
                documentSigningResponse.documentDescriptionLong = documentDescrpLarga;
                documentSigningResponse.documentTemplate = documentTemplate;
                // Every row built here starts with its check flag set to true.
                documentSigningResponse.check = true;

                // Formato (MainActivity): "idUsuario-idCiclo1, idCiclo2, ..." o vacío
                String[] fields_docs = PreferencesManager.getInstance().getDocsSignIds().split("-");
                part_usuario_docs = fields_docs;

                int idUsuarioDocs;
                int userId;
                // The else branch runs when the stored value is empty. Both user ids are then 0,
                // so they compare equal. partes is then [""], which matches no id, so every row is
                // listed.
                if (!fields_docs[0].equals("")) {
                    idUsuarioDocs = Integer.parseInt(part_usuario_docs[0]);
                    userId = PreferencesManager.getInstance().getUserId();
                    partes = part_usuario_docs[1].split(", ");
                } else {
                    partes = part_usuario_docs[0].split(", ");
                    idUsuarioDocs = 0;
                    userId = 0;
                }

                // A row is left out only when its cycle id is among the parts and the stored user
                // is the current one.
                if (!Arrays.asList(partes).contains(documentCicloId) || idUsuarioDocs != userId) {
                    documentsPendingList.add(documentSigningResponse);
                }
            }

            // An empty result is passed to the adapter as null instead of an empty list.
            if (documentsPendingList.size() > 0) {
                adapterDocumentPending.setDocuments(documentsPendingList);
            }
            else {
                adapterDocumentPending.setDocuments(null);
            }

            // A full refresh is needed because setDocuments replaces the whole data set.
            adapterDocumentPending.notifyDataSetChanged();

        } catch (ParseException e) {
            Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(), Snackbar.LENGTH_SHORT).show();
            FirebaseUtil.log("Error al cargar los documentos pendientes de firma");
            FirebaseUtil.setCustomKey("Error: ", "" + e.getMessage());
        }

    }

    /**
     * Asks the server for a group id covering the selected documents, using the session token as a
     * Bearer header and the stored user id; on success it chains to sendDocumentList.
     */
    private void sendRequestGenerateGroupID(String documentsIDs) {
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        documentsApi.getGenerateGroupID("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getUserId(),
                documentsIDs).enqueue(new Callback<ResponseGenerateGroupId>() {
            @Override
            public void onResponse(Call<ResponseGenerateGroupId> call, Response<ResponseGenerateGroupId> response) {
                // The progress dialog is closed before the isAdded check, so it is dismissed even
                // when the fragment has already been detached.
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                // A reply counts as success only with a body, a successful status, code 200 and an
                // mo type of "success"; every other reply re-enables the button and shows the
                // generic error.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getMo().getType().equals("success")) {
                        // Saved before sendDocumentList runs, because that request reads the group
                        // id back from preferences.
                        PreferencesManager.getInstance().setGroupId(response.body().getDto().getGrupoId());
                        sendDocumentList();
                    } else {
                        SignatureTrayMainButton.setEnabled(true);
                        ((MainActivity) getActivity()).genericError(requireContext());
                    }
                } else {
                    SignatureTrayMainButton.setEnabled(true);
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseGenerateGroupId> call, Throwable t) {
                // The failure is logged, and the button and dialog are reset before the isAdded
                // check, so those field updates happen even if the fragment is detached.
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir GenerarGrupoFormatoArchivoCiclo");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                SignatureTrayMainButton.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
            }
        });
    }

    /**
     * Fetches the documents of the saved group, stores them as JSON, works out which signing
     * factors to enable and their retry counts, and then picks the next screen.
     */
    private void sendDocumentList() {
        Timber.e("OBTENIENDO DOCUMENTOS A FIRMAR - GET PENDIENTES");
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        documentsApi.getPendientes("Bearer " + PreferencesManager.getInstance().getTokenSession(),
                PreferencesManager.getInstance().getGroupId(),
                PreferencesManager.getInstance().getUserId()).enqueue(new Callback<ResponseDocuments>() {
            @Override
            public void onResponse(Call<ResponseDocuments> call, Response<ResponseDocuments> response) {
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    if (response.body().getMo().getType().equals("success")) {
                        // The document list from the response is saved to preferences as JSON.
                        String listAux = new Gson().toJson(response.body().getListDto()); //lista de documentos
                        PreferencesManager.getInstance().setDocumentsSelectedPendingSigning(listAux);

                        //comenzamos asignando prefereces falso para todos los factores, la api retorna true los factores que deben ejecutarse.
                        PreferencesManager.getInstance().setFactorOtc(false);
                        PreferencesManager.getInstance().setFactorOtp(false);
                        PreferencesManager.getInstance().setFactorIdValidator(false);
                        PreferencesManager.getInstance().setFactorGps(false);
                        PreferencesManager.getInstance().setFactorForFinger(false);
                        PreferencesManager.getInstance().setFactorFacetec(false);
                        PreferencesManager.getInstance().setFactorFacetecWithDocument(false);
                        PreferencesManager.getInstance().setFactorCertificadoRemoto(false);

                        //para la lista de documetnos que tiene en el campo factor contingencia.
                        PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(false);
                        PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(false);

                        PreferencesManager.getInstance().setDocWith4F(false);
                        PreferencesManager.getInstance().setTotalReintentosOtc(0);
                        PreferencesManager.getInstance().setTotalReintentosOtp(0);
                        PreferencesManager.getInstance().setTotalReintentosEIV(0);
                        PreferencesManager.getInstance().setTotalReintentos4Finger(0);
                        PreferencesManager.getInstance().setTotalReintentosFacial(0);
                        PreferencesManager.getInstance().setTotalReintentosGPS(0);
                        PreferencesManager.getInstance().setTotalReintentosCertRemoto(0);

                        // The two retry lists are fields, so they are emptied before each response
                        // is processed.
                        if (docFactorReintentosCero.size() > 0) {
                            docFactorReintentosCero.clear();
                        }
                        if (docFactorReintentosMayoACero.size() > 0) {
                            docFactorReintentosMayoACero.clear();
                        }

                        // Flags are combined across all documents: any document that needs a
                        // factor enables it for the whole group.
                        for (ResponseDocuments.ListDto documentsPendingSigning : response.body().getListDto()) {
                            /**Habilito o desabilito los factores de acuerdo al orden.*/
                            for (ResponseDocuments.ListDto.Tipoformato.Factores factores : documentsPendingSigning.getTipoformato().getFactores()) {
                                /**Recorriendo para habilitar o deshabilitar los factores*/
                                if (factores.getOrden() == null) {
                                    if (factores.getFactorId() == 1) {
                                        PreferencesManager.getInstance().setFactorOtc(true);
                                    } else if (factores.getFactorId() == 2) {
                                        PreferencesManager.getInstance().setFactorOtp(true);
                                    } else if (factores.getFactorId() == 3) {
                                        PreferencesManager.getInstance().setFactorIdValidator(true);
                                    } else if (factores.getFactorId() == 4) {
                                        PreferencesManager.getInstance().setFactorGps(true);
                                    } else if (factores.getFactorId() == 5) {
                                        PreferencesManager.getInstance().setFactorForFinger(true);
                                        PreferencesManager.getInstance().setDocWith4F(true);
                                    } else if (factores.getFactorId() == 7) {
                                        PreferencesManager.getInstance().setFactorFacetec(true);
                                    } else if (factores.getFactorId() == 8) {
                                        // Id 8 turns on the remote-certificate and OTP flags, and
                                        // also the finger flag unless the stored
                                        // getCertificadoRemoto value is true.
                                        PreferencesManager.getInstance().setFactorCertificadoRemoto(true);
                                        PreferencesManager.getInstance().setFactorOtp(true);
                                        if (!PreferencesManager.getInstance().getCertificadoRemoto()) {
                                            PreferencesManager.getInstance().setFactorForFinger(true);
                                        }
                                    } else if (factores.getFactorId() == 9) {
                                        PreferencesManager.getInstance().setFactorIdValidator(true);
                                    } else if (factores.getFactorId() == 10) {
                                        PreferencesManager.getInstance().setFactorFacetecWithDocument(true);
                                    }
                                }

                                // Factors with an order are split by attempt count: zero goes to
                                // docFactorReintentosCero, and since zero is handled first, the
                                // else branch receives only positive counts.
                                if (factores.getOrden() != null && factores.getIntentos() == 0) {
                                    /**Para mostrar el error al usuario.*/
                                    docFactorReintentosCero.add(new DocFactorReintento(documentsPendingSigning.getId(),
                                            factores.getFactorId(), factores.getOrden(), factores.getIntentos()));

                                    // Id 5 sets the 4F contingency flag; any other ordered factor
                                    // sets the facial contingency flag, both in this branch and in
                                    // the next one.
                                    if (factores.getFactorId() == 5) {
                                        PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(true);
                                    } else {
                                        PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(true);
                                    }

                                } else if (factores.getOrden() != null && factores.getIntentos() >= 0) {
                                    /**Se lista todos los documentos y los factores.*/
                                    docFactorReintentosMayoACero.add(new DocFactorReintento(documentsPendingSigning.getId(),
                                            factores.getFactorId(), factores.getOrden(), factores.getIntentos()));

                                    /** logica para de contingencia para seleccionar el metodo otp contingencia*/
                                    if (factores.getFactorId() == 5) {
                                        PreferencesManager.getInstance().setFACTOR_Contingencia4F_OTP(true);
                                    } else {
                                        PreferencesManager.getInstance().setFACTOR_ContingenciaFacial_OTP(true);
                                    }

                                    if (factores.getFactorId() == 1) {
                                        PreferencesManager.getInstance().setFactorOtc(true);
                                        // Each retry total is overwritten per factor, so with
                                        // several documents the value from the last one processed
                                        // is kept.
                                        PreferencesManager.getInstance().setTotalReintentosOtc(factores.getIntentos());
                                    } else if (factores.getFactorId() == 2) {
                                        PreferencesManager.getInstance().setFactorOtp(true);
                                        PreferencesManager.getInstance().setTotalReintentosOtp(factores.getIntentos());
                                    } else if (factores.getFactorId() == 3) {
                                        PreferencesManager.getInstance().setFactorIdValidator(true);
                                    } else if (factores.getFactorId() == 4) {
                                        PreferencesManager.getInstance().setFactorGps(true);
                                        PreferencesManager.getInstance().setTotalReintentosGPS(factores.getIntentos());
                                    } else if (factores.getFactorId() == 5) {
                                        PreferencesManager.getInstance().setFactorForFinger(true);
                                        PreferencesManager.getInstance().setTotalReintentos4Finger(factores.getIntentos());
                                    } else if (factores.getFactorId() == 7) {
                                        PreferencesManager.getInstance().setFactorFacetec(true);
                                        PreferencesManager.getInstance().setTotalReintentosFacial(factores.getIntentos());
                                    } else if (factores.getFactorId() == 8) {
                                        PreferencesManager.getInstance().setFactorCertificadoRemoto(true);
                                        PreferencesManager.getInstance().setFactorOtp(true);
                                        if (!PreferencesManager.getInstance().getCertificadoRemoto()) {
                                            PreferencesManager.getInstance().setFactorForFinger(true);
                                        }
                                        PreferencesManager.getInstance().setTotalReintentosCertRemoto(factores.getIntentos());
                                    } else if (factores.getFactorId() == 9) {
                                        PreferencesManager.getInstance().setFactorIdValidator(true);
                                    } else if (factores.getFactorId() == 10) {
                                        PreferencesManager.getInstance().setFactorFacetecWithDocument(true);
                                    }

                                }

                            }

                            /*Obtener la configuracion de Veridium , retorna y guarda lo datos.*/
                            MainActivity activity = (MainActivity) getActivity();
                            activity.obtenerYAsignarConfiguracionVeridium(documentsPendingSigning.getArchivo());

                        }

                        // idCero ends up holding each document that has a zero-attempt factor and
                        // no factor with attempts left, each id once.
                        List<DocFactorReintento> idCero = new ArrayList<>();
                        List<Integer> docidCero = new ArrayList<>();
                        for (DocFactorReintento docIdFactorIntento : docFactorReintentosCero) {
                            docidCero.add(docIdFactorIntento.getIddoc());
                        }

                        String sMayorCero = "";
                        String docIdAdd = "";
                        for (DocFactorReintento docIdFactorIntentoMayorACero : docFactorReintentosMayoACero) {
                            // Builds a list such as "2,12," with a trailing comma, so every id is
                            // followed by a comma.
                            sMayorCero += docIdFactorIntentoMayorACero.getIddoc() + ",";
                        }

                        // Example: zero-attempt ids [3, 3, 12] and sMayorCero "2,12,": the first 3
                        // is added and recorded in docIdAdd, the second 3 is found in docIdAdd and
                        // skipped, and 12 is found in ",2,12," and skipped, leaving [3].
                        for (int i = 0; i < docFactorReintentosCero.size(); i++) {
                            // Se compara el id completo entre comas para no confundir, por ejemplo, 2 con 12
                            String idBuscado = "," + docidCero.get(i).toString() + ",";
                            if (!("," + sMayorCero).contains(idBuscado)) {
                                boolean existencia = false;
                                // Only the document id is used later; the factor, order and
                                // attempt count are set to zero.
                                DocFactorReintento docIdFactorIntentoCero = new DocFactorReintento(Integer.parseInt(docidCero.get(i).toString()), 0, 0, 0);
                                if (("," + docIdAdd).contains(idBuscado)) {
                                    existencia = true;
                                } else {
                                    docIdAdd += Integer.parseInt(docidCero.get(i).toString()) + ",";
                                }

                                if (!existencia)
                                    idCero.add(docIdFactorIntentoCero);
                            }
                        }

                        // With no blocked document, the first enabled flag in this order picks the
                        // screen: finger, facial, facial with document, OTP, then OTC; if none is
                        // set, the error screen opens.
                        if (idCero.size() == 0) {
                            if (PreferencesManager.getInstance().getFactorForFinger()) {
                                App.goFragmentVeridium(getActivity(), null);
                            } else if (PreferencesManager.getInstance().getFactorFacetec()) {
                                App.goFragmentFacetec(getActivity(), null);
                            } else if (PreferencesManager.getInstance().getFactorFacetecWithDocument()) {
                                App.goFragmentFacetecWithDocument(requireActivity(), null);
                            } else if (PreferencesManager.getInstance().getFactorOtp()) {
                                App.goFragmentValidateOTP(getActivity(), null);
                            } else if (PreferencesManager.getInstance().getFactorOtc()) {
                                App.goFragmentValidateOTP(getActivity(), null);
                            } else {
                                App.goFragmentError(getActivity(), null);
                            }
                        } else {
                            // The button stays disabled here and is re-enabled when the dialog's
                            // accept button is pressed.
                            dialogoNoIntentos(idCero);
                        }

                    } else {
                        SignatureTrayMainButton.setEnabled(true);
                        ((MainActivity) getActivity()).genericError(requireContext());
                    }
                } else {
                    SignatureTrayMainButton.setEnabled(true);
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseDocuments> call, Throwable t) {
                // Same cleanup as the group-id failure: log, re-enable the button, close the
                // dialog, and show the error only while the fragment is attached.
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir GetPendientes");
                FirebaseUtil.setCustomKey("Error: ", "" + t.getMessage());
                SignatureTrayMainButton.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
            }
        });
    }

    /**
     * Shows which documents have no attempts left, with one message for a single id and another
     * for several; an empty list shows nothing.
     */
    private void dialogoNoIntentos(List<DocFactorReintento> listDocsIntento) {
        if (listDocsIntento.size() == 1) {
            DialogUtils.dialogoNoReintentos(requireContext(), false, Preferencias.getDialogGenericTittle(),
                    Preferencias.getSignatureTrayDontHaveMoreAttempts1() +
                            listDocsIntento.get(0).getIddoc() + Preferencias.getSignatureTrayDontHaveMoreAttempts2(),
                    Preferencias.getDialogGenericAcceptButton(),
                    v -> {
                        // Closing the dialog is the only place where this path re-enables the main
                        // button, so a new selection can be sent.
                        DialogUtils.cerrarDialog();
                        SignatureTrayMainButton.setEnabled(true);
                    });
        } else if (listDocsIntento.size() > 1) {
            StringBuilder Ids = new StringBuilder();
            // Ids are joined with ", ", so two blocked documents 3 and 7 appear as "3, 7, "
            // between the two message parts.
            for (DocFactorReintento idDoc : listDocsIntento) {
                Ids.append(idDoc.getIddoc()).append(", "); //para mostrar los seleccionados separados con coma
            }

            DialogUtils.dialogoNoReintentos(requireContext(), false, Preferencias.getDialogGenericTittle(),
                    Preferencias.getSignatureTrayDontHaveMoreAttempts3() +
                            Ids.toString() + Preferencias.getSignatureTrayDontHaveMoreAttempts4(),
                    Preferencias.getDialogGenericAcceptButton(),
                    v -> {
                        DialogUtils.cerrarDialog();
                        SignatureTrayMainButton.setEnabled(true);
                    });
        }
    }
}
