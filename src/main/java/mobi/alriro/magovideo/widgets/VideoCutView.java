/*
 * Trim panel for one clip. setData binds the project, the part and the player view, saves the
 * part's frame range and speed, then widens the range to the whole source so the thumbnails and
 * range handles cover the full clip. The range control changes startTime and endTime, and dragging
 * the cursor changes playTime; each change sends a global preview frame to the player. Playback
 * calls playTime or setProgress, which move the cursor and loop back to the cut start. setCut or
 * setCancelCut, or the ok and cancel buttons, set isUseCut, and release then writes the range back
 * as frames and calls applyTrim. setData must run first, because nearly every method reads project
 * and videoPart.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import mobi.alriro.ffplayerlib.core.BasePlayer;
import mobi.alriro.ffplayerlib.core.TimelineData;
import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;
import mobi.alriro.magovideo.view.VideoPlayView;
import mobi.alriro.magovideo.widgets.adapters.PreviewAdapter;

import app.util.DensityUtil;

import player.PlayerCallback;

/**
 * Trim panel for one VideoPart of a TimelineData. startTime, endTime and playTime are milliseconds
 * relative to this part. Player times are project-wide and get the length of the preceding parts
 * subtracted.
 */
public class VideoCutView extends FrameLayout {
    private long startTime;
    private long endTime;
    /**
     * Rounded part length from reTotalTime; it divides both the cursor position and the drag
     * scaling, so it is 0 until setData runs.
     */
    private double totalTime;
    private long playTime;

    private TextView progressTime;

    private TextView totalTimeTv;

    private Handler handler = new Handler();

    private RecyclerView recyclerView;

    /**
     * These three start out in dp and are converted to px once in iniView; a second conversion
     * would scale them twice.
     */
    private int padding = 13;
    private int cursorWidth = 6;
    private int cursorHeight = 50;

    private View cursor;
    private RectF cursorRect;
    private RectF cursorTouchRect;

    private TimelineData project;
    private VideoPart videoPart;
    private VideoPlayView videoPlayView;
    private BasePlayer videoSource;
    private PlayerCallback playListener;
    private videoCutViewListener listener;

    private int viewWidth;


    /**
     * While true, setProgress ignores player updates, so playback does not pull the cursor away
     * from the finger.
     */
    boolean touchFlag = false;
    private float touchX;
    private PreviewAdapter adapter;

    private TimeVideoCutControlView cutControlView;
    private TextView textView;
    private SimpleDateFormat formatter;

    /**
     * Read by release to decide whether the chosen range is written back to the part.
     */
    private boolean isUseCut = false;

    /**
     * These three hold the part's original frame range and speed from setData, and are restored on
     * cancel.
     */
    private int endFrameIndex;
    private int startFrame;
    private float speed;

    public VideoCutView(Context context) {
        super(context);
        iniView();
    }

    public interface videoCutViewListener {
        void okCut();

        void cancelCut();

        void onPause();

        void updateTime();

        void onBack();
    }

