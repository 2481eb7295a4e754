/*
 * ScrollView that refuses to intercept touches that land in the first 60dp of its content, so
 * those touches go to the child views; all other touches scroll as usual.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import app.util.DensityUtil;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ev.getY() is relative to the view, and adding getScrollY() turns it into a content
        // position. Once the view has scrolled more than 60dp, no touch falls in the band.
        if(ev.getY()+getScrollY()<= DensityUtil.dpToPx(getContext(),60)){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
