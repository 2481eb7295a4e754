/*
 * Binds a list of FolderItem rows into a RecyclerView. onCreateViewHolder inflates one row layout,
 * and FolderHolder looks up its three views once. onBindViewHolder fills those views from the item
 * at that position and installs a click handler that reports the item to the listener. The list
 * passed in is held by reference, so later edits to it show only after the caller notifies the
 * adapter. The listener can be set or replaced at any time; clicks made while it is null are
 * ignored.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.magovideo.R;
import model.FolderItem;

/**
 * The folder chooser's list: one row per folder with its icon, name and detail line; a tap on a
 * row is handed to the listener.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface ItemClickListener {
        void onItemClick(FolderItem item, int position);
    }

    private final List<FolderItem> items;
    private final Context context;
    private ItemClickListener itemClickListener;

    public FolderAdapter(List<FolderItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_chooser, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
        FolderItem item = items.get(position);
        // An icon of 0 means no resource, so setImageResource is skipped and the view keeps
        // whatever image it already shows.
        if (item.getIcon() != 0) {
            holder.icon.setImageResource(item.getIcon());
        }
        holder.name.setText(item.getName());
        holder.detail.setText(item.getDetail() == null ? "" : item.getDetail());
        // A null detail hides the line (GONE) so the row collapses to the name; an empty string
        // still leaves an empty visible line.
        holder.detail.setVisibility(item.getDetail() == null ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind time, so a
            // row that has moved reports its current index; NO_POSITION, seen while a row is being
            // removed, is dropped.
            int pos = holder.getAdapterPosition();
            if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views so binding does not repeat findViewById for every row.
     */
    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView detail;

        FolderHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_folder_icon);
            name = itemView.findViewById(R.id.tv_folder_name);
            detail = itemView.findViewById(R.id.tv_folder_detail);
        }
    }
}
