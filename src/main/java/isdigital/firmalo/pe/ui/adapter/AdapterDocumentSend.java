/*
 * Lists sent documents, each row showing a document name along with a date and time that are the
 * same for every row. setDocuments stores the list together with fecha and hora and refreshes the
 * view. bind sizes the row's two side columns from the device width kept in PreferencesManager,
 * then fills in the texts.
 */
package isdigital.firmalo.pe.ui.adapter;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.model.args.ListDocument;
import isdigital.firmalo.pe.preferences.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AdapterDocumentSend extends RecyclerView.Adapter<AdapterDocumentSend.MyViewHolder> {


    private List<ListDocument> listDocumentPendings = new ArrayList<>();
    /**
     * Together with hora, given once to setDocuments and shown on every row.
     */
    private String fecha;
    private String hora;

    /**
     * The list is kept by reference; null is accepted and gives 0 rows.
     */
    public void setDocuments(List<ListDocument> DocumentsPending, String fecha, String hora) {
        this.listDocumentPendings = DocumentsPending;
        this.fecha = fecha;
        this.hora = hora;
        notifyDataSetChanged();
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameShort, Company, txtFecha, txtHora;
        private ImageView img_check;
        private View view_vertical;
        private LinearLayout layoutizquierdo, layoutderecho, layout_global, layoutcheck;

        private MyViewHolder(View itemView) {
            super(itemView);
            nameShort = itemView.findViewById(R.id.txtNombreDocumento);
            Company = itemView.findViewById(R.id.txtNombreEmpresa);
            txtFecha = itemView.findViewById(R.id.txtFecha);
            txtHora = itemView.findViewById(R.id.txtHora);
            img_check = itemView.findViewById(R.id.img_check);
            view_vertical= itemView.findViewById(R.id.view_vertical);
            layoutizquierdo = itemView.findViewById(R.id.layoutizquierdo);
            layoutderecho = itemView.findViewById(R.id.layoutderecho);
            layout_global = itemView.findViewById(R.id.layout_global);

        }

        private void bind(ListDocument listDocument) {

            // Example: a stored width of 1080 gives (1080 - 177) / 2 = 451; integer division drops
            // the half from 451.5. The value is then used as a width in pixels.
            int anchocolumna = (PreferencesManager.getInstance().getAnchodispositivo()- 177)/2;
            LinearLayout.LayoutParams paramsview = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            // The vertical separator is 2 pixels wide and fills the row height.
            paramsview.width = 2;
            // This same params object is later given to both columns, so both get the width
            // anchocolumna.
            LinearLayout.LayoutParams paramsizquierdo = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsizquierdo.width = anchocolumna;

            view_vertical.setLayoutParams(paramsview);
            layoutizquierdo.setGravity(Gravity.START);
            layoutderecho.setGravity(Gravity.CENTER);
            // Minimum widths equal to the column width keep either column from shrinking below it.
            layoutderecho.setMinimumWidth(anchocolumna);
            layoutizquierdo.setMinimumWidth(anchocolumna);
            layoutizquierdo.setLayoutParams(paramsizquierdo);
            layoutderecho.setLayoutParams(paramsizquierdo);


            SpannableString underlinedName = new SpannableString(listDocument.documentNameShort);
            underlinedName.setSpan(new UnderlineSpan(), 0, underlinedName.length(), 0);
            Timber.e("ancho" + anchocolumna);
            Timber.e("layout_global" + layout_global.getLayoutParams().width);
            Timber.e("img_check" + img_check.getLayoutParams().width);
            Timber.e("layoutizquierdo" + layoutizquierdo.getLayoutParams().width);
            Timber.e("layoutderecho" + layoutderecho.getLayoutParams().width);

            // The name is shown as plain text.
            nameShort.setText(listDocument.documentNameShort);
            txtFecha.setText(fecha);
            txtHora.setText(hora);
        }


    }

    @Override
    public AdapterDocumentSend.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_send, parent, false);
        return new AdapterDocumentSend.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterDocumentSend.MyViewHolder holder, int position) {
        // Each row gets only its item; the date and time come from the adapter fields.
        holder.bind(listDocumentPendings.get(position));

    }


    @Override
    public int getItemCount() {
        // A null list from setDocuments gives 0 rows, so onBindViewHolder is never called with it.
        return listDocumentPendings == null ? 0 : listDocumentPendings.size();

    }

}
