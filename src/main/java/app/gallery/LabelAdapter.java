/*
 * Shows a row of text labels with one highlighted as selected and reports taps on other labels.
 * selectedPosition starts at 0, so the first label is highlighted before any tap. A tap on a
 * different label moves the highlight, redraws every row and then passes the new position and
 * label text to the click listener.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.solnenex.R;

import java.util.List;

/**
 * The labels list is read as strings: bindLabel casts each entry to CharSequence and the click
 * handler casts it to String.
 */
public class LabelAdapter extends RecyclerView.Adapter {
    private Context context;
    private List labels;
    private int selectedPosition = 0;
    private LabelAdapter.OnLabelClickListener listener;

    public LabelAdapter(Context context, List labels) {
        this.context = context;
        this.labels = labels;
    }

    @NonNull
    @Override
    public LabelAdapter.LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_material_label, parent, false);
        return new LabelViewHolder(view);
    }

    /**
     * The highlight is decided by comparing selectedPosition with the holder's current adapter
     * position. The click handler instead captures the position passed to this bind.
     */
    public void bindLabel(LabelAdapter.LabelViewHolder holder, int position) {
        holder.labelText.setText((CharSequence) labels.get(position));
        if(selectedPosition == holder.getAdapterPosition()) {
            holder.labelText.setBackgroundResource(R.drawable.shape_material_label_sel_bg);
            holder.labelText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.labelText.setBackgroundResource(R.drawable.shape_material_label_def_bg);
            holder.labelText.setTextColor(context.getResources().getColor(R.color.label_text_def_color));
        }
        holder.labelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the label that is already selected does nothing. No listener call is
                // made for it either.
                if(selectedPosition != RecyclerView.NO_POSITION && selectedPosition != position) {
                    selectedPosition = position;
                    // A full refresh is used so that the old row loses its highlight and the new
                    // row gains it.
                    notifyDataSetChanged();
                    // The listener is called without a null check, so setOnLabelClickListener has
                    // to be called before any label can be tapped.
                    listener.onLabelClick(position, (String) labels.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items.
        return labels != null && labels.size() > 0 ? labels.size() : 0;
    }

    public void setOnLabelClickListener(LabelAdapter.OnLabelClickListener listener){
        this.listener = listener;
    }

    public interface OnLabelClickListener{
        void onLabelClick(int position, String name);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLabel((LabelViewHolder) holder, position);
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;

        public LabelViewHolder(View view) {
            super(view);
            labelText = view.findViewById(R.id.tv_label_name);
        }
    }
}
