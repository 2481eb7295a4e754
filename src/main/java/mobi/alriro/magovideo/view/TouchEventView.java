/*
 * Reports down, move and up touches to a listener while touch is enabled; otherwise it behaves as
 * a plain view.
 */
package mobi.alriro.magovideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchEventView extends View {

    private boolean isTouchEnabled;
    private TouchListener touchListener;

    public TouchEventView(Context context) {
        super(context);

    }

    public TouchEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouchEnabled() {
        return isTouchEnabled;
    }

    /**
     * Down and move are consumed so that the view keeps getting the gesture; up and every other
     * action return false. getAction is compared without masking, so multi-pointer actions reach
     * that last case.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchEnabled && touchListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchListener.onDown();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                touchListener.onMove(event.getX(), event.getY());
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchListener.onUp();
                return false;
            }
            return false;
        } else
            return super.onTouchEvent(event);
    }

    public void setTouchEnabled(boolean enabled) {
        this.isTouchEnabled = enabled;
    }

    public void setTouchListener(
            TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public interface TouchListener {
        void onMove(float x, float y);

        void onUp();

        void onDown();
    }
}
