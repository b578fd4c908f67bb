/*
 * Builds an identity-check quiz screen: it fetches questions from a remote service, shows each
 * category "06" question as a card with radio options, and posts the chosen answers back for
 * evaluation. onViewCreated drives the flow: initialize wires views and the Retrofit client,
 * obtenerTamanio derives sizes from the stored device width, and events sets up the send button.
 * For document kind 1 a dialog first asks for a verification digit that goes into the question
 * request; other kinds request questions at once with digit 0. Selections go into lista_respuestas
 * through guardarRespuesta, and enviarRespuestas sends them only once every displayed question has
 * an answer.
 */
package isdigital.firmalo.pe.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.gson.Gson;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.api.FactorApi;
import isdigital.firmalo.pe.configuration.RetrofitClient;
import isdigital.firmalo.pe.model.Respuesta;
import isdigital.firmalo.pe.model.response.ResponsePreguntas;
import isdigital.firmalo.pe.model.response.ResponseRespuestas;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.ui.activities.MainActivity;
import isdigital.firmalo.pe.ui.adapter.AdapterQuestions;
import isdigital.firmalo.pe.util.DialogUtils;
import isdigital.firmalo.pe.util.FirebaseUtil;
import isdigital.firmalo.pe.util.TecladoUtils;
import isdigital.firmalo.pe.util.ToastUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class IdValidatorFragment extends Fragment {

    /**
     * The question fields below make up the state shared by the fetch callback, the radio
     * listeners and the send button.
     */
    private String questions = "";
    /**
     * anchototal is the device width read from preferences in initialize; obtenerTamanio derives
     * the card margins and sizes from it.
     */
    private int anchototal = 0, marginTarjetaDerechaIzquierda,
            marginTarjetaArribaAbajo, paddingTarjeta,
            anchofoto, altofoto,
            anchoicono, altoicono;
    private LinearLayout linearLayout;
    /**
     * The dialog is built once in initialize and reused by dialogoValidateKindOfDoc for the
     * verification-digit prompt.
     */
    private Dialog dialog;
    private RecyclerView recycler_encuesta;
    private AdapterQuestions adapterQuestions;
    private MaterialButton btnEnviar;
    /**
     * Holds only the category "06" questions from the last successful fetch; its size is what the
     * send button compares against the answer count.
     */
    private List<ResponsePreguntas.Data.Preguntas> lista_preguntas = null;
    /**
     * lista_respuestas keeps one entry per answered question; lista_respuestas_temporal is only
     * scratch space while guardarRespuesta rebuilds that list.
     */
    private List<Respuesta> lista_respuestas = null, lista_respuestas_temporal = null;
    /**
     * Both come from the question response and are sent back with the answers so the service can
     * match them to the same operation.
     */
    private String numeroOperacion = "", guid = "";
    private FactorApi factorApi;
    private Gson gson;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_id_validator, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // initialize must run first: it looks up views through requireView(), which works only
        // after onCreateView, and it sets anchototal, which obtenerTamanio reads next.
        initialize();
        obtenerTamanio();
        events();
    
        // Kind 1 needs a verification digit before questions can be fetched; any other kind
        // fetches right away with digit 0.
        if (PreferencesManager.getInstance().getKindOfDocument() == 1) {
            showDialog();
        } else {
            obtenerPreguntasEncuestaRemoto(0);
        }
    }
    
    private void showDialog() {
        // The cancel action closes the prompt and asks MainActivity to go back; the accept action
        // is wired inside dialogoValidateKindOfDoc.
        dialogoValidateKindOfDoc(requireContext(), false, "Por favor ingrese su número de verificación de su DNI",
                Preferencias.getDialogGenericAcceptButton(), Preferencias.getDialogGenericCancelButton(),
                "Ingrese aquí:", v -> {
                    dialog.dismiss();
                    ((MainActivity) requireContext()).evaluarRegresar(requireActivity());
                });
    }
    
    private void initialize() {
        // Created here so that showDialog, which may run right after initialize, has a dialog to
        // configure.
        dialog = new Dialog(requireContext(), R.style.Theme_Dialog_Translucent);
        anchototal = PreferencesManager.getInstance().getAnchodispositivodp();
    
        lista_preguntas = new ArrayList<>();
        lista_respuestas = new ArrayList<>();
        lista_respuestas_temporal = new ArrayList<>();
    
        linearLayout = requireView().findViewById(R.id.linearLayout);
        recycler_encuesta = requireView().findViewById(R.id.recycler_encuesta);
        btnEnviar = requireView().findViewById(R.id.btnEnviar);
    
        adapterQuestions = new AdapterQuestions();
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recycler_encuesta.setLayoutManager(layoutManager);
        recycler_encuesta.setAdapter(adapterQuestions);
        
        gson = new Gson();
        // The client is built once per view and shared by both the question request and the answer
        // request.
        factorApi = RetrofitClient.getRetrofitInstanceInsolutions().create(FactorApi.class);
    }
    
    /**
     * Posts the client's document, names, verification digit, document kind, group and user as
     * form fields, then fills the screen from the reply.
     */
    private void obtenerPreguntasEncuestaRemoto(int digitoVerificador) {
        // The progress dialog is closed at the start of both callbacks, before the isAdded check,
        // so it goes away even when the screen has been left.
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        String tokenSession = PreferencesManager.getInstance().getTokenSession();
        
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("dto.NumeroDocumento", PreferencesManager.getInstance().getClientDni())
                .addFormDataPart("dto.Nombres", PreferencesManager.getInstance().getClientName())
                .addFormDataPart("dto.ApellidoPaterno", PreferencesManager.getInstance().getClientFirstname())
                .addFormDataPart("dto.ApellidoMaterno", PreferencesManager.getInstance().getClientLastname())
                .addFormDataPart("dto.DigitoVerificador", String.valueOf(digitoVerificador))
                .addFormDataPart("dto.TipoDocumento", String.valueOf(PreferencesManager.getInstance().getKindOfDocument()))
                .addFormDataPart("dto.GrupoId", String.valueOf(PreferencesManager.getInstance().getGroupId()))
                .addFormDataPart("dto.UsuarioId", String.valueOf(PreferencesManager.getInstance().getUserId()))
                .build();
        
        Call<ResponsePreguntas> call = factorApi.getIdValidatorQuestions("Bearer " + tokenSession, body);
        call.enqueue(new Callback<ResponsePreguntas>() {
            @Override
            public void onResponse(Call<ResponsePreguntas> call, Response<ResponsePreguntas> response) {
                DialogUtils.cerrarProgressDialog();
                // A reply for a screen already left (e.g. the device turned) is dropped.
                if (!isAdded()) return;
                
                // A reply counts as usable only when it is successful, has code 200 and has a
                // body; every other case shows the generic error dialog, which leads back.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    ResponsePreguntas obtenerEncuesta = response.body();
                    // A body is still rejected unless its type is "success" and the question list
                    // is non-null.
                    if (obtenerEncuesta.getMo().getType().equals("success")) {
                        if (obtenerEncuesta.getData().getPreguntas() != null) {
                            // The send button is enabled only here, once a question set has
                            // actually arrived.
                            btnEnviar.setEnabled(true);
                            numeroOperacion = obtenerEncuesta.getData().getNumeroOperacion();
                            guid = obtenerEncuesta.getData().getGuid();
                            // Only the questions that get a card (category "06") are counted here.
                            // On submit, the number of answers must equal this count.
                            for (ResponsePreguntas.Data.Preguntas pregunta : obtenerEncuesta.getData().getPreguntas()) {
                                if ("06".equals(pregunta.getCategoriaPregunta())) lista_preguntas.add(pregunta);
                            }
                            // The full list is passed, not the filtered field; crearElementos does
                            // its own category filtering, so the cards match what was counted.
                            crearElementos(obtenerEncuesta.getData().getPreguntas());
                        } else {
                            dialogoNoExitoso();
                        }
                    } else {
                        dialogoNoExitoso();
                    }
                } else {
                    dialogoNoExitoso();
                }
            }
        
            @Override
            public void onFailure(Call<ResponsePreguntas> call, Throwable t) {
                FirebaseUtil.recordException(t);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                dialogoNoExitoso();
            }
        });
    }
    
    /**
     * Shows a single-button error dialog; pressing it closes the dialog and sends the user back
     * through MainActivity.
     */
    private void dialogoNoExitoso() {
        DialogUtils.dialogoPositivo(requireContext(), false, getString(R.string.generic_attention),
                getString(R.string.generic_accept), Preferencias.getGenericMessageErrorTryAgain(), v -> {
                    DialogUtils.cerrarDialog();
                    ((MainActivity) requireContext()).evaluarRegresar(requireActivity());
                });
    }
    
    /**
     * Sizes are percentages of the device width, using integer division. Example: anchototal 360
     * gives margin 14 (14.4 truncated), vertical margin 7, padding 14, anchofoto (360 − 98) / 3 =
     * 87 and anchoicono 7.
     */
    private void obtenerTamanio() {
        marginTarjetaDerechaIzquierda = (anchototal * 4) / 100;
        marginTarjetaArribaAbajo = marginTarjetaDerechaIzquierda / 2;
        paddingTarjeta = marginTarjetaDerechaIzquierda;
        anchofoto = (anchototal - (marginTarjetaDerechaIzquierda * 7)) / 3;
        anchoicono = marginTarjetaDerechaIzquierda / 2;
        altoicono = 0;
    }
    
    /**
     * Adds one card per category "06" question to the layout in response order; questions in other
     * categories are skipped without any view.
     */
    private void crearElementos(List<ResponsePreguntas.Data.Preguntas> lista_preguntas) {
        for (ResponsePreguntas.Data.Preguntas pregunta : lista_preguntas) {
            switch (pregunta.getCategoriaPregunta()) {
                case "06":
                    linearLayout.addView(crearTarjetas(crearLayoutsTipo6(pregunta)));
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Wraps the given question layout in a card with the width-based side and vertical margins
     * from obtenerTamanio.
     */
    private CardView crearTarjetas(LinearLayout linearLayout) {
        CardView cardView = new CardView(requireContext());
        LinearLayout.LayoutParams lp_cardview = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp_cardview.setMargins(marginTarjetaDerechaIzquierda, marginTarjetaArribaAbajo,
                marginTarjetaDerechaIzquierda, marginTarjetaArribaAbajo);
        
        cardView.setLayoutParams(lp_cardview);
        cardView.setRadius(10);
        cardView.setCardElevation(10);
        cardView.addView(linearLayout);
        return cardView;
    }
    
    /**
     * Lays out a title, a spacer and a vertical radio group of the question's options, and records
     * each selection through guardarRespuesta.
     */
    private LinearLayout crearLayoutsTipo6(final ResponsePreguntas.Data.Preguntas pregunta) {
        LinearLayout linearLayout = new LinearLayout(requireContext());
        LinearLayout.LayoutParams lp_linearlayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        
        linearLayout.setLayoutParams(lp_linearlayout);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(20, 20, 20, 20);
        
        linearLayout.addView(crearLayoutTitulos(pregunta));
        linearLayout.addView(crearEspacio());
        
        // Both category and question number must be numeric strings, or parseInt throws while the
        // cards are being built.
        int numero_categoria = Integer.parseInt(pregunta.getCategoriaPregunta());
        final int id_pregunta = Integer.parseInt(pregunta.getNumeroPregunta());
        
        final RadioGroup radioGroup = new RadioGroup(requireContext());
        // The group id is the question number, and crearOpciones builds the option ids from it, so
        // option ids stay distinct across questions.
        radioGroup.setId(id_pregunta);
        Timber.e("radioGroup: " + id_pregunta);
        radioGroup.setWeightSum(10);
        LinearLayout.LayoutParams lp_layout_radiobutton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                10f);
        radioGroup.setLayoutParams(lp_layout_radiobutton);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        radioGroup.setGravity(Gravity.CENTER_VERTICAL);
        
        for (ResponsePreguntas.Data.Preguntas.Opciones opciones : pregunta.getOpciones()) {
            radioGroup.addView(crearOpciones(opciones, String.valueOf(id_pregunta)));
        }
        // Runs on each change of selection in this group; the answer is saved with the option's
        // position in the group, not with its server option number.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectID = group.getCheckedRadioButtonId();
            Timber.e("selectID: " + selectID);
    
            RadioButton selectedRadioButton = group.findViewById(selectID);
            // indexOfChild gives a 0-based position. Example: picking the third option stores "2"
            // as the answer's option number.
            int position_child = radioGroup.indexOfChild(selectedRadioButton);
            Timber.e("position_child: " + position_child);
    
            int row_index = group.getId();
            Timber.e("position RadioButton: " + row_index + "-" + position_child);
            guardarRespuesta(pregunta, position_child, selectedRadioButton.getText().toString());
        });
        linearLayout.addView(radioGroup);
        
        return linearLayout;
    }
    
    /**
     * Stores the choice for a question, replacing an earlier choice for the same question number,
     * so there is never more than one answer per question.
     */
    private void guardarRespuesta(ResponsePreguntas.Data.Preguntas pregunta, int position_child, String descripcion) {
        // With answers already present, the list is copied into the scratch list, cleared and
        // rebuilt entry by entry, so answers keep the order in which questions were first
        // answered.
        if (lista_respuestas.size() > 0) {
            lista_respuestas_temporal.clear();
            lista_respuestas_temporal.addAll(lista_respuestas);
            lista_respuestas.clear();
            boolean existe_pregunta = false;
            for (Respuesta temp : lista_respuestas_temporal) {
                Respuesta respuesta = new Respuesta();
                // The matching entry takes the new option position and text, and keeps its
                // category and question description.
                if (temp.getNumPregunta().equals(pregunta.getNumeroPregunta())) {
                    existe_pregunta = true;
                    respuesta.setCatPregunta(temp.getCatPregunta());
                    respuesta.setNumPregunta(temp.getNumPregunta());
                    respuesta.setNumOpcion(String.valueOf(position_child));
                    respuesta.setDescPregunta(temp.getDescPregunta());
                    respuesta.setDescOpcion(descripcion);
                } else {
                    respuesta.setCatPregunta(temp.getCatPregunta());
                    respuesta.setNumPregunta(temp.getNumPregunta());
                    respuesta.setNumOpcion(String.valueOf(temp.getNumOpcion()));
                    respuesta.setDescPregunta(temp.getDescPregunta());
                    respuesta.setDescOpcion(temp.getDescOpcion());
                }
                lista_respuestas.add(respuesta);
            }
            // No earlier answer for this question: the new one goes at the end. Example: answers
            // for 1 and 3, then answering 2 gives the order 1, 3, 2.
            if (!existe_pregunta) {
                Respuesta respuesta = new Respuesta();
                respuesta.setCatPregunta(pregunta.getCategoriaPregunta());
                respuesta.setNumPregunta(pregunta.getNumeroPregunta());
                respuesta.setNumOpcion(String.valueOf(position_child));
                respuesta.setDescPregunta(pregunta.getDescripcionPregunta());
                respuesta.setDescOpcion(descripcion);
                lista_respuestas.add(respuesta);
            }
        } else {
            Respuesta respuesta = new Respuesta();
            respuesta.setCatPregunta(pregunta.getCategoriaPregunta());
            respuesta.setNumPregunta(pregunta.getNumeroPregunta());
            respuesta.setNumOpcion(String.valueOf(position_child));
            respuesta.setDescPregunta(pregunta.getDescripcionPregunta());
            respuesta.setDescOpcion(descripcion);
            lista_respuestas.add(respuesta);
        }
    }
    
    /**
     * Horizontal row with weight sum 10, where the question text takes weight 9 at zero width, so
     * it fills nine tenths of the row and wraps.
     */
    private LinearLayout crearLayoutTitulos(ResponsePreguntas.Data.Preguntas pregunta) {
        LinearLayout linearLayout = new LinearLayout(requireContext());
        linearLayout.setWeightSum(10);
        LinearLayout.LayoutParams lp_linearlayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                10f);
        
        linearLayout.setLayoutParams(lp_linearlayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        TextView tv_pregunta = new TextView(requireContext());
        tv_pregunta.setText(pregunta.getDescripcionPregunta());
        tv_pregunta.setTextSize(15);
        asignarTipoDeLetraTextviewNegrita(tv_pregunta);
        LinearLayout.LayoutParams lp_linearlayout_cabecemanual_desc_equipo = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                9f);
        tv_pregunta.setLayoutParams(lp_linearlayout_cabecemanual_desc_equipo);
        linearLayout.addView(tv_pregunta);
        return linearLayout;
    }
    
    /**
     * A fixed 30-pixel-high gap between the title and the options.
     */
    private View crearEspacio() {
        View espacio = new View(requireContext());
        LinearLayout.LayoutParams lpe_altofoto = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 30);
        espacio.setLayoutParams(lpe_altofoto);
        return espacio;
    }
    
    /**
     * pregunta is the question number as a string; it is appended after the option number to form
     * the button id.
     */
    private RadioButton crearOpciones(ResponsePreguntas.Data.Preguntas.Opciones opciones, String pregunta) {
        final RadioButton rbEquipo = new RadioButton(requireContext());
        rbEquipo.setText(opciones.getDescripcionOpcion());
        rbEquipo.setTextSize(12);
        
        // The id joins (option number + 1) and the question number as text, then parses the
        // result. Example: option "0" of question "3" gives "1" + "3" = 13.
        int numero_opcion = Integer.parseInt(opciones.getNumeroOpcion()) + 1;
        int id = Integer.parseInt(numero_opcion + pregunta);
        rbEquipo.setId(id);
        asignarTipoDeLetraTextviewNegrita(rbEquipo);
        
        LinearLayout.LayoutParams lp_linearlayout_cabecemanual_desc_equipo = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f);
        rbEquipo.setLayoutParams(lp_linearlayout_cabecemanual_desc_equipo);
        
        Timber.e("ID RB: " + id);
        return rbEquipo;
    }
    
    /**
     * Loads the bold typeface from the app assets on every call and applies it; the same view is
     * returned for chaining.
     */
    public TextView asignarTipoDeLetraTextviewNegrita(TextView textView) {
        Typeface fuente = Typeface.createFromAsset(requireContext().getAssets(), "fonts/gothicb.ttf");
        textView.setTypeface(fuente);
        return textView;
    }
    
    /**
     * Sends the operation id and number, the answers as numbered fields starting at 1, and the
     * group and user ids, then shows success or the error dialog.
     */
    private void enviarRespuestas() {
        DialogUtils.genericProgressDialog(getContext(), Preferencias.getDialogProgressGenericMessage(), false);
        String tokenSession = PreferencesManager.getInstance().getTokenSession();
        
        List<MultipartBody.Part> list = new ArrayList<>();
        list.add(MultipartBody.Part.createFormData("questionValidRequest.Id", guid));
        list.add(MultipartBody.Part.createFormData("questionValidRequest.NumeroOperacion", numeroOperacion));
    
        // Field suffixes follow list order. Example: two answers produce NumeroPregunta1,
        // CategoriaPregunta1, NumeroOpcion1, then the same three fields with suffix 2.
        for (int i = 0; i < lista_respuestas.size(); i++) {
            list.add(MultipartBody.Part.createFormData("questionValidRequest.NumeroPregunta" + (i + 1), lista_respuestas.get(i).getNumPregunta()));
            list.add(MultipartBody.Part.createFormData("questionValidRequest.CategoriaPregunta" + (i + 1), lista_respuestas.get(i).getCatPregunta()));
            list.add(MultipartBody.Part.createFormData("questionValidRequest.NumeroOpcion" + (i + 1), lista_respuestas.get(i).getNumOpcion()));
        }
    
        list.add(MultipartBody.Part.createFormData("dto.GrupoId", String.valueOf(PreferencesManager.getInstance().getGroupId())));
        list.add(MultipartBody.Part.createFormData("dto.UsuarioId", String.valueOf(PreferencesManager.getInstance().getUserId())));
    
        // The body is built directly with this fixed boundary and form type instead of through
        // MultipartBody.Builder.
        final String boundary = "AaB03x";
        MultipartBody body = new MultipartBody(new ByteString(boundary.getBytes(StandardCharsets.UTF_8)),
                MultipartBody.FORM, list);
        Call<ResponseRespuestas> call = factorApi.getIdValidatorAnswers("Bearer " + tokenSession, body);
        call.enqueue(new Callback<ResponseRespuestas>() {
            @Override
            public void onResponse(Call<ResponseRespuestas> call, Response<ResponseRespuestas> response) {
                // As with the question request, the progress dialog is closed before the isAdded
                // check.
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                
                ResponseRespuestas responseRespuestas;
                if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                    responseRespuestas = response.body();
                    if (responseRespuestas.getMo().getType().equals("success")) {
                        // Only an evaluation result of "APROBADA" counts as passed; any other
                        // result, failed reply or network error ends in the same error dialog.
                        if (responseRespuestas.getQuestionValidResponse().getResultadoEvaluacion().equals("APROBADA")) {
                            DialogUtils.dialogoExitoso(getContext(), false, "¡Listo!", "Validación Exitosa",
                                    Preferencias.getDialogGenericAcceptButton(), v -> {
                                        // After the user confirms success, MainActivity decides
                                        // which profile screen comes next.
                                        DialogUtils.cerrarDialog();
                                        ((MainActivity) getActivity()).evaluarTipoPerfil(requireContext(), requireActivity());
                                    });
                        } else {
                            dialogoNoExitoso();
                        }
                    } else {
                        dialogoNoExitoso();
                    }
                } else {
                    dialogoNoExitoso();
                }
            }
        
            @Override
            public void onFailure(Call<ResponseRespuestas> call, Throwable t) {
                FirebaseUtil.recordException(t);
                DialogUtils.cerrarProgressDialog();
                if (!isAdded()) return;
                dialogoNoExitoso();
            }
        });
    }
    
    /**
     * initialize runs before this method and assigns lista_preguntas, so the click listener is the
     * branch that gets installed.
     */
    private void events() {
        if (lista_preguntas != null) {
            btnEnviar.setOnClickListener(v -> {
                // Clicks do nothing until at least one question has arrived and at least one
                // answer is stored.
                if (lista_preguntas != null && lista_preguntas.size() > 0 && lista_respuestas.size() > 0) {
                    // guardarRespuesta keeps one answer per question, so equal counts mean every
                    // card has a selection.
                    if (lista_preguntas.size() == lista_respuestas.size()) {
                        enviarRespuestas();
                    } else {
                        ToastUtils.crearToastError(requireContext(), "Complete todas las preguntas por favor.");
                    }
                }
            });
        } else {
            ToastUtils.crearToastError(requireContext(), "No se obtuvieron preguntas.");
        }
    }
    
    // Dialogo para mostrar validación de DNI
    public void dialogoValidateKindOfDoc(final Context pContext, Boolean cancelable, String titulo, String textoaceptar,
                                         String textocancelar,
                                         String hint, final View.OnClickListener listenerCancelar) {
        // Any error while building or showing the prompt is logged and sends the user back instead
        // of leaving the screen without questions.
        try {
            // Window features have to be requested before setContentView, so this order is
            // required.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_validate_kind_of_doc);
            dialog.setCancelable(cancelable);
            
            // Every view lookup goes to the dialog's own layout, not the fragment view.
            TextView contenido = dialog.findViewById(R.id.titulo);
            contenido.setText(titulo);
            
            final EditText edtKindOfDoc = dialog.findViewById(R.id.edtCheckDigit);
            edtKindOfDoc.setHint(hint);
            edtKindOfDoc.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryLight));
            edtKindOfDoc.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorPrimaryLight));
            
            final MaterialCardView pMaterialCardView = dialog.findViewById(R.id.cardviewaceptar);
            TextView textoAceptar = dialog.findViewById(R.id.aceptar);
            textoAceptar.setText(textoaceptar);
            
            MaterialCardView bCancelar = dialog.findViewById(R.id.cardviewcancelar);
            TextView tvtextoCancelar = dialog.findViewById(R.id.cancelar);
            tvtextoCancelar.setText(textocancelar);
            
            // Cancel runs the caller's listener; accept is wired below to start the question
            // request.
            bCancelar.setOnClickListener(listenerCancelar);
            pMaterialCardView.setOnClickListener(v -> {
                // The typed text is parsed as an integer and used as the verification digit in the
                // question request; the dialog is closed after the request has been queued.
                obtenerPreguntasEncuestaRemoto(Integer.parseInt(edtKindOfDoc.getText().toString()));
                dialog.dismiss();
            });
            
            edtKindOfDoc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
                }
                
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Accept stays enabled only while the field holds at least one character.
                    if (charSequence != null) {
                        if (!charSequence.equals("")) {
                            pMaterialCardView.setEnabled(charSequence.length() > 0);
                        } else {
                            pMaterialCardView.setEnabled(false);
                        }
                    } else {
                        pMaterialCardView.setEnabled(false);
                    }
                }
                
                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            dialog.show();
            edtKindOfDoc.requestFocus();
            // Focus and the keyboard are requested after show() so the user can type the digit at
            // once.
            TecladoUtils.mostrarTeclado(requireActivity());
        } catch (Exception pE) {
            FirebaseUtil.recordException(pE);
            // pContext is used only here, to log the class of the context that was passed in.
            FirebaseUtil.log("Error en " + pContext.getClass().getName());
            Timber.e("" + pE.toString());
            ((MainActivity) requireContext()).evaluarRegresar(requireActivity());
        }
    }
}
