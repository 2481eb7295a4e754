/*
 * Lists FolderInfo entries, each with its name, its file count in parentheses and a dot marking
 * the selected folder. The selection is kept in two static indices shared by every instance:
 * adapters built with primaryList true read and write selectedIndex, and the rest use
 * selectedIndexAlt. A click reads the row position from the item view's tag and stores it in the
 * matching index. It then hands the folder to the listener and redraws the whole list so the dot
 * moves.
 */
package media.gallery;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.mediafilemanage.AppConfig;
import com.fentalix.mediafilemanage.R;

import java.util.List;

import bean.FolderInfo;

public class FolderListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the selection survives adapter recreation and is seen by every adapter of the
     * same kind.
     */
    public static int selectedIndex = 0;
    public static int selectedIndexAlt = 0;
    private Context context;
    private List folders;
    private OnFolderClickListener listener;
    /**
     * Besides its name, this flag picks which of the two static indices this adapter reads and
     * writes.
     */
    private boolean showFileCount;

    public FolderListAdapter(Context context, List folders, boolean primaryList) {
        this.context = context;
        this.folders = folders;
        this.showFileCount = primaryList;
    }

    public int getSelectedIndex() {
        return showFileCount ? selectedIndex : selectedIndexAlt;
    }

    public int getItemCount() {
        return folders.size();
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public boolean isShowFileCount() {
        return showFileCount;
    }

    public void bindFolder(FolderViewHolder holder, int position) {
        // The click listener reads this tag back to find the folder, so it must be refreshed on
        // every bind.
        holder.itemView.setTag(R.id.tag_first_id, position);
        holder.nameText.setText(((FolderInfo) folders.get(position)).getName());
        if (showFileCount) {
            holder.countText.setText("( " + ((FolderInfo) folders.get(position)).getFileCount() + " )");
        } else {
            holder.countText.setText("( " + ((FolderInfo) folders.get(position)).getFileCount() + " )");
        }
        // Only the row whose position equals the stored index shows the dot, so an index past the
        // end shows no dot at all.
        int currentIndex = showFileCount ? selectedIndex : selectedIndexAlt;
        if (currentIndex == position) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);
        }
    }

    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder viewHolder = (FolderViewHolder) holder;
        bindFolder(viewHolder, position);
    }

    public interface OnFolderClickListener {
        void onFolderClick(View view, FolderInfo folderInfo);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public View dot;
        public TextView nameText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_folder_name);
            countText = itemView.findViewById(R.id.tv_folder_number);
            dot = itemView.findViewById(R.id.v_dot);

            // Offline mode also sets the name text to 15 sp.
            if (AppConfig.offlineMode) {
                nameText.setTextSize(15.0f);
                nameText.setTypeface(AppConfig.typefacePrimary);
                countText.setTypeface(AppConfig.typefacePrimary);
            } else {
                nameText.setTypeface(AppConfig.typefaceSecondary);
                countText.setTypeface(AppConfig.typefaceSecondary);
            }

            // primaryColorHex gets a # prefix and must form a colour Color.parseColor accepts,
            // such as six hex digits, or creating the holder throws.
            String colorHex = "#" + AppConfig.primaryColorHex;
            int dotColor = Color.parseColor(colorHex);
            GradientDrawable dotDrawable = (GradientDrawable) FolderListAdapter.this.context.getResources().getDrawable(R.drawable.bg_red_dot);
            dotDrawable.setColor(dotColor);
            dot.setBackground(dotDrawable);

            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int index = (int) view.getTag(R.id.tag_first_id);
                    // The index is stored before the listener runs, so code in the listener
                    // already sees the new selection.
                    if (FolderListAdapter.this.isShowFileCount()) {
                        FolderListAdapter.selectedIndex = index;
                    } else {
                        FolderListAdapter.selectedIndexAlt = index;
                    }
                    if (listener != null) {
                        listener.onFolderClick(view, (FolderInfo) folders.get(index));
                    }
                    // Redraws every row so the old dot is hidden and the new one shown.
                    FolderListAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
