/*
 * Shows a numbered list of multiple-choice questions, each with five radio options, and keeps the
 * user's choices while rows are recycled. setPreguntas installs a copy of the question list and
 * wipes the stored choices. onCreateViewHolder inflates item_pregunta and wraps it in a holder
 * that looks up its views once, and onBindViewHolder hands each question and its position to that
 * holder's bind. The position-keyed SparseIntArray is the state shared between binds: bind
 * restores the stored choice into the group, then installs a listener that writes new choices
 * back. Until setPreguntas is called the list is empty and no rows are shown.
 */
package isdigital.firmalo.pe.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.model.response.ResponsePreguntas;
import isdigital.firmalo.pe.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class AdapterQuestions extends RecyclerView.Adapter<AdapterQuestions.MyViewHolder> {

    Context context;

    private List<ResponsePreguntas.Data.Preguntas> lista_preguntas;
    LinearLayout.LayoutParams LP;
    /** The option checked on each question, by position, so a recycled row shows its own. */
    private final SparseIntArray respuestas = new SparseIntArray();


    /**
     * Caches the row's views so binding does no lookups; the layout must contain all eight ids,
     * since a missing one leaves a null field that bind then calls.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView titulo_pregunta, numero_pregunta;
        private RadioGroup radioGroup;
        private RadioButton rbtn_1, rbtn_2, rbtn_3, rbtn_4, rbtn_5;

        public MyViewHolder(View itemView) {
            super(itemView);

            titulo_pregunta = itemView.findViewById(R.id.titulo_pregunta);
            numero_pregunta = itemView.findViewById(R.id.numero_pregunta);

            radioGroup = itemView.findViewById(R.id.radioGroup);



            rbtn_1 = itemView.findViewById(R.id.rbtn_1);
            rbtn_2 = itemView.findViewById(R.id.rbtn_2);
            rbtn_3 = itemView.findViewById(R.id.rbtn_3);
            rbtn_4 = itemView.findViewById(R.id.rbtn_4);
            rbtn_5 = itemView.findViewById(R.id.rbtn_5);
        }

        /**
         * Fills the row and restores its answer. Each question must have at least five options,
         * because indexes 0 to 4 are read unconditionally; options past the fifth are not shown.
         */
        private void bind(ResponsePreguntas.Data.Preguntas Preguntas, int position, LinearLayout.LayoutParams LP) {
            titulo_pregunta.setText(Preguntas.getDescripcionPregunta());
            // Numbering is one-based: position 0 shows "1".
            numero_pregunta.setText(""+(position+1));
            rbtn_1.setText(Preguntas.getOpciones().get(0).getDescripcionOpcion());
            rbtn_2.setText(Preguntas.getOpciones().get(1).getDescripcionOpcion());
            rbtn_3.setText(Preguntas.getOpciones().get(2).getDescripcionOpcion());
            rbtn_4.setText(Preguntas.getOpciones().get(3).getDescripcionOpcion());
            rbtn_5.setText(Preguntas.getOpciones().get(4).getDescripcionOpcion());
            // The old listener still holds the position this holder showed last, so it is removed
            // first; otherwise check() below would fire it and save this row's restored choice
            // under the previous row's position.
            radioGroup.setOnCheckedChangeListener(null);
            // With no stored answer the default -1 is passed, which clears any check left over
            // from the recycled row.
            radioGroup.check(respuestas.get(position, -1));
            // The value saved is the checked button's view id, not an option index, keyed by the
            // position captured at this bind.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> respuestas.put(position, checkedId));
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.bind(lista_preguntas.get(position), position, LP);
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach the adapter until this is
     * called again. A null argument throws NullPointerException. All rows are redrawn, with no
     * option checked.
     */
    public void setPreguntas(List<ResponsePreguntas.Data.Preguntas> nuevaListaPreguntas) {
        lista_preguntas = new ArrayList<>(nuevaListaPreguntas);
        // Stored answers are keyed by position, so keeping them would put old choices on unrelated
        // questions in the new list.
        respuestas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return lista_preguntas == null ? 0 : lista_preguntas.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pregunta, parent, false);

        int anchodispositivodp = PreferencesManager.getInstance().getAnchodispositivodp();
        float densidaddispositivo = PreferencesManager.getInstance().getDensidadpantalla();
        int anchoradiopx = (int)(30*densidaddispositivo);
        int margenpx = (int)((anchodispositivodp-30f)/6f*densidaddispositivo-30*densidaddispositivo)/2;
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(anchoradiopx, anchoradiopx);
        params.setMargins(margenpx, 0, margenpx,0);

        LP = new LinearLayout.LayoutParams(50,50);

        return new MyViewHolder(itemView);
    }

}
