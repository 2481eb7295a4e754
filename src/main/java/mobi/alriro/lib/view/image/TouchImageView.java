/*
 * An ImageView that takes every touch gesture for itself, noting the system time in milliseconds
 * whenever a finger goes down.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    private long lastDownTime = 0; // 按下时记录当前系统时间

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDownListener(TouchImageView.OnDownListener listener) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastDownTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            long upTime = System.currentTimeMillis();
        }
        // Returning true for every action, ACTION_DOWN included, tells Android this view handles
        // the gesture, so it goes on to receive the MOVE and UP events and views behind it get
        // none of them.
        return true;
    }

    public interface OnDownListener {
    }
}
