/*
 * Shows a horizontal strip of video thumbnails with a draggable playback cursor and a layer of
 * time-range parts drawn over it. setData binds a TimelineData, sizes nine thumbnails to the
 * screen width and registers a part listener, so parts added to or removed from the project also
 * appear in showPartTimeView. The cursor's left margin is playTime/totalTime scaled to the screen
 * width minus 70dp. setProgress moves the cursor from playback unless a drag is active, and the
 * touch listener moves it from finger drags and reports seeks through TouchViewListener. setData
 * should run before setFilter, setFrame or setPartList, which dereference videoProject.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.ffplayerlib.core.TimeRange;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.widgets.adapters.PreviewAllPartAdapter;

import app.util.DensityUtil;

public class VideoTouchProgressView extends FrameLayout {

    private RecyclerView recyclerViewPreview;
    private View cursor;
    private PreviewAllPartAdapter previewAdapter;
    /**
     * Cursor bounds in pixels, recomputed on every cursor update; its width is padding, and
     * ACTION_DOWN uses it for hit testing.
     */
    private RectF cursorRect;
    private int cursorWidth = 6;
    private int cursorHeight = 50;
    /**
     * Width the timeline is scaled to, recomputed on each cursor update; drag distances are
     * divided by it to turn pixels into time.
     */
    private int viewWidth;
    private int padding = 3;
    private ShowPartTimeView showPartTimeView;
    private TimelineData videoProject;
    /**
     * X of the last accepted finger position; each move is measured from here.
     */
    private float touchX;
    /**
     * Current position in the same units as totalTime, passed to onPlaySeek as milliseconds.
     */
    private long playTime;
    private double totalTime;
    private RectF cursorTouchRect;
    /**
     * True while a drag is in progress; it stops setProgress from moving the cursor and is the
     * value onTouch returns.
     */
    boolean touchFlag = false;
    private TouchViewListener listener;
    private boolean showColor = true;

    public VideoTouchProgressView(Context context) {
        super(context);
        iniView();
    }

    public VideoTouchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_touch_progress_list, this, true);
        recyclerViewPreview = findViewById(R.id.recycler_view_video);
        showPartTimeView = findViewById(R.id.show_part_time_view);

        recyclerViewPreview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        cursor = findViewById(R.id.cursor);
        // The dp values are converted in place, so iniView must run only once or they would be
        // scaled twice.
        padding = DensityUtil.dpToPx(getContext(), padding);
        cursorWidth = DensityUtil.dpToPx(getContext(), cursorWidth);
        cursorHeight = DensityUtil.dpToPx(getContext(), cursorHeight);
        cursorRect = new RectF();
        cursorTouchRect = new RectF();


        findViewById(R.id.touch_view).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // widen the cursor's hit area on both sides
                    int size = DensityUtil.dpToPx(getContext(), 30);
                    cursorTouchRect.set(cursorRect);
                    cursorTouchRect.left -= size;
                    cursorTouchRect.right += size;

                    // With 30dp at density 3 (90px) and a cursor spanning 491..500, any press with
                    // x in 401..590 starts a drag; y must still fall inside 0..cursorHeight.
                    if (cursorTouchRect.contains(event.getX(), event.getY())) {
                        touchFlag = true;
                        touchX = event.getX();
                    } else {
                        touchFlag = false;
                    }
                    showColor = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move sets touchFlag even when the press missed the cursor, so dragging
                    // anywhere on the touch view seeks.
                    touchFlag = true;
                    showColor = false;
                    // Example: viewWidth 1000px, totalTime 60000 and a 50px move give p =
                    // 50/1000*60000 = 3000.
                    double p = (event.getX() - touchX) / viewWidth * totalTime;
                    // A move that would land below 0 or at or past totalTime is dropped without
                    // updating touchX, so the next move is measured from the old anchor; the
                    // compound assignment truncates the sum to long.
                    if (0 <= playTime + p && playTime + p < totalTime) {
                        playTime += p;
                        touchX = event.getX();
                        if (listener != null) {
                            listener.onPlaySeek(playTime);
                            String moveNowTime = videoProject.formatTime(playTime);
                            listener.moveNowTime(moveNowTime);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchFlag = false;
                    showColor = true;
                }
                updateCursorView();
                return touchFlag;
            }
        });
    }

    public void delPart(TimeRange part) {
        showPartTimeView.delPart(part);

    }

    public List<TimeRange> getSelectPartList() {

        return showPartTimeView.getSelectTouchPartList();
    }

    public TimeRange getSeletDelPart() {
        return showPartTimeView.getSelectPart();
    }

    /**
     * Forwards the redraw to the part overlay so it repaints whenever this view does, including
     * after each setProgress.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        showPartTimeView.invalidate();
    }

    public void release() {
        if (previewAdapter != null) {
            previewAdapter.release();
            previewAdapter = null;
        }
        if (showPartTimeView != null) {
            showPartTimeView.ClearPartList();
        }
    }

    /**
     * startTime is stored before the null check, so playTime changes even when the project is
     * null.
     */
    public void setData(final TimelineData project, long startTime) {
        this.videoProject = project;
        this.playTime = startTime;
        if (project == null) {
            return;
        }
        totalTime = Math.round(project.getDuration());

        previewAdapter = new PreviewAllPartAdapter(getContext(), project);
        int w = DensityUtil.getScreenWidth(getContext());
        int r = DensityUtil.dpToPx(getContext(), 65f);
        // Example: 1080px screen at density 3 leaves 1080-195 = 885px, giving thumbnails 98px
        // wide.
        previewAdapter.setThumbWidth((w - r) / 9);
        previewAdapter.setLeftMagin(0);
        previewAdapter.setThumbCount(9);
        recyclerViewPreview.setAdapter(previewAdapter);
        showPartTimeView.setTotalTime(Math.round(project.getDuration()));
        // The part overlay is scaled to screen width minus 66dp, while the cursor uses 70dp.
        showPartTimeView.setViewWidth(DensityUtil.getScreenWidth(RightVideoApplication.context) - DensityUtil.dpToPx(RightVideoApplication.context, 66));
        project.setListener(new TimelineData.PartListener() {
            @Override
            public void onDelPart(TimeRange part) {
                showPartTimeView.delPart(part);
            }

            @Override
            public void onAddPart(TimeRange part) {
                showPartTimeView.addPart(part);
                // Adding a part also calls the listener's del callback.
                if (listener != null)
                    listener.del();
            }
        });
        updateCursor();
    }

    /**
     * Fills the overlay only while it is empty, filter parts first and then frame parts, so
     * repeated calls add nothing more.
     */
    public void setFilter() {
        if (showPartTimeView.getPartListSize() == 0) {
            if (videoProject.getFilterCount() > 0) {
                for (TimeRange part : (List<TimeRange>) videoProject.getFilterParts()) {
                    showPartTimeView.addPart(part);
                }
            }
            if (videoProject.getFramePartCount() > 0) {
                for (TimeRange part : videoProject.getFrameParts()) {
                    showPartTimeView.addPart(part);
                }
            }
        }

    }
    public void setFrame(){
        if (showPartTimeView.getPartListSize() == 0 && videoProject.getFramePartCount() > 0) {
            for (TimeRange part : videoProject.getFrameParts()) {
                showPartTimeView.addPart(part);
            }
        }
    }

    public void setListener(TouchViewListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the given parts without clearing the overlay, skipping any the project already holds as
     * frame parts (matched through contains).
     */
    public void setPartList(List<? extends TimeRange> list) {
        if (videoProject.getFramePartCount() > 0) {
            for (TimeRange part : list) {
                if (!videoProject.getFrameParts().contains(part)) {
                    showPartTimeView.addPart(part);
                }
            }
        } else {
            for (TimeRange part : list) {
                showPartTimeView.addPart(part);
            }
        }
    }

    /**
     * Progress is truncated to long; the redraw happens even during a drag, when the cursor is
     * left alone.
     */
    public void setProgress(double progress) {
        if (!touchFlag) {
            playTime = (long) progress;
            updateCursor();
        }
        invalidate();
    }

    /**
     * Example: playTime 30000 of 60000 with viewWidth 1000 puts the cursor's right edge at 500 and
     * leftMargin at 500-padding; the cast requires the cursor's parent to be a RelativeLayout.
     */
    public void updateCursor() {

        viewWidth = DensityUtil.getScreenWidth(RightVideoApplication.context) - DensityUtil.dpToPx(RightVideoApplication.context, 70);
        float left = (float) ((double) playTime / totalTime) * viewWidth;
        cursorRect.set(left - padding, 0, left, cursorHeight);


        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        lp1.leftMargin = Math.round(cursorRect.left);
        showPartTimeView.setPlayTime(playTime);
        cursor.setLayoutParams(lp1);
    }

    /**
     * Same placement as updateCursor, but without passing playTime to the part overlay; the touch
     * listener uses this one.
     */
    public void updateCursorView() {
        viewWidth = DensityUtil.getScreenWidth(RightVideoApplication.context) - DensityUtil.dpToPx(RightVideoApplication.context, 70);
        float left = (float) ((double) playTime / totalTime) * viewWidth;
        cursorRect.set(left - padding, 0, left, cursorHeight);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        lp1.leftMargin = Math.round(cursorRect.left);
        cursor.setLayoutParams(lp1);
    }

    public interface TouchViewListener {
        void onPlaySeek(long ms);

        void back();

        void del();

        void moveNowTime(String time);

        void moveFrameNumber(int number);

    }

}
