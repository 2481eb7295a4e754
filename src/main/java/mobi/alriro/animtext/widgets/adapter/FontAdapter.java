/*
 * Shows every typeface from InstaTextView.getTfList() as a full-width tile reading "Abc" in that
 * font, with the selected tile's text highlighted. Only the previously selected tile and the newly
 * selected tile are rebound when the selection changes. The listener receives the list index of
 * the clicked typeface.
 */
package mobi.alriro.animtext.widgets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.lib.instatextview.textview.InstaTextView;

/**
 * Grid of the fonts of InstaTextView.getTfList(), each tile written in its font; positions are
 * list indexes.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {

    public interface OnItemPositionListener {
        void onClickItem(int position);
    }

    private final Context context;
    private final List<Typeface> tfList;
    private OnItemPositionListener onItemPositionListener;
    /**
     * -1 means no font is selected, so every tile starts white.
     */
    private int selection = -1;

    public FontAdapter(Context context) {
        this.context = context;
        // Read once; typefaces added to that list later are not shown until the adapter is built
        // again.
        this.tfList = InstaTextView.getTfList();
    }

    public void setOnItemPositionListener(OnItemPositionListener listener) {
        this.onItemPositionListener = listener;
    }

    public void setSelection(int selection) {
        int old = this.selection;
        this.selection = selection;
        // Only a real earlier selection is rebound, which clears its highlight. Selecting the same
        // position twice simply notifies that item twice.
        if (old >= 0) {
            notifyItemChanged(old);
        }
        notifyItemChanged(selection);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // 48 dp in pixels; for example, at density 3 this is 144 px.
        int height = Math.round(context.getResources().getDisplayMetrics().density * 48);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText("Abc");
        // The list index is the adapter position, so the count and order come straight from
        // tfList.
        holder.text.setTypeface(tfList.get(position));
        holder.text.setTextColor(position == selection ? Color.parseColor("#FF6190") : Color.WHITE);
        holder.text.setOnClickListener(v -> {
            // Read at click time because the holder may have been rebound to another position
            // since binding.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The highlight moves before the listener runs, so the listener already sees the new
            // selection.
            setSelection(pos);
            if (onItemPositionListener != null) {
                onItemPositionListener.onClickItem(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tfList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