    /**
     * Sums lengths of the parts before videoPart, matched by identity, in list order; parts of
     * 3000 and 4500 ms give 7500. If videoPart is not in the list, all parts are summed.
     */
    private long getPreVideoPartTime() {
        double previewTime = 0.0;
        for (VideoPart part : project.getVideoParts()) {
            if (part == videoPart) {
                break;
            }
            previewTime = previewTime + part.getLengthInTime();
        }
        return (long) previewTime;
    }

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.view_video_cut, this, true);
        // Setting a listener, even null, makes the view clickable, so taps on empty panel areas
        // are taken here and do not reach views below.
        v.setOnClickListener(null);

        formatter = new SimpleDateFormat("mm:ss", Locale.US);
        // A GMT formatter with mm:ss prints a millisecond duration as minutes and seconds, e.g.
        // 65000 gives "01:05".
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        textView = (TextView) findViewById(R.id.text_view);
        textView.setTypeface(RightVideoApplication.TextFont);
        progressTime = (TextView) findViewById(R.id.text_progress);
        progressTime.setTypeface(RightVideoApplication.TextFont);
        totalTimeTv = (TextView) findViewById(R.id.text_total);
        totalTimeTv.setTypeface(RightVideoApplication.TextFont);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutAnimation(null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        cursor = findViewById(R.id.cursor);
        cutControlView = (TimeVideoCutControlView) findViewById(R.id.time_fx_control_view);
        cutControlView.setLifeColor(Color.parseColor("#66ffffff"));
        cutControlView.setListener(new TimeVideoCutControlView.TimeVideoCutControlListener() {
            @Override
            public void onChangeStart(long start) {
                // Converts the part-relative start to a global frame: frames of the earlier parts
                // plus start / frameWaitTime, e.g. 300 + 2000 / 40 = 350.
                int frameIndex = 0;
                for (VideoPart part : project.getVideoParts()) {
                    if (part == videoPart) {
                        break;
                    }
                    frameIndex = frameIndex + part.getFrameLength();
                }
                startTime = start;
                videoPlayView.setPreviewFrameNumber((int) (start / videoPart.getFrameWaitTime()) + frameIndex);
                toTime();
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onChangeEnd(long end) {
                int frameIndex = 0;
                for (VideoPart part : project.getVideoParts()) {
                    if (part == videoPart) {
                        break;
                    }
                    frameIndex = frameIndex + part.getFrameLength();
                }
                endTime = end;
                // The preview shows the frame at the new end handle, not at the start.
                videoPlayView.setPreviewFrameNumber((int) (end / videoPart.getFrameWaitTime()) + frameIndex);
                toTime();
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onMoveTime(long start, long end) {
                int frameIndex = 0;
                for (VideoPart part : project.getVideoParts()) {
                    if (part == videoPart) {
                        break;
                    }
                    frameIndex = frameIndex + part.getFrameLength();
                }
                startTime = start;
                endTime = end;
                // Moving the whole range previews its start; only this callback redraws the
                // control.
                videoPlayView.setPreviewFrameNumber((int) (start / videoPart.getFrameWaitTime()) + frameIndex);
                cutControlView.invalidate();
                toTime();
                if (listener != null) {
                    listener.onPause();
                }
            }

            private void toTime() {
                long remove = endTime - startTime;
                // Traces: a 2000 ms span gives 1660, which rounds to 2000 and shows "00:02". A 300
                // ms span would go below zero, so it falls back to 300 and shows "00:00".
                remove = remove - 340;
                if (remove < 0) {
                    remove = endTime - startTime;
                }
                String text;
                if (remove <= 1000) {
                    text = formatter.format(remove);
                } else {
                    // Rounds to whole seconds instead of truncating, so 1660 ms shows as 2 seconds
                    // rather than 1.
                    long roundedRemove = 1000 * Math.round(remove / 1000f);
                    text = formatter.format(roundedRemove);
                }
                textView.setText(text);
            }
        });

        padding = DensityUtil.dpToPx(getContext(), padding);
        cursorWidth = DensityUtil.dpToPx(getContext(), cursorWidth);
        cursorHeight = DensityUtil.dpToPx(getContext(), cursorHeight);
        cursorRect = new RectF();
        cursorTouchRect = new RectF();

        View touchView = findViewById(R.id.touch_view);
        touchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The hit area is the cursor widened by 6dp on each side, which makes the thin
                    // cursor easier to grab.
                    int space = DensityUtil.dpToPx(getContext(), 6);
                    cursorTouchRect.set(cursorRect);
                    cursorTouchRect.left -= space;
                    cursorTouchRect.right += space;
                    if (cursorTouchRect.contains(event.getX(), event.getY())) {
                        touchFlag = true;
                        touchX = event.getX();
                    } else {
                        touchFlag = false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touchFlag = true;
                    float ret = event.getX() - touchX;
                    double p;
                    // Converts the finger's pixel delta to milliseconds: a 50 px move across a
                    // 1000 px strip showing 10000 ms moves 500 ms.
                    p = ret / viewWidth * totalTime;

                    double newTime = playTime + p;
                    // A move is applied only while the new time stays in [0, totalTime). touchX is
                    // not advanced for a rejected move, so the next delta is measured from the
                    // last accepted position.
                    if (0 <= newTime && playTime + p < totalTime) {
                        playTime += p;
                        touchX = event.getX();

                        if (project != null) {
                            int frameIndex = 0;
                            //前面所有part的frameindex加起来
                            for (VideoPart part : project.getVideoParts()) {
                                if (part == videoPart) {
                                    break;
                                }
                                frameIndex = frameIndex + part.getFrameLength();
                            }
                            // Same global frame formula as the range callbacks, applied here to
                            // the dragged playTime.
                            frameIndex += (int) (playTime / videoPart.getFrameWaitTime());
                            videoPlayView.setPreviewFrameNumber(frameIndex);
                            if (listener != null) {
                                listener.onPause();
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchFlag = false;
                }
                updateCursor();
                // Returning true keeps this listener receiving the gesture while the cursor is
                // being dragged.
                return touchFlag;
            }
        });

        findViewById(R.id.use_cut_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and ok both close with onBack; only isUseCut differs, and release reads
                // it later.
                isUseCut = false;
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

        findViewById(R.id.use_cut_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isUseCut = true;
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
    }

    private void reTotalTime() {
        // Must run after setData widens the range, so totalTime is the full clip length and not
        // the old trimmed one.
        totalTime = Math.round(videoPart.getLengthInTime());
        // Shows the raw span, without the 340 ms adjustment and rounding that toTime applies after
        // the handles move.
        textView.setText(formatter.format(endTime - startTime));
        cutControlView.setTotalTime((long) videoPart.getLengthInTime());
        totalTimeTv.setText(formatter.format(videoPart.getLengthInTime()));
    }

    private void updateCursor() {
        viewWidth = recyclerView.getWidth();
        // E.g. padding 39 px, playTime 2500 of 10000 and width 1000 px give x = 289; with
        // cursorWidth 18 the left margin is 280. cursorWidth / 2 is integer division.
        float x = padding + (float) (playTime / totalTime) * viewWidth;
        cursorRect.set(x - cursorWidth / 2, 0, x + cursorWidth / 2, cursorHeight);
        FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) cursor.getLayoutParams();
        fp.leftMargin = Math.round(cursorRect.left);
        cursor.setLayoutParams(fp);
        // Only the label is clamped to 00:00 when the player is before this part; the cursor still
        // follows the negative time.
        if (playTime < 0) {
            progressTime.setText(formatter.format(0));
        } else {
            progressTime.setText(formatter.format(playTime));
        }
    }

    public VideoPart getVideoPart() {
        return videoPart;
    }

    /*
    ** Updates the cursor unless previewing, and seeks back to the cut start once the cut end is reached.
     */
    public void playTime(long time, VideoPlayView project) {
        if (project != null) {
            if (!project.isPreview()) {
                setProgress(time);
            }

            // endTime is part-relative, so the preceding parts' length is added before comparing
            // it with the project-wide player time. seekPlayTime takes the part-relative time and
            // adds that length itself (setData gave it this part).
            if (time >= endTime + getPreVideoPartTime()) {
                project.seekPlayTime(startTime);
            }
        }
    }

    /**
     * Runs whether or not the cut was accepted: the adapter is released, applyTrim runs and the
     * play listener is restored in both cases.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
        if (isUseCut) {
            double per = videoPart.getFrameWaitTime();
            int start = (int) Math.round(startTime / per);
            // Turns milliseconds back into frame indices, e.g. 2000..6000 ms at 40 ms per frame
            // gives frames 50..150.
            int end = (int) Math.round(endTime / per);
            videoPart.setFrameRange(start, end);
            Log.e("TAG", "s:= " + start + "  e= " + end);
            // The first part in list order with the same source is kept, and every later one is
            // removed. i-- stops the element that shifts into slot i from being skipped.
            boolean isPart = false;
            for (int i = 0; i < project.getVideoPartCount(); i++) {
                if (videoPart.getVideoSource().equals(project.getVideoPart(i).getVideoSource())) {
                    if (isPart) {
                        project.removeVideoPart(project.getVideoPart(i));
                        i--;
                    }
                    isPart = true;
                }
            }
        }
        project.applyTrim();
        // Puts back the play listener captured in setData.
        videoPlayView.setVideoPlayListener(playListener);
        if (listener != null) {
            listener.updateTime();
        }
    }


    public void setCancelCut() {
        isUseCut = false;
        // Restores the speed and frame range saved in setData, undoing the widening.
        videoPart.setPlaySpeedMultiple(speed);
        videoPart.setFrameRange(startFrame, endFrameIndex);
    }

    public void setCut() {
        // Saved speed is restored first, so the scan below also counts this part's own speed.
        videoPart.setPlaySpeedMultiple(speed);
        boolean isEdit = false;
        for (int i = 0; i < project.getVideoPartCount(); i++) {
            if (videoPart.getVideoSource().equals(project.getVideoPart(i).getVideoSource())) {
                // Any same-source part with a speed other than 1 opens one confirmation dialog;
                // the break stops a second dialog.
                if (project.getVideoPart(i).getPlaySpeedMultiple() != 1.0f) {
                    isEdit = true;
                    final RemoveTimeFXDialog dialog = new RemoveTimeFXDialog(getContext());
                    dialog.show();
                    // The choice comes back later, so setCut returns before okCut or cancelCut is
                    // called. Ok forces speed 1 and accepts the cut; cancel restores the original
                    // speed and range.
                    dialog.setOnClickListener(view -> {
                        switch (view.getId()) {
                            case R.id.btn_exit_ok:
                                videoPart.setPlaySpeedMultiple(1f);
                                isUseCut = true;
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.okCut();
                                }
                                break;
                            case R.id.btn_exit_cancel:
                                isUseCut = false;
                                videoPart.setPlaySpeedMultiple(speed);
                                videoPart.setFrameRange(startFrame, endFrameIndex);
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.cancelCut();
                                }
                                break;
                        }
                    });
                    break;
                }
            }
        }

        // With no speed change found, the cut is accepted at once.
        if (!isEdit) {
            isUseCut = true;
            if (listener != null) {
                listener.okCut();
            }
        }
    }

    public void setData(TimelineData project, VideoPlayView videoPlayView, VideoPart part, long startTime) {
        this.project = project;
        this.videoPart = part;
        this.videoPlayView = videoPlayView;
        videoPlayView.setVideoPart(part);
        this.videoSource = part.getVideoSource();
        playListener = videoPlayView.getPlayListener();
        // The startTime argument is project-wide; playTime becomes part-relative by subtracting
        // the earlier parts' length.
        playTime = startTime - getPreVideoPartTime();

        // Read from the current frame indices before setFrameRange below widens them; afterwards
        // the old range exists only in these fields.
        this.startTime = (long) (part.getStartFrameIndex() * videoPart.getFrameWaitTime());
        this.endTime = (long) (part.getEndFrameIndex() * videoPart.getFrameWaitTime());
        endFrameIndex = part.getEndFrameIndex();
        startFrame = part.getStartFrameIndex();
        speed = part.getPlaySpeedMultiple();
        //排除加速减速再去剪切
        boolean isEdit = false;
        for (int i = 0; i < this.project.getVideoPartCount(); i++) {
            if (part.getVideoSource().equals(this.project.getVideoPart(i).getVideoSource())) {
                if (this.project.getVideoPart(i).getPlaySpeedMultiple() != 1.0f) {
                    isEdit = true;
                    break;
                }
            }
        }

        // With a speed change on any same-source part, this part is reset to speed 1 and its whole
        // length becomes the initial cut.
        if (isEdit) {
            part.setPlaySpeedMultiple(1f);
            part.setFrameRange(0, part.getVideoSource().getTotalFrames() - 2);
            this.startTime = 0;
            this.endTime = (long) part.getLengthInTime();
        }else {
            // Both branches widen the part to the full source, so the thumbnails and handles span
            // the whole clip.
            part.setFrameRange(0, part.getVideoSource().getTotalFrames() - 2);
        }

        cutControlView.setStartTime(this.startTime);
        cutControlView.setEndTime(this.endTime);
        adapter = new PreviewAdapter(getContext(), part, videoSource.getDisplayVideo());
        int width = DensityUtil.getScreenWidth(getContext());
        int dp = DensityUtil.dpToPx(getContext(), 46);
        adapter.setThumbCount(10);
        recyclerView.setAdapter(adapter);
        // The handles span the screen width minus 46dp.
        cutControlView.setViewWidth(width - dp);
        reTotalTime();

        // updateCursor reads recyclerView.getWidth(), which is 0 until layout has run; the delay
        // lets the first layout pass happen.
        handler.postDelayed(() -> {
            updateCursor();
            invalidate();
        }, 100);

        // Unlike the fields, this uses the project-wide startTime argument to find the global
        // frame.
        int frameTime = project.getFrameIndexAtTime(startTime);
        this.videoPlayView.setPreviewFrameNumber(frameTime);
    }

    public void setListener(videoCutViewListener listener) {
        this.listener = listener;
    }

    /**
     * time is project-wide. During a drag, playTime and the cursor are left alone, but the view is
     * still invalidated.
     */
    public void setProgress(long time) {
        if (!touchFlag) {
            this.playTime = time - getPreVideoPartTime();
            updateCursor();
        }
        invalidate();
    }

    public void stopTime(VideoPlayView videoPlayView) {
        if (videoPlayView != null) {
            // Seeks to the part-relative cut start, the same call playTime uses to loop back.
            videoPlayView.seekPlayTime(startTime);
        }
    }
}
