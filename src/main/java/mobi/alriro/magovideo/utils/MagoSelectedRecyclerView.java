/*
 * Subclass of MySelectedRecyclerView that keeps the parent's three constructors but makes four
 * registration calls do nothing: both addItemDecoration overloads,
 * addOnChildAttachStateChangeListener and addOnItemTouchListener.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.fentalix.mediafilemanage.view.MySelectedRecyclerView;

public class MagoSelectedRecyclerView extends MySelectedRecyclerView {
    public MagoSelectedRecyclerView(Context context) {
        super(context);
    }

    public MagoSelectedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagoSelectedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Virtual dispatch sends these calls here even when they come from the parent class's own
     * code, so nothing registered through them ever reaches this view.
     */
    @Override
    public void addItemDecoration(ItemDecoration decor) {
    }

    @Override
    public void addItemDecoration(ItemDecoration decor, int index) {
    }

    @Override
    public void addOnChildAttachStateChangeListener(OnChildAttachStateChangeListener listener) {
    }

    @Override
    public void addOnItemTouchListener(OnItemTouchListener listener) {
    }

}
