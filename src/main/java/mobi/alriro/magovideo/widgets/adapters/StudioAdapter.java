/*
 * Shows the "my studio" list as a grid of fixed-size cards, where each VideoItemInfo row is a
 * media card and any other row becomes an ad card hosting the one native ad view set through
 * setAdView. onBindViewHolder fills the card with the added date, the duration and an
 * asynchronously loaded thumbnail, and wires the play, share and delete buttons to the
 * StudioAdapterListener. Tapping a thumbnail moves a single selection, held in seletPos, from one
 * card to another by re-binding both rows. Delete asks for confirmation in an AlertDialog before
 * the listener is told.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.VideoItemInfo;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

import player.AppGlobals;

import media.ThumbnailCache;

/**
 * 我的工作室列表适配器
 */
public class StudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Rows in display order; never null after construction because a null argument is replaced by
     * an empty list.
     */
    private List<Object> objectList;

    /**
     * One ad view shared by every ad row; each bind moves it into the holder being bound.
     */
    private View nativeAdView;

    private StudioAdapterListener listener;

    private SimpleDateFormat dateFormat;

    private SimpleDateFormat formatter;

    /**
     * Card width in pixels and the side of the square thumbnail area, computed once in the
     * constructor.
     */
    private int iconSize;
    /**
     * Adapter position of the card that shows its selection overlay, or -1 when no card is
     * selected.
     */
    private int seletPos = -1;

    public StudioAdapter(Context context, List<Object> objectList) {
        super();
        this.context = context;
        // The list reference is kept as given, so the caller's later edits to it are what
        // getItemCount and onBindViewHolder read.
        if (objectList != null) {
            this.objectList = objectList;
        } else {
            this.objectList = new ArrayList<>();
        }
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        // The pattern is applied to a duration in milliseconds; GMT keeps the local offset from
        // being added, and mm is minute-of-hour, so 3,725,000 ms (62 min 5 s) prints as 02:05.
        formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));

        // Two columns fit in the screen width minus 30dp of spacing; for example, a 1080 px screen
        // where dpToPx gives 90 yields (1080 - 90) / 2 = 495 px.
        iconSize = (DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 30)) / 2;
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    /**
     * Positions at or past the list size get type 2, which onCreateViewHolder turns into a spacer;
     * every other position is a card.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= objectList.size()) {
            return 2;
        }
        return 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the card layout, and any other type gets a bare View that FillHolder
        // sizes as a spacer.
        if (viewType == 1) {
            View holderView = View.inflate(context, R.layout.studio_list_item, null);
            return new MediaHolder(holderView);
        } else {
            View gray = new View(context);
            return new FillHolder(gray);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MediaHolder) {
            final MediaHolder mediaHolder = (MediaHolder) holder;
            // Only VideoItemInfo rows get media content; any other object in the list is shown as
            // the ad card.
            if (objectList.get(position) instanceof VideoItemInfo) {
                mediaHolder.showMedia();
                final VideoItemInfo info = (VideoItemInfo) objectList.get(position);
                if (info != null) {
                    //避免复用
                    mediaHolder.iconImage.setImageBitmap(null);
                    // The tag records which item this holder shows now, so the thumbnail callback
                    // can tell whether the view was rebound before the bitmap arrived.
                    mediaHolder.iconImage.setTag(info);
                    //视频才显示
                    if (info.isVideo()) {
                        mediaHolder.shareBtn.setVisibility(View.VISIBLE);
                        //异步加载图片
                        ThumbnailCache.getInstance().loadThumbnail(
                                AppGlobals.appContext,
                                info.getPath(),
                                new ThumbnailCache.CropCallback() {
                                    @Override
                                    public void onBitmapCropFinish(Bitmap item, boolean fromCache) {
                                        // The identity check drops a bitmap that belongs to an
                                        // item this recycled holder no longer shows, and recycled
                                        // bitmaps are never drawn.
                                        if (item != null && !item.isRecycled()
                                                && mediaHolder.iconImage.getTag() == info) {
                                            mediaHolder.iconImage.setImageBitmap(item);
                                        }
                                    }
                                }
                        );
                    } else {
                        mediaHolder.shareBtn.setVisibility(View.GONE);
                    }
                    mediaHolder.timeText.setText(dateFormat.format(info.getAddedTime()));
                    // Duration goes through the GMT minute:second formatter, so only the minutes
                    // within the hour and the seconds appear.
                    mediaHolder.totalTime.setText(formatter.format(info.getDuration()));

                    mediaHolder.iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the selected card again does nothing; otherwise the old and
                            // new rows are both re-bound so the overlay moves from one to the
                            // other.
                            if(seletPos != position){
                                int lastSelectPos = seletPos ;
                                seletPos = position;
                                notifyItemChanged(lastSelectPos);
                                notifyItemChanged(position);
                            }
                        }
                    });
                    mediaHolder.playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPlayBtnClick(info);
                            }
                        }
                    });
                    mediaHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onShareBtnClick(info);
                            }
                        }
                    });
                    mediaHolder.delBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is called only after the positive button; the negative
                            // button has no handler, so it just closes the dialog.
                            new AlertDialog.Builder(context).setMessage(R.string.studio_dialog_title).setPositiveButton(R.string.studio_dialog_yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (listener != null) {
                                                // position is the value captured when this row was
                                                // bound, and the selection is cleared only when a
                                                // listener is present.
                                                listener.onDelBtnClick(info, position);
                                                seletPos = -1;
                                            }
                                        }
                                    }
                            ).setNegativeButton(R.string.studio_dialog_no, null).show();
                        }
                    });
                    // Both branches set the overlay state because a recycled holder may still
                    // carry the selected look of another row.
                    if(position ==  seletPos ){
                        mediaHolder.imgMask.setSelected(true);
                        mediaHolder.selectedLayout.setVisibility(View.VISIBLE);
                    }else {
                        mediaHolder.imgMask.setSelected(false);
                        mediaHolder.selectedLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                mediaHolder.showAD();

                if (nativeAdView != null) {
                    // A view can have only one parent, so the ad is detached first; removeAllViews
                    // clears every child of that old parent.
                    ViewGroup parent = (ViewGroup) nativeAdView.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }

                    mediaHolder.adView.addView(nativeAdView);
                }

            }
        }
    }

    public void setAdView(View adView) {
        nativeAdView = adView;
    }

    public void setListener(StudioAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three card buttons; delete also receives the row position captured at bind
     * time.
     */
    public interface StudioAdapterListener {
        void onPlayBtnClick(VideoItemInfo info);
        void onShareBtnClick(VideoItemInfo info);
        void onDelBtnClick(VideoItemInfo info, int position);
    }

    /**
     * Spacer row half the screen wide and 90dp tall.
     */
    public class FillHolder extends RecyclerView.ViewHolder {

        public FillHolder(View itemView) {
            super(itemView);
            int looseDis = DensityUtil.getScreenWidth(context) / 2;
            itemView.setLayoutParams(new RecyclerView.LayoutParams(looseDis, DensityUtil.dpToPx(context, 90)));

        }
    }


    public class MediaHolder extends RecyclerView.ViewHolder {

        public RelativeLayout mediaLayout;

        public RelativeLayout textLayout;
        public RelativeLayout selectedLayout;

        public FrameLayout adView;

        public ImageView iconImage;

        public ImageView imgMask;

        public ImageView playBtn;

        public ImageView shareBtn;

        public ImageView delBtn;

        public TextView timeText;

        public TextView totalTime;

        public MediaHolder(View itemView) {
            super(itemView);
            // Each card is a iconSize-wide column that is a quarter taller than wide, e.g. 495 px
            // wide gives 495 * 5 / 4 = 618 px high with integer division.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(iconSize, iconSize * 5 / 4));
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.studio_media_layout);

            textLayout = (RelativeLayout) itemView.findViewById(R.id.studio_text_layout);

            adView = (FrameLayout) itemView.findViewById(R.id.studio_ad_view);

            selectedLayout = (RelativeLayout) itemView.findViewById(R.id.studio_selected_layout);

            iconImage = (ImageView) itemView.findViewById(R.id.img_studio_icon);

            imgMask = (ImageView) itemView.findViewById(R.id.img_studio_mask);

            LinearLayout.LayoutParams mediaLayoutParams = new LinearLayout.LayoutParams(iconSize,iconSize);
            mediaLayout.setLayoutParams(mediaLayoutParams);
            // The same square params object is given to the overlay, the thumbnail and the mask,
            // so all three share one size.
            RelativeLayout.LayoutParams selectedLayoutParams = new RelativeLayout.LayoutParams(iconSize,iconSize);
            selectedLayout.setLayoutParams(selectedLayoutParams);
            iconImage.setLayoutParams(selectedLayoutParams);
            imgMask.setLayoutParams(selectedLayoutParams);

            timeText = (TextView) itemView.findViewById(R.id.studio_time_text);
            timeText.setTypeface(RightVideoApplication.TextFont);

            totalTime = (TextView) itemView.findViewById(R.id.video_time_text);

            playBtn = (ImageView) itemView.findViewById(R.id.btn_studio_play);

            delBtn = (ImageView) itemView.findViewById(R.id.btn_studio_delete);

            shareBtn = (ImageView) itemView.findViewById(R.id.btn_studio_share);
        }

        /**
         * Card mode: the thumbnail and text areas show and the ad container hides; showAD below is
         * its exact inverse.
         */
        public void showMedia() {
            mediaLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        }

        public void showAD() {
            mediaLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            adView.setVisibility(View.VISIBLE);


        }
    }

}
