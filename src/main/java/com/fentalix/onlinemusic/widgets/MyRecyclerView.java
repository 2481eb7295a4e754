/*
 * A RecyclerView that turns off its layout manager's scrolling while a touch lands on a visible
 * player-controller area inside an item, so that area receives the gesture. The check is rerun on
 * every intercepted event, and the view requires a MyLinearLayoutManager.
 */
package com.fentalix.onlinemusic.widgets;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.resources.MyLinearLayoutManager;
import com.fentalix.onlinemusic.view.MyRelativeLayout;

public class MyRecyclerView extends RecyclerView {
    private boolean isLook=false;
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The flag is reset on each event so that scrolling comes back once a touch falls outside
        // the controller.
        isLook=false;
        Adapter adap=getAdapter();
        if (adap!=null){
            int count=adap.getItemCount();
            // Every adapter position is visited, and findViewByPosition returns null for positions
            // not laid out. Only the first visible controller found is tested.
            for (int i=0;i<count;i++){
                View view=getLayoutManager().findViewByPosition(i);
                if (view!=null) {
                    MyRelativeLayout playLayout = view.findViewById(R.id.view_play_music_controller_layout);
                    if (playLayout != null && playLayout.getVisibility() == VISIBLE) {
                        RectF rectF = new RectF();
                        int left = view.getLeft();
                        // Adding the item's top to the controller's top puts the rectangle in this
                        // view's coordinates, matching e.getY(). For example, an item top of 300
                        // and a controller top of 80 with height 120 give 380–500, so a touch at
                        // y=420 disables scrolling.
                        int top = view.getTop() + playLayout.getTop();
                        int right = view.getRight();
                        int bottom = top + playLayout.getHeight();
                        rectF.set(left, top, right, bottom);
                        isLook = rectF.contains(e.getX(), e.getY());
                        break;
                    }
                }
            }
        }
        // The cast throws if a different layout manager is set.
        MyLinearLayoutManager manager= (MyLinearLayoutManager) getLayoutManager();
        manager.setScrollEnabled(!isLook);

        return super.onInterceptTouchEvent(e);
    }
}
