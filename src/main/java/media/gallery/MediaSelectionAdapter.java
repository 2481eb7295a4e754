/*
 * Shows the currently selected media as thumbnails after a small spacer at adapter position 0, so
 * adapter position p maps to selectedItems index p - 1. The selection lives in a static list that
 * MediaGridAdapter also reads to number its badges, so changes made here appear there on its next
 * bind. addSelected and removeSelected keep each item's inSelection flag in step with the list.
 * They also send insert and remove notifications offset by one for the spacer.
 */
package media.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ThumbnailLoader;
import app.util.DensityUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fentalix.mediafilemanage.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.ffplayerlib.core.MediaItemInfo;
import mobi.alriro.magovideo.widgets.CircleImageView;

public class MediaSelectionAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the selection outlives any one adapter and is shared by every instance.
     */
    public static List<RotatedMediaItem> selectedItems = new ArrayList<>();
    private Context context;
    private ThumbnailLoader imageLoader;

    public MediaSelectionAdapter(Context context) {
        this.context = context;
        imageLoader = new ThumbnailLoader();
    }

    public int addSelected(RotatedMediaItem item) {
        selectedItems.add(item);
        item.setInSelection(true);
        // After the add, getItemCount is size + 1, so the last adapter position is the new item's
        // list index plus one for the spacer; the method returns the list index.
        notifyItemInserted(getItemCount() - 1);
        return selectedItems.size() - 1;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Matches by path; with removeAll false, only the first match is removed.
     */
    public void removeSelected(MediaItemInfo item, boolean removeAll) {
        List indices = new ArrayList();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (TextUtils.equals(item.getPath(), selectedItems.get(i).getPath())) {
                indices.add(i);
                if (!removeAll) {
                    break;
                }
            }
        }
        // Descending order keeps the remaining indices valid: with matches at 1 and 3, removing 3
        // first leaves 1 in place, while removing 1 first would shift 3 to 2.
        Collections.reverse(indices);
        if (indices.size() > 0) {
            for (int i = 0; i < indices.size(); i++) {
                RotatedMediaItem removedItem = selectedItems.remove(((Integer) indices.get(i)).intValue());
                if (removedItem != null) {
                    removedItem.setInSelection(false);
                }
                // One is added for the spacer at adapter position 0.
                notifyItemRemoved(((Integer) indices.get(i)).intValue() + 1);
            }
        }
    }

    // 第0项为头部占位
    public int getItemCount() {
        return selectedItems.size() + 1;
    }

    public long getItemId(int i) {
        // Subtracts the spacer to find the list item.
        return (long) selectedItems.get(i - 1).hashCode();
    }

    public int getItemViewType(int i) {
        // Type 3 is the narrow spacer at position 0, and type 1 is used for every thumbnail.
        return i == 0 ? 3 : 1;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MediaThumbViewHolder) {
            int position = i - 1;
            MediaItemInfo item = (MediaItemInfo) selectedItems.get(position);
            MediaThumbViewHolder holder = (MediaThumbViewHolder) viewHolder;
            holder.icon.setVisibility(View.VISIBLE);
            holder.itemView.setVisibility(View.VISIBLE);
            holder.position = position;
            // Restores the scale, alpha and visibility a recycled view may still carry.
            holder.resetView();
            if (item != null) {
                // Videos use this adapter's own ThumbnailLoader with position -1; other types go
                // through Glide without a crossfade.
                if (item.getType() == 2) {
                    holder.isVideo = true;
                    holder.icon.setTag(R.id.tag_first_id, position);
                    imageLoader.load(selectedItems.get(position).getPath(), holder.icon, -1, false);
                } else {
                    holder.isVideo = false;
                    Glide.with(context).load(item.getPath()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.black).dontAnimate().into(holder.icon);
                }
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            View view = View.inflate(context, R.layout.item_select_media, null);
            return new MediaThumbViewHolder(view);
        } else if (i == 2) {
            View view = new View(context);
            return new WideSpacerViewHolder(view);
        } else if (i == 3) {
            View view = new View(context);
            return new SpacerViewHolder(view);
        } else {
            return null;
        }
    }

    public class MediaThumbViewHolder extends RecyclerView.ViewHolder {
        public boolean isVideo;
        public CircleImageView icon;
        public int position;

        public MediaThumbViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            icon.setClipOutLines(true);
            // Rounds the thumbnail corners by 4 dp.
            icon.setClipRadius(DensityUtil.dpToPx(context, 4.0f));
        }

        public void resetView() {
            icon.setScaleX(1.0f);
            icon.setScaleY(1.0f);
            icon.setAlpha(1.0f);
            icon.setVisibility(View.VISIBLE);
        }
    }

    public class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View view) {
            super(view);
            // A fixed 5 dp by 10 dp blank view used as the position-0 spacer.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    DensityUtil.dpToPx(context, 5.0f),
                    DensityUtil.dpToPx(context, 10.0f)
            ));
        }
    }

    public class WideSpacerViewHolder extends RecyclerView.ViewHolder {
        public WideSpacerViewHolder(View view) {
            super(view);
            // The same blank view but 60 dp wide, created for view type 2.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    DensityUtil.dpToPx(context, 60.0f),
                    DensityUtil.dpToPx(context, 10.0f)
            ));
        }
    }
}
