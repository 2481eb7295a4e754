/*
 * Feeds a RecyclerView with a search header at position 0, one square thumbnail cell per list
 * entry, and two blank filler cells at the end, so adapter position p maps to objectList index
 * p-1. Binding a VideoItemInfo cell wraps the thumbnail, duration and click setup in a Runnable.
 * setItemIcon runs that Runnable at once while scrollState is -1; otherwise it waits in
 * runnableDeque until executeRunnable is called. Every media holder created is kept in
 * mediaHolderList, which caps the queue and lets late thumbnail callbacks find the view now
 * showing a position. Taps on a cell go to GalleryAdapter.GalleryAdapterListener, and taps on the
 * header's search button go to SearchVideoListener.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.LayoutParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.DensityUtil;
import media.ThumbnailCache;
import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.widgets.CircleImageView;
import player.AppGlobals;

public class GalleryAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Object> objectList;

    private List<MediaHolder> mediaHolderList;
    private Context context;

    /**
     * Pending bind work. push adds at the head, so the tail holds the oldest entry; putRun and
     * executeRunnable both lock on this deque.
     */
    private Deque<Runnable> runnableDeque;
    private RecyclerView.LayoutManager layoutManager;
    private SearchVideoListener searchVideoListener;
    private SimpleDateFormat formatter;
    private SimpleDateFormat dateFormat;
    private GalleryAdapter.GalleryAdapterListener listener;
    /**
     * -1 means binds apply immediately; any other value set through setScrollState makes them
     * queue until executeRunnable.
     */
    private int scrollState = -1;
    private int iconSize;

    public GalleryAdAdapter(Context context, List<Object> infoList, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
        if (infoList != null) {
            this.objectList = infoList;
        } else {
            this.objectList = new ArrayList<Object>();
        }
        mediaHolderList = new ArrayList<>();

        dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // Durations are formatted as instants, and GMT keeps the local offset from shifting them.
        // mm:ss shows only minutes within the hour, so 3,725,000 ms prints 02:05.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        int screenWidth = DensityUtil.getScreenWidth(context);
        int gapSize = DensityUtil.dpToPx(context, 6 * 3);
        // Three square cells per row after subtracting an 18 dp gap; if that gap comes to 54 px on
        // a 1080 px screen, each cell is (1080 - 54) / 3 = 342 px.
        iconSize = (screenWidth - gapSize) / 3;
        runnableDeque = new LinkedList<>();
    }

      public void setAdView(View adView) {
    }

    /**
     * Keeps at most one queued runnable per created media holder: after the push, the oldest entry
     * is dropped when the queue outgrows mediaHolderList. With no holders, the runnable just
     * pushed is itself dropped.
     */
    private void putRun(Runnable runnable){
        synchronized (runnableDeque){
            runnableDeque.push(runnable);
            if(runnableDeque.size() > mediaHolderList.size()){
                runnableDeque.pollLast();
            }
        }
    }

    /**
     * Empties the queue from the tail, so work runs oldest first. The lock is held while the
     * runnables run, so putRun calls from other threads wait until it finishes.
     */
    public void executeRunnable(){
        synchronized (runnableDeque){
            Runnable r;
            while((runnableDeque.size()) > 0) {
                r = runnableDeque.pollLast();
                r.run();
            }
        }
    }

    /**
     * position is the adapter position (objectList index plus one); the runnable captures it and
     * the holder, so a delayed run still targets this bind.
     */
    private void setItemIcon(final int position, final MediaHolder mediaHolder, final VideoItemInfo info){
        putRun(new Runnable() {
            @Override
            public void run() {
                if (info == null){
                    return;
                }
                // Clears the previous thumbnail before the asynchronous load so a rebound holder
                // does not show a stale image.
                mediaHolder.iconImage.setImageBitmap(null);
                // Only videos request a thumbnail; other entries keep the cleared image but still
                // get their duration text and click handling.
                if(info.isVideo()){
                    ThumbnailCache.getInstance().loadThumbnail(AppGlobals.appContext, info.getPath(), new ThumbnailCache.CropCallback() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap, boolean searched) {
                            if(bitmap != null && !bitmap.isRecycled()){
                                // A searched result goes straight to the captured holder without
                                // checking whether it has been rebound.
                                if(searched) {
                                    mediaHolder.iconImage.setImageBitmap(bitmap);
                                    return;
                                }
                                // Unsearched results go to whichever holder currently shows this
                                // position, since the captured holder may have been rebound. The
                                // captured holder is used only when none is found and it
                                // still shows this position.
                                MediaHolder holder = null;
                                if(layoutManager != null){
                                    // When no view is attached for this position, the lookup
                                    // matches no holder's itemView, so holder stays null.
                                    View view = layoutManager.findViewByPosition(position);
                                    synchronized (mediaHolderList) {
                                        for (MediaHolder mediaHolder : mediaHolderList) {
                                            if (mediaHolder.itemView == view) {
                                                holder = mediaHolder;
                                                break;
                                            }
                                        }
                                    }
                                }
                                if(holder != null){
                                    holder.iconImage.setImageBitmap(bitmap);
                                }else if(mediaHolder.getLayoutPosition() == position){
                                    mediaHolder.iconImage.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });

                }
                mediaHolder.totalTime.setText(formatter.format(info.getDuration()));
                mediaHolder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelet(info);
                    }
                });

            }
        });
        // Only the default state runs the work at once; any other scroll state leaves it queued.
        if(scrollState == -1){
            executeRunnable();
        }
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public int getItemCount() {
        // One header, the list entries, then two fillers: with 5 entries the count is 8, with the
        // header at 0, entries at 1 to 5, and fillers at 6 and 7.
        return this.objectList.size()+3;
    }

    public int getItemViewType(int position) {
        // The returned numbers select the layout in onCreateViewHolder: 2 is a filler, 3 is the
        // header, and 1 is a media cell.
        if (position >= (objectList.size() + 1)) {
            return 2;
        } else if (position == 0){
            return 3;
        }else {
            return 1;
        }
    }

    /**
     * Matches digits only; the pattern allows zero digits, so an empty string returns true.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof MediaHolder) {
            final MediaHolder mediaHolder = (MediaHolder) holder;
            // Shifts by one to skip the header; entries that are not VideoItemInfo leave the cell
            // untouched.
            if (objectList.get(position-1) instanceof VideoItemInfo) {
                //圖片
                mediaHolder.iconImage.setImageBitmap(null);
                final VideoItemInfo info = (VideoItemInfo) objectList.get(position-1);
                setItemIcon(position, mediaHolder, info);
            }
            return;
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = View.inflate(context, R.layout.gallery_ad_list_item, null);
            MediaHolder mediaHolder = new MediaHolder(view);
            // Recorded so that putRun's cap and the thumbnail lookup by view cover every media
            // cell.
            mediaHolderList.add(mediaHolder);
            return mediaHolder;
        }
        if(viewType == 3){
            View view = View.inflate(context, R.layout.gallery_video_search_item, null);
            return new HeadHolder(view);
        }
        View view = new View(context);
        return new FillHolder(view);
    }


    public class MediaHolder extends RecyclerView.ViewHolder {

        public CircleImageView iconImage;
        public ImageView imgMask;
        public TextView totalTime;
        public RelativeLayout mediaLayout;


        public MediaHolder(View view) {
            super(view);

            // Square cell sized from iconSize, so three fit across a row.
            LayoutParams layoutParams = new LayoutParams(iconSize, iconSize);
            view.setLayoutParams(layoutParams);
            mediaLayout = (RelativeLayout) view.findViewById(R.id.studio_media_layout);
            totalTime = (TextView) view.findViewById(R.id.video_time_text);
            iconImage = (CircleImageView) view.findViewById(R.id.img_studio_icon);
            imgMask = (ImageView) view.findViewById(R.id.img_studio_mask);
            iconImage.setClipOutLines(false);
            iconImage.setClipRadius(DensityUtil.dpToPx(view.getContext(),0));
        }
    }

    public class HeadHolder extends RecyclerView.ViewHolder{
        public HeadHolder(View view) {
            super(view);
            // Full width, 45 dp tall.
            LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(context, 45));
            view.setLayoutParams(imgParams);
            view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; taps do nothing until setSearchListener supplies
                    // one.
                    if(searchVideoListener != null){
                        searchVideoListener.onSearchVideo();
                    }
                }
            });
        }
    }
    public class FillHolder extends RecyclerView.ViewHolder {

        public FillHolder(View view) {
            super(view);
            int screenWidth = DensityUtil.getScreenWidth(context);
            // A blank cell a third of the screen wide and 90 dp tall.
            LayoutParams imgParams = new LayoutParams(screenWidth / 3,
                    DensityUtil.dpToPx(context, 90));
            view.setLayoutParams(imgParams);
        }
    }

    public void setListener(GalleryAdapter.GalleryAdapterListener listener){
        this.listener = listener;
    }

	/**
	 * Emptying the holder list also drops putRun's cap to zero, so each runnable pushed afterwards
	 * is discarded until new media holders are created.
	 */
	public void release(){
		if(mediaHolderList!=null){
			mediaHolderList.clear();
		}
	}

    public void setSearchListener(SearchVideoListener searchVideoListener){
        this.searchVideoListener = searchVideoListener;
    }

    public interface SearchVideoListener {
          void onSearchVideo();
    }

}
