/*
 * Shows RotatedMediaItem entries as square grid cells, three per row. Each cell has a thumbnail
 * and an imported label, plus a duration for videos. A cell's selection badge comes from the
 * item's position in the static MediaSelectionAdapter.selectedItems and is numbered from 01. Type
 * 2 items load through ThumbnailLoader and type 1 items through Glide; onViewRecycled cancels
 * whichever load the holder last used. Every created holder is kept in holders, so releaseHolders
 * and hideThumbnails can reach views that are not currently bound.
 */
package media.gallery;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.ThumbnailLoader;
import app.media.list.MediaListFragment;
import app.util.DensityUtil;

import bitmap.BitmapLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.fentalix.mediafilemanage.AppConfig;
import com.fentalix.mediafilemanage.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.lib.view.image.IgnoreRecycleImageView;

public class MediaGridAdapter extends RecyclerView.Adapter {
    private List items;
    private Context context;
    private MediaListFragment.MediaItemListener listener;
    /**
     * Two-digit pattern: selection index 0 shows as 01 and index 11 as 12.
     */
    private DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Grows with each created holder and is emptied only by releaseHolders.
     */
    private List holders;
    private SimpleDateFormat durationFormat;

    public MediaGridAdapter(List items, Context context, MediaListFragment.MediaItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        holders = new ArrayList();
        // Only minutes and seconds are printed, so a 62 minute 5 second video formats as 02:05.
        durationFormat = new SimpleDateFormat("mm:ss", Locale.US);
        // UTC keeps the local offset out of the output; in a zone offset by half an hour, a
        // 5-second clip would read 30:05.
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    // 分钟为"00"时只保留秒部分，否则去掉分钟的前导0
    private String formatDuration(String value) {
        String minutes = value.substring(0, value.indexOf(":"));
        // seconds starts at the colon, so 00:07 returns :07. 05:30 loses its leading zero to give
        // 5:30, while 12:30 and 10:00 are returned unchanged.
        String seconds = value.substring(value.lastIndexOf(":"));
        if (minutes.equals("00")) {
            return seconds;
        } else {
            return minutes.indexOf("0") == 0 ? value.substring(1) : value;
        }
    }

    private void hideSelectAnimation(View view) {
        if (view != null && context != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.hide_item_select_anim);
            // Clearing first stops any running select or hide animation before the new one is
            // attached.
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void showSelectAnimation(View view) {
        if (view != null && context != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_item_select_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    private void showVideoIconAnimation(View view) {
        if (view != null && context != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.show_video_icon_anim);
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    /**
     * Recycles video thumbnails of every tracked holder and then forgets them all; holders created
     * afterwards are tracked again.
     */
    public void releaseHolders() {
        if (holders != null) {
            for (MediaViewHolder holder : (List<MediaViewHolder>) holders) {
                if (holder != null) {
                    holder.releaseThumbnail();
                }
            }
            holders.clear();
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public List getItems() {
        return items;
    }

    public int count() {
        return items != null ? items.size() : 0;
    }

    public void hideThumbnails() {
        // Covers only holders still tracked, so after releaseHolders it hides nothing.
        for (MediaViewHolder holder : (List<MediaViewHolder>) holders) {
            holder.thumbnail.setVisibility(View.GONE);
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RotatedMediaItem item = (RotatedMediaItem) items.get(position);
        MediaViewHolder holder = (MediaViewHolder) viewHolder;
        // Both tags are read back by the click handlers to find the item for this cell.
        holder.thumbnail.setTag(R.id.tag_first_id, position);
        holder.selectLayout.setTag(R.id.tag_first_id, position);
        holder.position = position;

        // The item's checked flag drives the imported label.
        int importedLabelVisibility = item.isChecked() ? View.VISIBLE : View.GONE;
        holder.importedLabel.setVisibility(importedLabelVisibility);

        // indexOf goes through RotatedMediaItem.equals, which compares paths, so any selected item
        // with the same path marks this cell.
        int selectIndex = MediaSelectionAdapter.selectedItems.indexOf(item);
        if (selectIndex >= 0) {
            // Animating only on a visibility change keeps a rebind of an already selected cell
            // from replaying the animation.
            if (holder.selectLayout.getVisibility() != View.VISIBLE) {
                showSelectAnimation(holder.selectLayout);
                holder.selectLayout.setVisibility(View.VISIBLE);
            }
            holder.selectCount.setText(twoDigitFormat.format(selectIndex + 1));
        } else if (holder.selectLayout.getVisibility() != View.GONE) {
            hideSelectAnimation(holder.selectLayout);
            holder.selectLayout.setVisibility(View.GONE);
        }

        if (item.getType() == 2) {
            holder.isVideo = true;
            holder.durationText.setVisibility(View.VISIBLE);
            // The millisecond duration is formatted as a UTC time of day, e.g. 95,000 ms gives
            // 01:35 and then 1:35.
            String format = durationFormat.format(item.getDuration());
            format = formatDuration(format);
            holder.durationText.setText(format);
            // A size callback is passed only while the item has no width, so the measured size is
            // stored once; getWidth here also resolves the EXIF rotation first.
            ThumbnailLoader.getInstance().load(item.getPath(), holder.thumbnail, position, false,
                    item.getWidth() > 0 ? null : new ThumbnailLoader.SizeCallback() {
                @Override
                public void onSize(int width, int height) {
                    item.setWidth(width);
                    item.setHeight(height);
                }
            });
        } else if (item.getType() == 1) {
            // Images clear the video flag so a recycled holder is cancelled through Glide instead
            // of ThumbnailLoader.
            holder.isVideo = false;
            holder.durationText.setVisibility(View.GONE);
            if (context != null) {
                Glide.with(context)
                        .load(item.getPath())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.color.media_manage_list_bg)
                        .into(holder.thumbnail);
                // The thumbnail fades in only if it had been hidden, for example by
                // hideThumbnails.
                if (holder.thumbnail.getVisibility() != View.VISIBLE) {
                    showVideoIconAnimation(holder.thumbnail);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // proMode selects the layout with a header, and in the holder it also selects the smaller
        // margin.
        int layoutId = AppConfig.proMode ? R.layout.item_recycler_view_with_header : R.layout.item_recycler_view;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        MediaViewHolder viewHolder = new MediaViewHolder(view);
        holders.add(viewHolder);
        return viewHolder;
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder viewHolder = (MediaViewHolder) holder;
            // isVideo from the last bind decides which loader to cancel.
            if (viewHolder.isVideo) {
                ThumbnailLoader.getInstance().cancelLoad(viewHolder.thumbnail);
            } else if (context != null) {
                Glide.with(context).clear(viewHolder.thumbnail);
            }
        }
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public boolean isVideo;
        public int position;
        public TextView durationText;
        public IgnoreRecycleImageView thumbnail;
        public TextView importedLabel;
        public View selectLayout;
        public TextView selectCount;

        public MediaViewHolder(View itemView) {
            super(itemView);
            position = 0;

            // 屏幕宽度减去边距，每行三列
            int smallWidth = context != null
                    ? DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, AppConfig.proMode ? 13.0f : 51.0f)
                    : 0;
            durationText = itemView.findViewById(R.id.video_time_text);
            thumbnail = itemView.findViewById(R.id.img_studio_icon);
            importedLabel = itemView.findViewById(R.id.tv_imported);
            selectLayout = itemView.findViewById(R.id.select_layout);
            selectCount = itemView.findViewById(R.id.txt_select_count);

            // The b3 prefix adds an alpha of 179 out of 255, roughly 70 percent opacity, over the
            // primary colour, which must be six hex digits to make a valid eight-digit colour.
            String overlayHex = "#b3" + AppConfig.primaryColorHex;
            int overlayColor = Color.parseColor(overlayHex);
            selectLayout.setBackgroundColor(overlayColor);

            durationText.setTypeface(AppConfig.typefacePrimary);
            selectCount.setTypeface(AppConfig.typefacePrimary);

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Integer division: if the margin converts to 153 px on a 1080 px wide screen,
            // smallWidth is 927 and each cell is 309 px square; with no context both sides are 0.
            layoutParams.height = smallWidth / 3;
            layoutParams.width = smallWidth / 3;
            itemView.setLayoutParams(layoutParams);

            thumbnail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The index comes from the tag set in onBindViewHolder.
                    int tagIndex = (int) view.getTag(R.id.tag_first_id);
                    if (listener != null) {
                        listener.onItemClicked(view, (RotatedMediaItem) items.get(tagIndex), tagIndex);
                    }
                }
            });

            thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    int tagIndex = (int) view.getTag(R.id.tag_first_id);
                    if (listener != null) {
                        listener.onItemLongClicked(view, tagIndex);
                    }
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }

        public void releaseThumbnail() {
            // Only video thumbnails are passed to BitmapLoader; images loaded through Glide are
            // left alone.
            if (thumbnail != null && isVideo) {
                BitmapLoader.recycle(thumbnail);
            }
        }
    }
}
