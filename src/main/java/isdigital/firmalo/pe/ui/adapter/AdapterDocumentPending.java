/*
 * Lists pending documents with a checkbox on each row and a text filter. setDocuments takes the
 * rows, builds one Documents flag for each in listaIds and keeps a full snapshot of them. The
 * Filter chooses a subset from that snapshot and writes it into the displayed list.
 * onBindViewHolder finds each row's flag through the row's index in the snapshot, so checked
 * states survive filtering. selectAll, deshabilitarChecks and mostrarChecks rewrite all flags and
 * then refresh, and getIds hands the flags to callers.
 */
package isdigital.firmalo.pe.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.model.args.Documents;
import isdigital.firmalo.pe.model.args.ListDocumentPending;
import isdigital.firmalo.pe.preferences.PreferencesManager;
import isdigital.firmalo.pe.preferences.Preferencias;
import isdigital.firmalo.pe.util.Constantes;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AdapterDocumentPending extends RecyclerView.Adapter<AdapterDocumentPending.MyViewHolder> implements Filterable {

    private ArrayList<ListDocumentPending> arraylist;
    private boolean isSelectedAll = false;
    /**
     * Set in onCreateViewHolder; bind runs only on holders created there, so it is never read
     * before being set.
     */
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;
    private List<ListDocumentPending> listDocumentPendings = new ArrayList<>();
    /**
     * One Documents entry per loaded row, holding that row's checked state. It is indexed by
     * load-time position (the order of listDocumentPendingsFull), separately from the row objects.
     */
    private List<Documents> listaIds = new ArrayList<>();
    private List<Documents> documents = new ArrayList<>();
    /**
     * Unfiltered copy of the rows. Filtering searches it and an empty query restores it, and
     * onBindViewHolder uses its indexes to find each row's flag.
     */
    private List<ListDocumentPending> listDocumentPendingsFull = new ArrayList<>();
    /**
     * The holder bound most recently. deshabilitarChecks and mostrarChecks touch only this one
     * directly, and the other rows are updated by their rebind.
     */
    private MyViewHolder myHolder;

    private int checkedPosition = -1;
    SparseBooleanArray checkedItems = new SparseBooleanArray();

    public interface OnItemClickListener {
        void onItemClick(ListDocumentPending listDocumentPending);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    /**
     * Example: three rows give listaIds entries with indexes 0, 1 and 2, each holding its row's
     * documentCicloID and starting as false.
     */
    public void setDocuments(List<ListDocumentPending> DocumentsPending) {
        // Cleared before the null check, so passing null leaves no rows and no flags.
        listDocumentPendings.clear();
        listaIds.clear();
        if (DocumentsPending != null){
            this.listDocumentPendings = DocumentsPending;
            for (int i = 0; i < this.listDocumentPendings.size(); i++) {
                Documents item = new Documents(i, this.listDocumentPendings.get(i).documentCicloID, false);
                listaIds.add(item);
            }
        }
        // Taken after the if, so clearing the list also empties the snapshot the filter restores.
        listDocumentPendingsFull = new ArrayList<>(listDocumentPendings);
        notifyDataSetChanged();
    }

    protected class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nombreArchivo, ID, Expedient, Area, Company, SignatureDate, txtverinfo;
        private View layout_item_doc;
        private CheckBox checkBox;
        private ImageView image;

        private MyViewHolder(View itemView) {
            super(itemView);
            nombreArchivo = itemView.findViewById(R.id.tvdocumentNameShort);
            ID = itemView.findViewById(R.id.tvdocumentID);
            Expedient = itemView.findViewById(R.id.tvdocumentexpediente);
            Area = itemView.findViewById(R.id.tvdocumentArea);
            Company = itemView.findViewById(R.id.tvdocumentEmpresa);
            SignatureDate = itemView.findViewById(R.id.tvdocumentDate);
            txtverinfo = itemView.findViewById(R.id.SignatureTrayItemViewInfo);
            checkBox = itemView.findViewById(R.id.checkBox);
            layout_item_doc = itemView.findViewById(R.id.layout_item_doc);
        }

        /**
         * Fills one row's texts, sets its click target, and chooses checkbox visibility and the
         * info label from global state.
         */
        private void bind(ListDocumentPending listDocumentPending, OnItemClickListener listener, int pos) {

            checkedItems.put(pos, true);

            // String.replace removes every ".pdf" in the name, not only a final one; "acta.pdf"
            // shows as "acta".
            String docname = listDocumentPending.nombreArchivo.replace(".pdf", "");

            nombreArchivo.setText(docname);
            ID.setText(listDocumentPending.documentID);

            Expedient.setText("ID: "+listDocumentPending.documentID + " - Expediente: # "+ listDocumentPending.documentExpedient);

            Company.setText(listDocumentPending.documentCompany);
            SignatureDate.setText(listDocumentPending.documentDateStart + " - " + listDocumentPending.documentDateexpiration);
            Area.setText(listDocumentPending.documentArea);
            // A listener must have been set before rows are tapped, because it is called here
            // without a null check.
            layout_item_doc.setOnClickListener(v -> listener.onItemClick(listDocumentPending));

            // Constantes.estado == 1 hides the checkbox; any other value shows it. Because this
            // runs on every bind, it overrides visibility set elsewhere.
            if (Constantes.estado == 1) {
                checkBox.setVisibility(View.GONE);
            }else checkBox.setVisibility(View.VISIBLE);

            // A filter state of 0 uses the text configured in Preferencias; any other state uses
            // the string resource.
            if (PreferencesManager.getInstance().getFiltroestado() == 0) {
                txtverinfo.setText(Preferencias.getSignatureTrayItemViewInfo());
            } else {
                txtverinfo.setText(ctx.getString(R.string.document_ver_docu));
            }

        }

    }


    @Override
    public AdapterDocumentPending.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_documents, parent, false);
        ctx = parent.getContext();
        return new AdapterDocumentPending.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AdapterDocumentPending.MyViewHolder holder, int position) {
        myHolder = holder;
        holder.bind(listDocumentPendings.get(position), mOnItemClickListener, position);

            // Holders are recycled, so the checkbox is restored from listaIds on every bind. The
            // row's entry is found by its load-time index, so a filtered list toggles its own row.
            Documents ids = listaIds.get(listDocumentPendingsFull.indexOf(listDocumentPendings.get(position)));
            myHolder.checkBox.setChecked(ids.getEstado());
            // The tap flips the stored flag rather than reading the checkbox, so the flag stays
            // correct even after the row view is reused. For example, false becomes true.
            myHolder.checkBox.setOnClickListener(v -> {
                boolean estado = !ids.getEstado();
                ids.setEstado(estado);
            });
        Timber.e("getAdapterPosition: " +holder.getAdapterPosition() + "Position: " + position + " - " + holder.checkBox.isChecked() + " - " + ids.getEstado());

    }


    @Override
    public int getItemCount() {
        return listDocumentPendings == null ? 0 : listDocumentPendings.size();
    }

    /**
     * Every loaded row's flag is set, including rows hidden by the current filter, because
     * listaIds covers the whole loaded list.
     */
    public void selectAll(boolean isSelectedAll) {
        for (Documents item : listaIds) {
            item.setEstado(isSelectedAll);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own flag list, not a copy, so a caller's changes show up on the next
     * bind.
     */
    public List<Documents> getIds() {
        return listDocumentPendings == null ? null : listaIds;
    }

    /**
     * Clears every stored flag, then rebinds so the visible checkboxes follow.
     */
    public void deshabilitarChecks() {
        for (Documents item : listaIds) {
            item.setEstado(false);
            isSelectedAll = false;
            myHolder.checkBox.setChecked(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Every flag is cleared, but the visibility change reaches only myHolder directly. After the
     * rebind, each row's visibility is set again in bind from Constantes.estado.
     */
    public void mostrarChecks(Boolean visible) {
        for (Documents item : listaIds) {
            item.setEstado(false);
            isSelectedAll = false;
            myHolder.checkBox.setChecked(false);
            if (visible)myHolder.checkBox.setVisibility(View.VISIBLE);
            else myHolder.checkBox.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so the row list is changed only on the main thread.
     */
    private Filter documentosFiltrados = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<ListDocumentPending> filteredList = new ArrayList<>();
            // A null or empty query returns the whole snapshot, which undoes any earlier
            // filtering.
            if (constraint == null || constraint.length() == 0) {
                if (listDocumentPendingsFull != null)
                    filteredList.addAll(listDocumentPendingsFull);
            } else {
                // The query is lowercased and trimmed, so " PDF " searches for "pdf". documentID
                // is matched as stored, while the area, file name and expedient are lowercased
                // before matching.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (ListDocumentPending item : listDocumentPendingsFull) {
                    if ((
                            item.documentID.contains(filterPattern)
                    )
                            ||
                            (item.documentArea.toLowerCase().contains(filterPattern)) ||
                            (item.nombreArchivo.toLowerCase().contains(filterPattern))
                            || (item.documentExpedient.toLowerCase().contains(filterPattern))
                    )
                        filteredList.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            // The result is copied into the displayed list in place rather than replacing the
            // reference, and the rows are then redrawn.
            if (result.values != null) {
                listDocumentPendings.clear();
                listDocumentPendings.addAll((List) result.values);
                notifyDataSetChanged();
            } else {
                Timber.e("result.values nulo");
            }
        }
    };

    /**
     * Returns the same Filter object on every call.
     */
    @Override
    public Filter getFilter() {
        return documentosFiltrados;
    }
}
