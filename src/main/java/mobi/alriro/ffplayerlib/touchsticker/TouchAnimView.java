package mobi.alriro.ffplayerlib.touchsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.TimelineData;

/**
 * The layer over the video that draws touch-animation parts and makes new ones. With a selected
 * class, a finger on the view starts playback and builds a part from the finger's path; an
 * effect held in the effect panel is a "frame anim" that is fed a touch at the centre on every
 * play tick until stopFrameAnim.
 */
public class TouchAnimView extends View {

    public interface TouchAnimListener {
        void onTouchUp();

        /**
         * @return true when this call started playback
         */
        boolean onStart();

        void onStop();
    }

    private TouchAnimListener listener;
    private TimelineData videoProject;
    private List animParts = new ArrayList();
    private Class selectAnimClass;
    private long playNowTime;
    private AbsTouchAnimPart touchPart;
    private AbsTouchAnimPart framePart;
    private float touchX;
    private float touchY;

    public TouchAnimView(Context context) {
        super(context);
    }

    public TouchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(TouchAnimListener listener) {
        this.listener = listener;
    }

    public void setVideoProject(TimelineData videoProject) {
        this.videoProject = videoProject;
    }

    public void setAnimParts(List animParts) {
        this.animParts = animParts;
    }

    public void setSelectAnimClass(Class selectAnimClass) {
        this.selectAnimClass = selectAnimClass;
    }

    /**
     * Moves the play time on; a finger held still and a running frame anim keep adding touches.
     */
    public void setPlayNowTime(long playNowTime) {
        this.playNowTime = playNowTime;
        if (touchPart != null) {
            touchPart.touch(touchX, touchY, playNowTime);
        }
        if (framePart != null) {
            framePart.touch(getWidth() / 2f, getHeight() / 2f, playNowTime);
        }
        invalidate();
    }

    /**
     * Builds a part of the class at the current play time, sized to this view. The caller adds
     * it to the project's frame parts.
     */
    public AbsTouchAnimPart startFrameAnim(Class clazz) {
        framePart = createPart(clazz);
        if (framePart != null) {
            framePart.touch(getWidth() / 2f, getHeight() / 2f, playNowTime);
        }
        return framePart;
    }

    public void stopFrameAnim() {
        framePart = null;
    }

    private AbsTouchAnimPart createPart(Class clazz) {
        if (clazz == null) {
            return null;
        }
        try {
            Constructor constructor = clazz.getConstructor(Context.class, long.class);
            AbsTouchAnimPart part = (AbsTouchAnimPart) constructor.newInstance(getContext(), playNowTime);
            part.setCanvasWidth(getWidth());
            part.setCanvasHeight(getHeight());
            part.setDuration(1000);
            return part;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selectAnimClass == null) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch while playing pauses (onStart toggles) and adds nothing.
                if (listener != null && listener.onStart()) {
                    touchPart = createPart(selectAnimClass);
                    if (touchPart != null) {
                        animParts.add(touchPart);
                        if (videoProject != null) {
                            videoProject.addTouchAnimPart(touchPart);
                        }
                        touchPart.touch(touchX, touchY, playNowTime);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchPart != null) {
                    touchPart.touch(touchX, touchY, playNowTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchPart != null) {
                    touchPart = null;
                    if (listener != null) {
                        listener.onStop();
                        listener.onTouchUp();
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawParts(canvas, animParts);
        if (videoProject != null && videoProject.getFrameParts() != animParts) {
            drawParts(canvas, videoProject.getFrameParts());
        }
    }

    private void drawParts(Canvas canvas, List parts) {
        if (parts == null) {
            return;
        }
        synchronized (parts) {
            for (Object o : parts) {
                if (o instanceof AbsTouchAnimPart && ((AbsTouchAnimPart) o).contains(playNowTime)) {
                    ((AbsTouchAnimPart) o).onDraw(canvas, playNowTime);
                }
            }
        }
    }
}
