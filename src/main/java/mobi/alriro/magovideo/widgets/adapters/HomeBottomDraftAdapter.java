/*
 * Shows saved project drafts on the home screen, one row per draft, or a single placeholder row
 * when there are none. refresh copies in a new draft list and redraws everything. Binding a draft
 * row sets its date, formatted duration and click handler, then starts loadDraft. loadDraft builds
 * a rounded thumbnail from the draft's first video on an I/O thread and applies it on the main
 * thread only if the row still shows that draft. Dates and durations are formatted with
 * SimpleDateFormat in GMT, so the clock fields of a millisecond count read directly as a duration.
 */
package mobi.alriro.magovideo.widgets.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.mementos.ProjectDraft;
import mobi.alriro.ffplayerlib.mementos.ProjectMemento;
import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

import media.BitmapLoader;
import media.VideoThumbnails;

public class HomeBottomDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder and read by loadDraft and the placeholder
     * holder, so it is null until the first holder is created.
     */
    private Context mContext;
    private List<ProjectDraft> draftList = new ArrayList<>();
    private HomeDraftItemListener homeDraftItemListener;
    /**
     * One of the two view type values returned by getItemViewType, together with PLACE_HOLDER.
     */
    private final int DRAFT_HOLDER = 1;
    public final int PLACE_HOLDER = 4;

    public void setHomeDraftItemListener(HomeDraftItemListener l) {
        this.homeDraftItemListener = l;
    }

    /**
     * With type 1 the count is the number of drafts, or 1 for the placeholder; any other value
     * shows no rows.
     */
    private int type = 1;

    /**
     * Reset by refresh to a 0 entry for each draft index.
     */
    private SparseIntArray downList = new SparseIntArray();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Set before either holder is built because HomePlaceHolder's constructor converts dp with
        // it.
        mContext = parent.getContext();
        if (viewType == DRAFT_HOLDER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_my_draft_item, parent, false);
            return new ViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_activity_home_bottom_placeholder, parent, false);
        return new HomePlaceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The placeholder row needs no binding; with an empty list it is the only row.
        if (draftList.size() > 0) {
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                ProjectDraft draft = draftList.get(position);
                ImageView imageView = viewHolder.img_draft;
                // The default shape is shown first so a reused row does not keep a previous
                // draft's thumbnail while the new one loads.
                imageView.setImageResource(R.drawable.shape_home_draft_item);
                loadDraft(draft, imageView, position);
                long duration_long = draft.getTime();
                // The draft name must be a decimal millisecond timestamp, since Long.parseLong
                // throws NumberFormatException otherwise. It is shown as a GMT date, e.g. 0 gives
                // 1970-01-01.
                viewHolder.tv_draft_date.setText(getDate(Long.parseLong(draft.getDraftName())));
                // Durations of one hour or more use HH:mm:ss, shorter ones mm:ss. For example,
                // 3,723,000 ms gives "01:02:03" and 90,000 ms gives "01:30".
                if (duration_long >= 60 * 60 * 1000) {
                    viewHolder.tv_draft_time.setText(getBigTime(duration_long));
                } else {
                    viewHolder.tv_draft_time.setText(getTime(duration_long));

                }
                viewHolder.itemView.setOnClickListener(v -> {
                    // As click feedback the row fades from 70% to full opacity over one second,
                    // and the listener is called right after the animation starts.
                    AlphaAnimation animation = new AlphaAnimation(0.7f, 1.0f);
                    animation.setDuration(1000);
                    v.startAnimation(animation);
                    if (homeDraftItemListener != null) {
                        homeDraftItemListener.onClickDraftItem(draft);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        if (type == 1) {
            // An empty list still yields one row so the placeholder shows.
            return draftList.size() != 0 ? draftList.size() : 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: placeholder when the list is empty, draft otherwise.
        if (draftList.size() == 0) {
            return PLACE_HOLDER;
        }
        return DRAFT_HOLDER;
    }

    public void refresh(List<ProjectDraft> draftList) {
        // The entries are copied into the adapter's own list, so later changes to the argument do
        // not show until the next refresh.
        this.draftList.clear();
        this.draftList.addAll(draftList);
        downList.clear();
        for (int i = 0; i < this.draftList.size(); i++) {
            downList.put(i, 0);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_draft;
        private TextView tv_draft_time;
        private TextView tv_draft_date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            img_draft = itemView.findViewById(R.id.img_draft);
            tv_draft_time = itemView.findViewById(R.id.tv_draft_time);
            tv_draft_date = itemView.findViewById(R.id.tv_draft_date);
        }
    }

    class HomePlaceHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public HomePlaceHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.draft_empty_state);
            // The empty-state image is resized to 72 by 48 dp in code.
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            int width = DensityUtil.dpToPx(mContext, 72);
            int height = DensityUtil.dpToPx(mContext, 48);
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Masks the image to a rounded rectangle whose corner radius, round, is in pixels. The
     * anti-aliased rounded rect is drawn first as a mask, then SRC_IN keeps source pixels only
     * where the mask is opaque, leaving the corners transparent. The result is an ARGB_4444 bitmap
     * the size of the source.
     */
    private Bitmap bimapRound(Bitmap imgsrc, float round) {
        Bitmap bitmap = Bitmap.createBitmap(imgsrc.getWidth(), imgsrc.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, imgsrc.getWidth(), imgsrc.getHeight());
        RectF rect2 = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rect2, round, round, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(imgsrc, rect, rect, paint);
        return bitmap;
    }


    /**
     * Builds a rounded thumbnail from the first video path of the draft's current memento. The
     * function returns null when the draft is damaged, the memento is invalid, the path is empty,
     * or decoding fails; RxJava turns that null into onError, which shows the damaged-draft icon.
     * A result for a row since rebound to another draft is dropped.
     */
    private void loadDraft(final ProjectDraft draft, final ImageView imageView, final int position) {
        // The tag ties the view to this draft; onNext and onError compare against it to drop
        // results once the row is rebound.
        imageView.setTag(draft);

        // The mapping runs on an I/O thread, and results arrive on the main thread, where the view
        // is touched.
        Observable.just(draft).map(new Function<ProjectDraft, Bitmap>() {
            @Override
            public Bitmap apply(ProjectDraft draft) throws Exception {
                if (draft != null) {
                    if (draft.checkDamage())
                        return null;
                    ProjectMemento memento = draft.getNowMemento();
                    if (memento.checkValid()) {
                        final String videoPath = memento.firstVideoPath();
                        if (!TextUtils.isEmpty(videoPath)) {
                            Bitmap bitmap = null;
                            // Requested thumbnail edge: 220 when the screen is wider than 540 px,
                            // otherwise 150.
                            int size = DensityUtil.getScreenWidth(mContext) > 540 ? 220 : 150;

                            if (videoPath.contains("file://")) {
                                Uri uri = Uri.parse(videoPath);
                                bitmap = BitmapLoader.loadBitmap(mContext, uri, size);
                            } else {
                                bitmap = VideoThumbnails.createVideoThumbnailSized(videoPath, size, size);
                            }
                            if (bitmap != null) {
                                // Corner radius of 25 px.
                                return bimapRound(bitmap, 25);
                            }
                        }
                    }
                }
                return null;

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Bitmap bitmap) {
                if (imageView.getTag() != draft) {
                    return;
                }

                // A recycled bitmap shows the damaged-draft icon instead.
                if ( bitmap != null && !bitmap.isRecycled()) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.mipmap.studio_video_damage);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (imageView.getTag() == draft) {
                    imageView.setImageResource(R.mipmap.studio_video_damage);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public interface HomeDraftItemListener {

        void onClickDraftItem(ProjectDraft draft);
    }

    //***********************************time*****************************//
    private String getBigTime(long milli) {

        // HH runs from 0 to 23, so durations of 24 hours or more wrap, e.g. 25 hours shows
        // 01:00:00.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(milli);
    }

    private String getTime(long milli) {
        // Used only below one hour, where the minutes field holds the whole minute count.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(milli);
    }
    //***********************************date*****************************//

    private String getDate(long milli) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(milli);
    }
}
