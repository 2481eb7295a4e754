/*
 * Lists the items picked in the mixed gallery, each a VideoItemInfo or a MediaItem, between a head
 * spacer and an end spacer. Adapter positions are shifted by one against the caller-owned list:
 * position 0 is the head, positions 1 to n are items, and n+1 is the end. Thumbnails load
 * asynchronously, from ThumbnailCache for videos and from IconBitmapPool for media items. Each
 * item's delete button removes that item by identity. After every add or delete the listener gets
 * the new item count, and the activity hides its select bar once the list is empty.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.MixGalleryActivity;
import mobi.alriro.magovideo.utils.IconBitmapPool;
import mobi.alriro.magovideo.widgets.CircleImageView;

import app.util.DensityUtil;

import vn.tungdx.mediapicker.MediaItem;

import player.AppGlobals;

import media.ThumbnailCache;

public class GallerySeletedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list given to the constructor, shared with the caller and returned as is by
     * getSeletItems.
     */
    private List<Object> seletItems;
    /**
     * Icons of every item holder created, kept so clearImageView can detach their bitmaps.
     */
    private List<ImageView> imageViews;
    private Context context;
    private IconBitmapPool iconBitmapPool;
    private DelSelectVideoInface delSelectVideoListener;
    private MixGalleryActivity activity;


    public GallerySeletedAdapter(MixGalleryActivity activity, List<Object> list) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.seletItems = list;
        this.iconBitmapPool = IconBitmapPool.getSingleton();
        imageViews = new ArrayList<>();
    }

    public void onDelSelectvideo(DelSelectVideoInface onSeletedDelListener) {
        this.delSelectVideoListener = onSeletedDelListener;
    }

    public List<Object> getSeletItems() {
        return seletItems;
    }

    /**
     * The item goes to the end of the list. Because of the head spacer its adapter position equals
     * the new size, e.g. the third item sits at position 3. The method returns its list index,
     * which is one less.
     */
    public int addMediaItem(Object mediaItem) {
        seletItems.add(mediaItem);
        notifyItemInserted(seletItems.size());
        if (delSelectVideoListener != null) {
            delSelectVideoListener.addVideo(seletItems.size());
        }
        return seletItems.size() - 1;
    }

    /**
     * Matches by reference, not equals, and removes only the first match. An object not in the
     * list leaves the list unchanged, but the empty check and the listener call still run.
     */
    public void delMediaItem(Object mediaItem) {
        int position = -1;
        for (int i = 0; i < seletItems.size(); i++) {
            Object object = seletItems.get(i);

            if (mediaItem == object) {
                position = i;
                break;
            }
        }

        if (position != -1) {
            // Adapter position is the list index plus one for the head spacer.
            notifyItemRemoved(position + 1);
            seletItems.remove(position);
        }

        if(seletItems.size()==0){
            activity.hideSelectBar();
        }

        // After a delete the listener's addVideo also receives the remaining count.
        if (delSelectVideoListener != null) {
            delSelectVideoListener.addVideo(seletItems.size());
        }

    }

    /**
     * Detaches bitmaps from every item icon created so far and forgets those icons; holders
     * created later are tracked again.
     */
    public void clearImageView() {

        for (ImageView imageView : imageViews) {
            imageView.setImageBitmap(null);
        }

        imageViews.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Types come from getItemViewType: 1 is an item, 2 the end spacer, 3 the head spacer; any
        // other value yields null.
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.item_gallery_seleted, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 66), DensityUtil.dpToPx(context, 80));
            view.setLayoutParams(lp);
            MyHolder holder = new MyHolder(view);
            imageViews.add(holder.icon);
            return holder;
        } else if (viewType == 2) {
            View view = new View(context);
            return new EndHolder(view);
        } else if (viewType == 3) {
            View view = new View(context);
            return new HeadHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Removes the head-spacer offset to index the list; spacer holders get no binding.
        int pos = position - 1;
        if (holder instanceof MyHolder) {
            Object object = seletItems.get(pos);
            MyHolder myHolder = (MyHolder) holder;
            if (object instanceof VideoItemInfo) {
                VideoItemInfo item = (VideoItemInfo) object;
                // The icon is cleared and tagged with the bound object before loading. A callback
                // sets its bitmap only while the tag is still that object, so results for a
                // recycled holder are dropped.
                myHolder.icon.setImageBitmap(null);
                myHolder.icon.setTag(object);
                ThumbnailCache.getInstance().loadThumbnail(AppGlobals.appContext, item.getPath(), (bitmap, isBest) -> {
                    if (bitmap != null && !bitmap.isRecycled() && myHolder.icon.getTag() == object) {
                        myHolder.icon.setImageBitmap(bitmap);
                    }
                });
                // The handler captures the object, not the position, so it still removes the right
                // item after earlier rows shift.
                myHolder.btnDel.setOnClickListener((v) -> {
                    delMediaItem(object);
                });

            } else if (object instanceof MediaItem) {
                myHolder.icon.setImageBitmap(null);
                myHolder.icon.setTag(object);
                final MediaItem item = (MediaItem) object;
                // Media items load from the shared IconBitmapPool by their original Uri; other
                // object types leave the holder unbound.
                iconBitmapPool.getBitmap(context, item.getUriOrigin(), (bitmap) -> {
                    if (bitmap != null && !bitmap.isRecycled() && myHolder.icon.getTag() == object) {
                        myHolder.icon.setImageBitmap(bitmap);
                    }
                });
                myHolder.btnDel.setOnClickListener((v) -> {
                    delMediaItem(object);
                });

            }
        }
    }

    @Override
    public int getItemCount() {
        // One head and one end spacer surround the items, so an empty list still has 2 rows.
        return seletItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 3;
        } else if (position - 1 < seletItems.size()) {
            return 1;
        } else {
            return 2;
        }

    }

    public class HeadHolder extends RecyclerView.ViewHolder {
        public HeadHolder(View itemView) {
            super(itemView);
            // 15 dp wide and 80 dp tall, the same height as an item row.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 15), DensityUtil.dpToPx(context, 80)));
        }
    }

    public class EndHolder extends RecyclerView.ViewHolder {

        public EndHolder(View itemView) {
            super(itemView);
            // 86 dp wide, with the same 80 dp height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.dpToPx(context, 86), DensityUtil.dpToPx(context, 80)));
        }
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        public CircleImageView icon;
        public View btnDel;

        public MyHolder(View itemView) {
            super(itemView);
            icon = (CircleImageView) itemView.findViewById(R.id.icon);
            icon.setClipOutLines(true);
            icon.setClipRadius(DensityUtil.dpToPx(context, 0));
            btnDel = itemView.findViewById(R.id.btn_seleted_del);
        }
    }

    public interface DelSelectVideoInface {
        void delSelectVideo(int position);
        void addVideo(int position);
    }
}
