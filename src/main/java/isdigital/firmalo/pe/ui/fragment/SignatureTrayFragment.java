/*
 * Lists a user's documents in one of two trays, pending signature or signed, and starts signing
 * for the pending documents the user checks. The tray is chosen by the static Constantes.estado, 0
 * for pending and 1 for signed, which the drawer entries set. That value drives both the visible
 * controls and the server request. Each list request stores the returned rows as JSON in
 * PreferencesManager, and obtenerDocumentosListaBandeja rebuilds the adapter's list from that
 * stored text. It hides pending documents whose cycle ids were recorded as already sent by the
 * same user. Signing joins the checked ids, asks the server for a group id, stores it and hands
 * control back to MainActivity. onViewCreated must run initialize before searhView and events,
 * because both read the views and adapter that initialize assigns.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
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
import isdigital.firmalo.pe.util.Constantes;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.Tools;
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
 * Must be hosted by MainActivity, since many calls cast getActivity() or getContext() to it and
 * would throw ClassCastException otherwise. It also serves as the pull-to-refresh listener for its
 * own swipe layout.
 */
public class SignatureTrayFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SearchView SignatureTrayMainSearchView;
    private TextView SignatureTraysubtitle1;
    private LinearLayout _LayoutMarcarTodos;
    private AppCompatCheckBox _MarcarTodosCheckBox;
    private TextView _MarcarTodosText, SignatureTrayHeaderLabel, SignatureTrayMainCheckbox;
    private AdapterDocumentPending adapterDocumentPending;
    public List<ResponseDocuments.ListDto> listDtoQR;
    private SwipeRefreshLayout swipeRefreshDocuments;
    private FactorApi factorApi;
    private MaterialButton SignatureTrayMainButton;
    private DocumentsApi documentsApi;
    /**
     * Rows parsed from the JSON stored by the last list request; initialize starts it as an empty
     * list.
     */
    public List<ResponseDocumentsByDNI.Row> listDtoBandeja;
    private int statusCode;
    private String statusDescription;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private LinearLayout layoutConfiguration, layoutFilesSigned, layoutFilesPendingSign, layoutLogout;
    private View vista;
    private TextView btnConfiguration, txtUserName, txtUserDNI, DrawerItem1, DrawerItem2, DrawerItem3, DrawerItem3_1, DrawerItem4;
    /**
     * Per-document work arrays in obtenerDocumentosListaBandeja: the stored sign ids split on "-",
     * and the cycle ids taken from them.
     */
    String[] part_usuario_docs, partes;

    /**
     * Inflated layout, kept because initialize finds the swipe layout and recycler through it and
     * every Snackbar anchors to it.
     */
    private View root_view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root_view = inflater.inflate(R.layout.fragment_drawer, container, false);
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.e("onViewCreated");
        ((MainActivity) getActivity()).setToolbarToMainActivity();
        initialize(view);
        searhView();
        events();
        ((MainActivity) getActivity()).onResultado();
        ((MainActivity) getActivity()).habilitarPermisosyServicio();
        FirebaseUtil.log("Inicializando vista de Documentos Pendientes de Firma");
    }

    /**
     * Runs on every return to the fragment, including from the detail screen, so the list is
     * always fetched again. The selection is cleared first, so no document stays checked from a
     * previous list.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapterDocumentPending.selectAll(false);
        _MarcarTodosCheckBox.setChecked(false);
        ((MainActivity) getActivity()).hideMainToolbar();
        evaluarEstadoDocs();
        sendRequestListDocuments(Constantes.estado);
        Timber.e("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Timber.e("onPause");
        ((MainActivity) getActivity()).showMainToolbar();

    }

    @Override
    public void onRefresh() {
        // Clearing the selection before reloading keeps the select-all box from staying checked
        // over a new list. The spinner is stopped in the request callbacks, not here.
        adapterDocumentPending.selectAll(false);
        _MarcarTodosCheckBox.setChecked(false);
        sendRequestListDocuments(Constantes.estado);
    }

    /**
     * In the signed tray (estado 1), selection controls and the sign button are hidden and the
     * second subtitle is shown. Any other value shows them with the first subtitle.
     */
    private void evaluarEstadoDocs() {
        if (Constantes.estado == 1) {
            _MarcarTodosCheckBox.setVisibility(View.GONE);
            _LayoutMarcarTodos.setVisibility(View.GONE);
            SignatureTrayMainButton.setVisibility(View.GONE);
            SignatureTraysubtitle1.setText(Preferencias.getSignatureTraysubtitle2());
        } else {
            _MarcarTodosCheckBox.setVisibility(View.VISIBLE);
            _LayoutMarcarTodos.setVisibility(View.VISIBLE);
            SignatureTrayMainButton.setVisibility(View.VISIBLE);
            SignatureTraysubtitle1.setText(Preferencias.getSignatureTraysubtitle1());
        }
    }

    /**
     * Binds views, builds both Retrofit APIs and the recycler with its adapter, then sets up the
     * drawer: header texts, the toggle, the panel's top margin and the user's name and DNI.
     */
    private void initialize(View view) {
        SignatureTraysubtitle1 = view.findViewById(R.id.SignatureTraysubtitle1);
        _MarcarTodosCheckBox = view.findViewById(R.id.chkMarcarTodos);
        _MarcarTodosText = view.findViewById(R.id.SignatureTrayMainCheckbox);
        _LayoutMarcarTodos = view.findViewById(R.id.linearMarcarTodos);
        SignatureTrayMainButton = view.findViewById(R.id.SignatureTrayMainButton);
        SignatureTrayHeaderLabel = view.findViewById(R.id.SignatureTrayHeaderLabel);
        SignatureTrayMainCheckbox = view.findViewById(R.id.SignatureTrayMainCheckbox);
        // Resets the stored filter state to 0 each time the view is built.
        PreferencesManager.getInstance().setFiltroestado(0);
        documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        factorApi = RetrofitClient.getRetrofitInstanceInsolutions().create(FactorApi.class);
        swipeRefreshDocuments = root_view.findViewById(R.id.swipeRefreshDocuments);
        recyclerView = root_view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapterDocumentPending = new AdapterDocumentPending();
        recyclerView.setAdapter(adapterDocumentPending);
        // Colors cycled by the refresh spinner.
        swipeRefreshDocuments.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listDtoBandeja = new ArrayList<>();
        swipeRefreshDocuments.setOnRefreshListener(this);
        SignatureTrayMainSearchView = view.findViewById(R.id.SignatureTrayMainSearchView);
        drawer = view.findViewById(R.id.drawer_layout);
        // The toolbar is looked up inside the drawer, and the toggle below attaches its menu
        // button to it.
        toolbar = drawer.findViewById(R.id.toolbarx);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        //instantiate Drawer
        navigationView = view.findViewById(R.id.nav_view);
        vista = navigationView.getHeaderView(0);
        // btnConfiguration and DrawerItem3 are found by the same id, so both fields point to one
        // TextView.
        btnConfiguration = vista.findViewById(R.id.DrawerItem3);
        layoutConfiguration = vista.findViewById(R.id.layoutConfiguration);
        txtUserName = vista.findViewById(R.id.txtUserName);
        txtUserDNI = vista.findViewById(R.id.txtUserDNI);
        DrawerItem1 = vista.findViewById(R.id.DrawerItem1);
        DrawerItem2 = vista.findViewById(R.id.DrawerItem2);
        DrawerItem3 = vista.findViewById(R.id.DrawerItem3);
        DrawerItem3_1 = vista.findViewById(R.id.DrawerItem3_1);
        DrawerItem4 = vista.findViewById(R.id.DrawerItem4);
        DrawerItem1.setText(Preferencias.getDrawerItem1());
        DrawerItem2.setText(Preferencias.getDrawerItem2());
        DrawerItem3.setText(Preferencias.getDrawerItem3());
        DrawerItem3_1.setText("Cambiar contraseña");
        DrawerItem4.setText(Preferencias.getDrawerItem4());
        SignatureTrayHeaderLabel.setText(Preferencias.getSignatureTrayHeaderLabel());
        SignatureTrayMainCheckbox.setText(Preferencias.getSignatureTrayMainCheckbox());
        SignatureTrayMainButton.setText(Preferencias.getSignatureTrayMainButton());
        layoutFilesSigned = vista.findViewById(R.id.layoutFilesSigned);
        layoutFilesPendingSign = vista.findViewById(R.id.layoutFilesPendingSign);
        layoutLogout = vista.findViewById(R.id.layoutLogout);
        // onDrawerOpened disables the entry for the tray already shown, so it cannot be
        // reselected. In estado 0 the pending entry is disabled and the signed entry enabled; in
        // any other state it is the reverse.
        toggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Timber.e("onDrawerClosed");
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Timber.e("onDrawerOpened");
                if (Constantes.estado == 0) {
                    layoutFilesSigned.setEnabled(true);
                    layoutFilesPendingSign.setEnabled(false);
                } else {
                    layoutFilesSigned.setEnabled(false);
                    layoutFilesPendingSign.setEnabled(true);
                }
            }
        };
        drawer.addDrawerListener(toggle);
        // Both heights are stored as text and parsed here; a stored value that is not a whole
        // number makes Integer.parseInt throw NumberFormatException. Example: statusbar "24" and
        // actionbar "56" give a top margin of 80 pixels, which keeps the panel below the status
        // and action bars.
        int statusbar = Integer.parseInt(PreferencesManager.getInstance().getStatusbar());
        int actionbar = Integer.parseInt(PreferencesManager.getInstance().getActionbar());
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navigationView.getLayoutParams();
        params.setMargins(0, statusbar + actionbar, 0, 0);
        navigationView.setLayoutParams(params);
        // Called after the listener is added, so the toggle icon matches the drawer's current open
        // or closed state.
        toggle.syncState();
        // First and last name share one line, and the client name goes on a second line.
        txtUserName.setText(PreferencesManager.getInstance().getClientFirstname() + " " + PreferencesManager.getInstance().getClientLastname() + "\n" + PreferencesManager.getInstance().getClientName());
        txtUserDNI.setText(PreferencesManager.getInstance().getClientDni());
    }

    /**
     * Typing in the search box unchecks select-all and has the adapter clear its checks before
     * filtering. That way a hidden document cannot stay checked. Returning false leaves each event
     * to SearchView's default handling.
     */
    private void searhView() {
        SignatureTrayMainSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        SignatureTrayMainSearchView.setQueryHint(Preferencias.getSignatureTrayMainSearchView());
        SignatureTrayMainSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                _MarcarTodosCheckBox.setChecked(false);
                adapterDocumentPending.deshabilitarChecks();
                adapterDocumentPending.getFilter().filter(newText);
                return false;
            }
        });
    }

    private void events() {
        // The first loop logs the checked documents, and it counts every entry the adapter
        // returns, checked or not. So contador is above 0 whenever the list has items, and a list
        // with nothing checked is caught by the empty-builder test. Example: checked ids 101 and
        // 205 build "101, 205, ", and the substring drops the last two characters to give "101,
        // 205".
        SignatureTrayMainButton.setOnClickListener(v -> {
            List<Documents> lista = adapterDocumentPending.getIds();
            StringBuilder documentsID = new StringBuilder();
            int contador = 0;
            for (Documents ids : lista) {
                if (ids.getEstado()) {
                    Timber.e(ids.getItem() + " " + ids.getId() + " " + ids.getEstado());
                }
                contador++;
            }

            if (contador > 0) {
                if (Util.verifyAvailableNetwork(getContext())) {
                    for (Documents ids : lista) {
                        if (ids.getEstado()) {
                            documentsID.append(ids.getId());
                            documentsID.append(", ");
                        }
                    }
                    if (!documentsID.toString().equals("")) {
                        // Disabled so a second tap cannot send the request twice. The error paths
                        // in sendRequestGenerateGroupID and the two dialog callbacks enable it
                        // again.
                        SignatureTrayMainButton.setEnabled(false);
                        String lstExpedientes = documentsID.substring(0, documentsID.length() - 2);
                        ((MainActivity) getActivity()).listaDocsSigns = lstExpedientes;
                        sendRequestGenerateGroupID(lstExpedientes);//Generando GrupoId
                    } else {
                        Snackbar.make(root_view, Preferencias.getSignatureTrayAlertNoItemSelected(), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(root_view, Preferencias.getGenericMessageNoNetwork(), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(root_view, Preferencias.getSignatureTrayAlertNoItemSelected(), Snackbar.LENGTH_SHORT).show();
            }
        });

        // The row toggles select-all from the checkbox's current state, so a tap on the row has
        // the same effect as a tap on the box.
        _LayoutMarcarTodos.setOnClickListener(v -> {
            if (!_MarcarTodosCheckBox.isChecked()) {
                adapterDocumentPending.selectAll(true);
                _MarcarTodosCheckBox.setChecked(true);
                // Posted so the scroll runs after the pending layout pass, then moves to the last
                // item.
                recyclerView.post(() -> recyclerView.smoothScrollToPosition(adapterDocumentPending.getItemCount() - 1));
            } else {
                adapterDocumentPending.selectAll(false);
                _MarcarTodosCheckBox.setChecked(false);
            }
        });

        // The tapped model travels to the detail screen as a Serializable under the key
        // "document".
        adapterDocumentPending.setOnItemClickListener(model -> {
            Bundle args = new Bundle();
            args.putSerializable("document", model);
            App.goFragmentDocumentDetail(getActivity(), args);
        });

        // Shows or collapses the configuration section inside the drawer header.
        btnConfiguration.setOnClickListener(v -> {
            if (layoutConfiguration.getVisibility() == View.GONE) {
                layoutConfiguration.setVisibility(View.VISIBLE);
            } else {
                layoutConfiguration.setVisibility(View.GONE);
            }
        });

        // Switches to the pending tray. The sign button is enabled again and the list reloaded
        // with estado 0.
        layoutFilesPendingSign.setOnClickListener(v -> {
            adapterDocumentPending.selectAll(false);
            _MarcarTodosCheckBox.setChecked(false);
            drawer.closeDrawer(GravityCompat.START);
            SignatureTrayMainButton.setEnabled(true);
            Constantes.estado = 0;
            evaluarEstadoDocs();
            sendRequestListDocuments(Constantes.estado);
        });

        // Switches to the signed tray, where signing is not offered, so the button is disabled
        // before the list reloads with estado 1.
        layoutFilesSigned.setOnClickListener(v -> {
            adapterDocumentPending.selectAll(false);
            _MarcarTodosCheckBox.setChecked(false);
            drawer.closeDrawer(GravityCompat.START);
            SignatureTrayMainButton.setEnabled(false);
            Constantes.estado = 1;
            evaluarEstadoDocs();
            sendRequestListDocuments(Constantes.estado);
        });

        layoutLogout.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            // Closing is left to the activity's back handling.
            getActivity().onBackPressed();
        });

        // Both flags are set before opening the shared activity, so that screen can tell it was
        // opened for a password change from the drawer.
        layoutConfiguration.setOnClickListener(v -> {
            drawer.closeDrawer(GravityCompat.START);
            PreferencesManager.getInstance().setTemporalPassword(true);
            Constantes.changePasswordFromDrawer = true;
            App.goFromMainToSharedActivityWithReturn(requireActivity(), requireContext(), null);
        });
    }

    /**
     * Maps filtro 1 to stored state 1 and 0 to 0, and any other value to 2. The sign button is
     * enabled only for 0.
     */
    private void evaluarTextos(int filtro) {
        if (filtro == 1) {
            PreferencesManager.getInstance().setFiltroestado(1);
            SignatureTrayMainButton.setEnabled(false);
        } else if (filtro == 0) {
            PreferencesManager.getInstance().setFiltroestado(0);
            SignatureTrayMainButton.setEnabled(true);
        } else {
            PreferencesManager.getInstance().setFiltroestado(2);
            SignatureTrayMainButton.setEnabled(false);
        }
    }

    /**
     * Rebuilds the adapter list from the JSON that sendRequestListDocuments stored just before
     * calling this. Each row's file data becomes a ListDocumentPending with dates reformatted.
     * Only ParseException is caught, so a date that does not match the pattern drops the whole
     * list with an error Snackbar. Other exceptions, such as a missing nested object, are not
     * caught here.
     */
    private void obtenerDocumentosListaBandeja() {
        try {
            List<ListDocumentPending> listaFinalDocPen = new ArrayList<>();
            listDtoBandeja = Arrays.asList(new Gson().fromJson(PreferencesManager.getInstance().getAllDocumentsPendingSigning(), ResponseDocumentsByDNI.Row[].class));
            // Server dates are read as "yyyy-MM-dd'T'HH:mm:ss" and shown as "dd/MM/yyyy".
            // Locale.US keeps digit parsing independent of the device language.
            SimpleDateFormat formatoFechaDelIntento = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            SimpleDateFormat formatoFechaDelIntento2 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            for (ResponseDocumentsByDNI.Row document : listDtoBandeja) {
                ListDocumentPending listDocumentPending = new ListDocumentPending();
                String descripcionSinExtension = document.getFormatoArchivo().getDescripcionCorta().replace(".pdf", "");
                if(descripcionSinExtension.contains(".PDF")){
                    descripcionSinExtension.replace(".PDF","");
                }
                String documentCicloID = String.valueOf(document.getFormatoArchivoCicloId());
                String documentID = String.valueOf(document.getFormatoArchivoId());
                String nombreArchivo = String.valueOf(document.getFormatoArchivo().getNombreArchivo());
                // Concatenating with "" turns the number into text. The check below shows an empty
                // value as "-".
                String documentExpedient = document.getFormatoArchivo().getNroExpediente() + "";
                String documentCompany = document.getFormatoArchivo().getEmpresa().getRazonSocial();
                String documentRuc = document.getFormatoArchivo().getEmpresa().getRuc();
                String documentArea = document.getFormatoArchivo().getArea().getNombre();
                String documentDescriptionShort = document.getFormatoArchivo().getDescripcionCorta();
                String documentDescriptionLong = document.getFormatoArchivo().getDescripcionArchivo();
                String documentTemplate = document.getFormatoArchivo().getTipoFormato().getNombre();
                //fecha
                Date documentDateStart = formatoFechaDelIntento.parse(document.getFormatoArchivo().getFechaFirmaDesde());
                Date documentDateexpiration = formatoFechaDelIntento.parse(document.getFormatoArchivo().getFechaFirmaHasta());

                if(documentExpedient.equals("")){
                    documentExpedient = "-";
                }

                listDocumentPending.documentID = documentID;
                listDocumentPending.documentCicloID = documentCicloID;
                listDocumentPending.nombreArchivo = nombreArchivo;
                listDocumentPending.documentExpedient = documentExpedient;
                listDocumentPending.documentArea = documentArea;
                listDocumentPending.documentCompany = documentCompany;
                listDocumentPending.documentRuc = documentRuc;
                listDocumentPending.documentDateStart = formatoFechaDelIntento2.format(documentDateStart);
                listDocumentPending.documentDateexpiration = formatoFechaDelIntento2.format(documentDateexpiration);
                listDocumentPending.documentDescriptionShort = documentDescriptionShort;
                listDocumentPending.documentDescriptionLong = documentDescriptionLong;
                listDocumentPending.documentTemplate = documentTemplate;
                listDocumentPending.check = true;

                // The stored value is either "userId-cicloId1, cicloId2, ..." (the cycle ids sent
                // for signing, as MainActivity stores them) or empty. If it is empty, split gives
                // one empty part, and partes ends up as [""].
                String[] ids_usuario_docs = PreferencesManager.getInstance().getDocsSignIds().split("-");
                // Both ids start at 0, so when no user is stored they compare equal.
                int id_user_intento = 0;
                int id_user_pref = 0;
                part_usuario_docs = ids_usuario_docs;
                // When no user id is stored, both ids stay 0, so the comparison below treats the
                // stored and current users as equal.
                if (!ids_usuario_docs[0].equals("")) {
                    // Expects the stored text to have a "-" after a numeric user id. Example:
                    // "7-101, 205" gives id_user_intento 7 and partes ["101", "205"]. With that
                    // value, cycle ids 101 and 205 are hidden from the pending tray while user 7
                    // is signed in.
                    id_user_intento = Integer.parseInt(part_usuario_docs[0]);
                    id_user_pref = PreferencesManager.getInstance().getUserId();
                    partes = part_usuario_docs[1].split(", ");
                } else {
                    partes = part_usuario_docs[0].split(", ");
                }

                // A document is left out of the pending tray only when its cycle id is among
                // partes and the stored user is the current one. With partes == [""], no entry
                // matches, so every document is listed. The signed tray lists them all.
                if (Constantes.estado == 1 || !Arrays.asList(partes).contains(documentCicloID) || id_user_intento != id_user_pref) {
                    listaFinalDocPen.add(listDocumentPending);
                }
            }
            // An empty result is handed to the adapter as null instead of an empty list.
            if (listaFinalDocPen.size() > 0) {
                adapterDocumentPending.setDocuments(listaFinalDocPen);
            } else {
                adapterDocumentPending.setDocuments(null);
            }
            // setDocuments is followed by a full refresh, so the recycler redraws every row.
            adapterDocumentPending.notifyDataSetChanged();
        } catch (ParseException e) {
            // Shown when a date fails to parse. The message is also recorded in the Firebase log
            // under a custom key.
            Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(), Snackbar.LENGTH_SHORT).show();
            FirebaseUtil.log("Error al cargar los documentos pendientes de firma");
            FirebaseUtil.setCustomKey("Error: ", e.getMessage() + "");
        }
    }

    /**
     * Asks the server for a group id covering the joined document ids, sending the session token
     * as a Bearer header and the user id. On success the id is stored, and MainActivity continues
     * the signing flow.
     */
    private void sendRequestGenerateGroupID(String item) {
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        Call<ResponseGenerateGroupId> requestCall = documentsApi.getGenerateGroupID("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getUserId(), item);
        requestCall.enqueue(new Callback<ResponseGenerateGroupId>() {
            @Override
            public void onResponse(Call<ResponseGenerateGroupId> call, Response<ResponseGenerateGroupId> response) {
                // The progress dialog is closed before the isAdded check, so it never stays open
                // after the fragment has been detached.
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful()) {
                    // isSuccessful accepts any 2xx code, but only 200 goes on. Other 2xx codes and
                    // a response type other than "success" fall to the same retry message.
                    if (response.code() == 200) {
                        if (response.body().getMo().getType().equals("success")) {
                            PreferencesManager.getInstance().setGroupId(response.body().getDto().getGrupoId());
                            ((MainActivity) getContext()).obtenerListaDeDocumentos(requireContext(), requireActivity());
                        } else {
                            SignatureTrayMainButton.setEnabled(true);
                            Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        SignatureTrayMainButton.setEnabled(true);
                        Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    SignatureTrayMainButton.setEnabled(true);
                    Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseGenerateGroupId> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir GenerarGrupoFormatoArchivoCiclo");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                SignatureTrayMainButton.setEnabled(true);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                Snackbar.make(root_view, Preferencias.getGenericMessageErrorTryAgain(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a one-button notice; accepting it closes the dialog and re-enables the sign button.
     */
    private void dialogoNoVeridium() {
        DialogUtils.dialogoPositivo(requireContext(), false, "Lo sentimos", "Aceptar", "En estos momentos no podemos atenderlo, inténtelo nuevamente mas tarde.", v -> {
            DialogUtils.cerrarDialog();
            SignatureTrayMainButton.setEnabled(true);
        });
    }

    /**
     * Builds the no-more-attempts message from the listed documents. One document gets its id
     * between texts 1 and 2. Several get their ids joined with ", ", including a trailing
     * separator, between texts 3 and 4. An empty list shows no dialog, so the button keeps its
     * current state.
     */
    private void dialogoNoIntentos(List<DocFactorReintento> listaFactor) {
        if (listaFactor.size() == 1) {
            DialogUtils.dialogoNoReintentos(requireContext(), false, Preferencias.getDialogGenericTittle(), Preferencias.getSignatureTrayDontHaveMoreAttempts1() + listaFactor.get(0).getIddoc() + Preferencias.getSignatureTrayDontHaveMoreAttempts2(), Preferencias.getDialogGenericAcceptButton(), v -> {
                DialogUtils.cerrarDialog();
                SignatureTrayMainButton.setEnabled(true);
            });
        } else if (listaFactor.size() > 1) {
            StringBuilder docsReintentos = new StringBuilder();
            for (DocFactorReintento reintento : listaFactor) {
                docsReintentos.append(reintento.getIddoc());
                docsReintentos.append(", ");
            }
            DialogUtils.dialogoNoReintentos(requireContext(), false, Preferencias.getDialogGenericTittle(), Preferencias.getSignatureTrayDontHaveMoreAttempts3() + docsReintentos.toString() + Preferencias.getSignatureTrayDontHaveMoreAttempts4(), Preferencias.getDialogGenericAcceptButton(), v -> {
                DialogUtils.cerrarDialog();
                SignatureTrayMainButton.setEnabled(true);
            });
        }
    }

    /**
     * Fetches the documents for the given tray, estado_item being 0 or 1 as set by the drawer. The
     * remaining arguments are passed as fixed values.
     */
    private void sendRequestListDocuments(final int estado_item) {
        // The old list and search text are cleared before the request, so a filter from the
        // previous list is not applied to the new one.
        adapterDocumentPending.setDocuments(null);
        SignatureTrayMainSearchView.setQuery("", false); // to clear the field of searchView
        SignatureTrayMainSearchView.setIconified(true);

        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        // documentsApi is rebuilt on every request, not reused from initialize.
        documentsApi = RetrofitClient.getRetrofitInstanceInsolutions().create(DocumentsApi.class);
        Call<ResponseDocumentsByDNI> requestCall = documentsApi.getDocumentsByDNI("Bearer " + PreferencesManager.getInstance().getTokenSession(), PreferencesManager.getInstance().getUserId(), "", estado_item, 1, 20, 1);
        requestCall.enqueue(new Callback<ResponseDocumentsByDNI>() {
            @Override
            public void onResponse(Call<ResponseDocumentsByDNI> call, Response<ResponseDocumentsByDNI> response) {
                DialogUtils.cerrarProgressDialog();
                // The spinner and dialog are stopped before the isAdded check, so neither is left
                // running after the fragment leaves.
                Tools.detenerSwipeGlobal(swipeRefreshDocuments);
                if (!isAdded()) return;
                if (response.body() != null && response.isSuccessful()) {
                    if (response.code() == 200) {
                        if (response.body().getMo().getType().equals("success")) {
                            Gson gson = new Gson();
                            // The rows are stored before obtenerDocumentosListaBandeja runs,
                            // because that method reads them back from preferences and not from
                            // the response.
                            String jsonRows = gson.toJson(response.body().getDto().getRows());
                            PreferencesManager.getInstance().setAllDocumentsPendingSigning(jsonRows);
                            obtenerDocumentosListaBandeja();
                            // The empty test counts the server rows, not the filtered list. If
                            // every row is hidden as already sent, select-all stays enabled and no
                            // empty-tray message is shown.
                            if (response.body().getDto().getRows().size() == 0) {
                                _MarcarTodosCheckBox.setEnabled(false);
                                _LayoutMarcarTodos.setEnabled(false);
                                Snackbar.make(root_view, Preferencias.getSignatureTrayAlertNoItems(), Snackbar.LENGTH_SHORT).show();
                            } else {
                                _MarcarTodosCheckBox.setEnabled(true);
                                _LayoutMarcarTodos.setEnabled(true);
                            }
                        } else {
                            ((MainActivity) getActivity()).genericError(requireContext());
                        }
                    }
                } else {
                    ((MainActivity) getActivity()).genericError(requireContext());
                }
            }

            @Override
            public void onFailure(Call<ResponseDocumentsByDNI> call, Throwable t) {
                FirebaseUtil.recordException(t);
                FirebaseUtil.log("Error al consumir ListarFormatoArchivo");
                FirebaseUtil.setCustomKey("Error: ", t.getMessage() + "");
                DialogUtils.cerrarProgressDialog();
                Tools.detenerSwipeGlobal(swipeRefreshDocuments);
                if (!isAdded()) return;
                ((MainActivity) getActivity()).genericError(requireContext());
            }
        });
    }

}
