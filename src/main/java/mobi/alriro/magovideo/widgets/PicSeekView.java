/*
 * Draws a draggable cursor across the full screen width, placing it by mapping playTime linearly
 * onto 0 to totalTime. Touches move playTime and report it through PlaySeekListener. setProgress()
 * moves the cursor from playback only when no touch is active, so the two never fight.
 * updateCursor() turns playTime into the cursor's left margin and also refreshes viewWidth, which
 * the touch math relies on.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.magovideo.R;

import app.util.DensityUtil;

/**
 * 播放进度拖动View
 */

public class PicSeekView extends FrameLayout {
    private View cursor;
    private int padding = 5;
    private int cursorHeight = 40;
    private int cursorWidth = 16;
    /**
     * True while a gesture is in progress; it blocks setProgress and is the value onTouchEvent
     * returns.
     */
    boolean touchFlag = false;
    private float touchX;
    /**
     * Whether the gesture began on the cursor; if it did not, lifting the finger jumps playTime to
     * the lift point.
     */
    boolean isContain = false;
    private PlaySeekListener seekListener;
    private RectF cursorRect;
    private RectF cursorTouchRect;
    private long playTime;
    private long totalTime;
    private int viewWidth;

    public PicSeekView(Context context) {
        super(context);
        iniView();
    }

    public PicSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView() {

        LayoutInflater mInflater;
        mInflater = (LayoutInflater) this
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mInflater.inflate(R.layout.view_pic_seek, this, true);

        cursor = findViewById(R.id.cursor);

        padding = DensityUtil.dpToPx(getContext(), padding);
        cursorWidth = DensityUtil.dpToPx(getContext(), cursorWidth);
        cursorHeight = DensityUtil.dpToPx(getContext(), cursorHeight);

        cursorRect = new RectF();
        cursorTouchRect = new RectF();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int btnW = DensityUtil.dpToPx(getContext(), 30.0f);
            cursorTouchRect.set(cursorRect);
            // Widens the hit area by 30 dp on each side so the narrow cursor is easy to grab.
            cursorTouchRect.left -= btnW;
            cursorTouchRect.right += btnW;
            if (cursorTouchRect.contains(event.getX(), event.getY())) {
                isContain = true;
                touchFlag = true;
                touchX = event.getX();
            } else {
                touchFlag = true;
                // For a touch away from the cursor, the reference point is the cursor's own x. The
                // next move or the lift then applies the full distance from cursor to finger, so
                // the cursor jumps there.
                touchX = (float) (((double) playTime) / totalTime) * viewWidth;

            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchFlag = true;
            float vX = event.getX();
            // Movement is relative: with a 1080 px view and 10000 ms total, a 108 px drag adds
            // 1000 ms. A change that would leave 0 to totalTime is dropped whole, and touchX stays
            // put so the next move measures from the same point.
            double change = (vX - touchX) / viewWidth * totalTime;
            if (0 <=playTime + change && playTime + change < totalTime) {
                playTime += change;
                touchX = event.getX();
                if (seekListener != null) {
                    seekListener.onPlaySeek(playTime);
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            if (!isContain) {
                float vX = event.getX();
                double change = (vX - touchX) / viewWidth * totalTime;
                if (0 <=playTime + change && playTime + change < totalTime) {
                    playTime += change;
                    touchX = event.getX();

                    if (seekListener != null) {
                        seekListener.onPlaySeek(playTime);
                    }
                }


            }

            touchFlag = false;
            if (isContain) {
                isContain = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchFlag = false;
            isContain = false;
        }
        updateCursor();
        // Returning true after ACTION_DOWN keeps the following move and up events coming to this
        // view.
        return touchFlag;
    }

    public void setProgress(long targetVT) {
        // Ignored mid-drag so playback updates do not pull the cursor away from the finger.
        if (!touchFlag) {
            playTime = targetVT;
            updateCursor();
        }
    }

    public void setSeekListener(PlaySeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;

    }


    public void updateCursor() {
        viewWidth = DensityUtil.getScreenWidth(getContext());
        // Casting to double avoids integer division of the two longs: 3000 of 10000 ms on a 1080
        // px screen puts the cursor centre at 324 px.
        float arg3 = (float) (((double) playTime) / totalTime) * viewWidth;
        cursorRect.set(arg3 - cursorWidth / 2, 0, arg3 + cursorWidth / 2,
                cursorHeight);


        LayoutParams lp = (LayoutParams) cursor.getLayoutParams();
        // The rectangle is centred on that x, so the left margin is x minus half the cursor width.
        lp.leftMargin = Math.round(cursorRect.left);
        cursor.setLayoutParams(lp);
    }
}
