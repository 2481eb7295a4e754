/*
 * Feeds a RecyclerView with one square cell per VideoItemInfo, showing an asynchronously loaded
 * thumbnail and the duration as mm:ss. Each bind tags the image view with its item, so a thumbnail
 * that arrives after the holder has been rebound is ignored. Taps report the item at the bound
 * position to GalleryAdapterListener, the callback interface that GalleryAdAdapter also uses.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.util.DensityUtil;
import media.ThumbnailCache;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.magovideo.R;
import player.AppGlobals;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VideoItemInfo> infoList;

    private Context context;
    private Handler handler = new Handler();
    private SimpleDateFormat formatter;
    private SimpleDateFormat bigFormatter;

    private GalleryAdapterListener listener;
    public GalleryAdapter(Context context, List<VideoItemInfo> infoList) {
        this.context = context;
        if (infoList != null) {
            this.infoList = infoList;
        } else {
            this.infoList = new ArrayList<VideoItemInfo>();
        }
        formatter = new SimpleDateFormat("mm:ss");
        bigFormatter = new SimpleDateFormat("MM-dd-yy HH:mm");
        // The duration is formatted as an instant; GMT stops the local offset from shifting it,
        // and minutes past 59 wrap around.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public int getItemCount() {
        return this.infoList.size();
    }

    public int getItemViewType(int position) {
        // Positions inside the list get type 1, a gallery cell; positions at or past its size get
        // type 2, a blank filler.
        if (position >= infoList.size()) {
            return 2;
        } else {
            return 1;
        }
    }

    private String FormetFileSize(long size) {
        // 取得文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof GalleryHolder) {
            final GalleryHolder galleryHolder = (GalleryHolder) holder;

            final VideoItemInfo info = infoList.get(position);
            // A null entry leaves the holder showing whatever it was last bound to.
            if(info == null){
                return;
            }
            galleryHolder.iconImage.setImageBitmap(null);
            // The tag records which item this view now belongs to; the thumbnail callback compares
            // it by identity.
            galleryHolder.iconImage.setTag(R.id.img_video_icon, info);
            ThumbnailCache.getInstance().loadThumbnail(AppGlobals.appContext, info.getPath(), new ThumbnailCache.CropCallback() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap, boolean searched) {
                    // Drops results for an item this view no longer shows, for example when the
                    // holder was recycled for another position before the load finished.
                    if(galleryHolder.iconImage.getTag(R.id.img_video_icon) != info){
                        return;
                    }
                    if(bitmap != null && !bitmap.isRecycled()){
                        galleryHolder.iconImage.setImageBitmap(bitmap);
                    }
                }
            });
            galleryHolder.timeText.setText(formatter.format(info.getDuration()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the list at the position captured when the cell was bound, so an entry
                    // must still exist there at tap time, and setListener must have been called
                    // before the first tap.
                    listener.onSelet(infoList.get(position));
                }
            });

        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.gallery_list_item, null);
            return new GalleryHolder(view);
        } else{
            View view = new View(context);
            return new FillHolder(view);
        }
    }


    public class GalleryHolder extends RecyclerView.ViewHolder {

        public ImageView iconImage;
        public TextView timeText;

        public GalleryHolder(View view) {
            super(view);
            // Square cells a third of the screen wide: a 1080 px screen gives 360 by 360 px cells.
            int screenWidth = DensityUtil.getScreenWidth(context);
            LayoutParams imgParams = new LayoutParams(screenWidth / 3,
                    screenWidth / 3);
            view.setLayoutParams(imgParams);
            iconImage = (ImageView) view.findViewById(R.id.img_video_icon);
            timeText = (TextView) view.findViewById(R.id.video_time_text);
        }
    }

    public class FillHolder extends RecyclerView.ViewHolder {

        public FillHolder(View view) {
            super(view);
            // A blank spacer a third of the screen wide and 90 dp tall.
            int screenWidth = DensityUtil.getScreenWidth(context);
            LayoutParams imgParams = new LayoutParams(screenWidth / 3,
                    DensityUtil.dpToPx(context, 90));
            view.setLayoutParams(imgParams);
        }
    }

    public void setListener(GalleryAdapterListener listener){
        this.listener = listener;
    }


    public interface GalleryAdapterListener{
        /**
         * Receives the tapped item; both gallery adapters call it from their click handlers.
         */
        void onSelet(VideoItemInfo videoItemInfo);
    }


}
