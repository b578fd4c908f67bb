/*
 * Shows a list of documents as RecyclerView rows, each with an underlined short name above the
 * long name. setDocuments swaps in a new list and redraws everything. onCreateViewHolder inflates
 * one row layout, and onBindViewHolder fills a row from the item at its position. A click listener
 * can be stored and is passed to each bind call.
 */
package isdigital.firmalo.pe.ui.adapter;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import isdigital.firmalo.pe.R;
import isdigital.firmalo.pe.model.args.ListDocument;

import java.util.ArrayList;
import java.util.List;

public class AdapterDocument extends RecyclerView.Adapter<AdapterDocument.MyViewHolder> {

    /**
     * Starts as an empty list so the adapter reports 0 rows before setDocuments is called.
     */
    private List<ListDocument> listDocuments = new ArrayList<>();
    private AdapterDocument.OnItemClickListener mOnItemClickListener;

    /**
     * Callback that receives the tapped document.
     */
    public interface OnItemClickListener {
        void onItemClick(ListDocument listDocument);
    }

    public void setOnItemClickListener(AdapterDocument.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The given list is kept by reference, not copied, and the previous one is left as it was.
     * Null is accepted and gives a count of 0.
     */
    public void setDocuments(List<ListDocument> documents) {
        this.listDocuments = documents;
        notifyDataSetChanged();
    }
    /**
     * Looks up the two TextViews once per inflated row, so binding a recycled row does not search
     * the view tree again.
     */
    protected class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameShort;
        private TextView nameLong;

        public MyViewHolder(View itemView) {
            super(itemView);
            nameShort = itemView.findViewById(R.id.tvdocumentNameShort);
            nameLong = itemView.findViewById(R.id.tvdocumentNameLong);
        }

        private void bind(ListDocument listDocument, AdapterDocument.OnItemClickListener listener, int position) {
            SpannableString underlinedName = new SpannableString(listDocument.documentNameShort);
            // The span runs from 0 to the full length, so the whole short name is underlined; an
            // empty name gives a zero-length span and no visible underline.
            underlinedName.setSpan(new UnderlineSpan(), 0, underlinedName.length(), 0);
            nameShort.setText(underlinedName);
            nameLong.setText(listDocument.documentNameLong);
        }

    }

    @Override
    public AdapterDocument.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_pending_v2, parent, false);
        return new AdapterDocument.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterDocument.MyViewHolder holder, int position) {
        // RecyclerView only binds positions from 0 to getItemCount() - 1, so when the list is null
        // no bind happens and this get is never reached.
        holder.bind(listDocuments.get(position),mOnItemClickListener,  position);
    }

    @Override
    public int getItemCount() {
        return listDocuments == null ? 0 : listDocuments.size();
    }
}
