/*
 * Shows a tooltip-style PopupWindow with a text and optional top and bottom arrows, placed
 * relative to an anchor view. The popup closes by itself after a delay. showPopup and
 * showLeftPopup set the arrows and text, compute a screen position with one of two
 * calculatePopWindowPos overloads, show the window and post the shared dismiss runnable on the
 * handler. hidePopup cancels that runnable and closes the window at once. One instance reuses the
 * same view and window for every show.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;

import app.util.DensityUtil;

public class PromptPopup {
    private View popView ;
    private PopupWindow mPopupWindow;
    private TextView textView;
    private View topView;
    private View bottomView;
    private Handler handler = new Handler();
    public PromptPopup(Context context) {
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = mLayoutInflater.inflate(R.layout.view_prompt_popup, null);
        textView = popView.findViewById(R.id.text_view);
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "home/Rubik-Regular.ttf"));
        topView = popView.findViewById(R.id.top_arrow);
        bottomView = popView.findViewById(R.id.bottom_arrow);
        // The width of 400 given here is replaced by WRAP_CONTENT a few lines below, so the popup
        // is sized to its content.
        mPopupWindow = new PopupWindow(popView, 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Centers the popup horizontally over the anchor's center. If it would stick out past either
     * screen edge, the bottom arrow is shifted so it still points at the anchor. For y >= 0 the
     * popup sits wh + y pixels above the anchor's top; for y < 0 its top is |y| pixels below the
     * anchor's top.
     */
    private int[] calculatePopWindowPos(View anchorView, int y) {
        final int pos[] = new int[2];
        final int anchorLoc[] = new int[2];
        final int windowHeight = DensityUtil.getScreenHeight(anchorView.getContext());
        final int windowWidth = DensityUtil.getScreenWidth(anchorView.getContext());
        // The screen sizes are passed straight in as measure specs. Small positive ints carry no
        // mode bits, so they act as UNSPECIFIED and the view measures to its natural size.
        popView.measure(windowWidth, windowHeight);
        int wh = popView.getMeasuredHeight();
        int ww = popView.getMeasuredWidth();
        anchorView.getLocationOnScreen(anchorLoc);
        // Example: an anchor at x=100 with width 80 and a popup 300 wide gives 100+40-150 = -10.
        // That sends the code into the left-edge branch, where the arrow margin is 140 -
        // arrowSize/2.
        pos[0] = anchorLoc[0] + anchorView.getWidth() / 2 - ww / 2;
        int arrowSize = DensityUtil.dpToPx(anchorView.getContext(), 10);

        if (pos[0] < 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
            layoutParams.leftMargin = anchorLoc[0] + anchorView.getWidth() / 2 - arrowSize / 2;
            bottomView.setLayoutParams(layoutParams);
        } else if (pos[0] + ww > windowWidth) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
            // This margin places the arrow under the anchor's center on the assumption that the
            // popup's right edge sits on the screen's right edge. With screen 1080, anchor center
            // 1000 and ww 300, the margin is 300-80-arrowSize/2.
            layoutParams.leftMargin = ww - (windowWidth - (anchorLoc[0] + anchorView.getWidth() / 2)) - arrowSize / 2;
            bottomView.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
            layoutParams.gravity = Gravity.CENTER;
            bottomView.setLayoutParams(layoutParams);
        }
        if (y < 0) {
            pos[1] = anchorLoc[1] - y;
        } else {
            pos[1] = anchorLoc[1] - wh - y;
        }
        // Notch screens move the popup a further 30dp up.
        if (SysConfig.isNotchScreen){
            pos[1] -= DensityUtil.dpToPx(anchorView.getContext(), 30);
        }
        return pos;
    }

    /**
     * Variant for showLeftPopup. x is the absolute screen x to center on, and the arrow is always
     * centered.
     */
    private int[] calculatePopWindowPos(View anchorView, int x, int y) {
        final int pos[] = new int[2];
        final int anchorLoc[] = new int[2];
        final int windowHeight = DensityUtil.getScreenHeight(anchorView.getContext());
        final int windowWidth = DensityUtil.getScreenWidth(anchorView.getContext());
        popView.measure(windowWidth, windowHeight);
        int wh = popView.getMeasuredHeight();
        int ww = popView.getMeasuredWidth();
        anchorView.getLocationOnScreen(anchorLoc);
        pos[0] = x - ww / 2;

        int arrowSize = DensityUtil.dpToPx(anchorView.getContext(), 10);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(arrowSize, arrowSize);
        layoutParams.gravity = Gravity.CENTER;
        bottomView.setLayoutParams(layoutParams);


        // Unlike the other overload, y is added here, so a positive y moves the popup down toward
        // the anchor.
        pos[1] = anchorLoc[1] - wh + y;
        if (SysConfig.isNotchScreen){
            pos[1] -= DensityUtil.dpToPx(anchorView.getContext(), 30);
        }
        return pos;
    }

    /**
     * Shared auto-dismiss task. Any exception from dismiss is printed so the delayed callback
     * cannot crash the app.
     */
    private Runnable runnable = () -> {
        if (mPopupWindow.isShowing()) {
             try {
                 mPopupWindow.dismiss();
             }catch (Exception ep){
                 ep.printStackTrace();
             }
        }
    };

    /**
     * Nothing in this class hides the edit icons again, so once this is called they stay visible
     * for every later show.
     */
    public void setShowEidtIcons(){
        View editIcons = popView.findViewById(R.id.edit_prompt_icons);
        editIcons.setVisibility(View.VISIBLE);
    }

    /**
     * Uses a default display time of 3200 ms.
     */
    public void showPopup(View anchorView,boolean showTop,boolean showBottom,int strID,int y) {
        showPopup(anchorView, showTop, showBottom, strID, y, 3200);
    }

    public void showPopup(View anchorView,boolean showTop,boolean showBottom,int strID,int y,long time) {
        // While the popup is already showing, the call is ignored entirely: no new text and no new
        // timer.
        if (!mPopupWindow.isShowing()) {
            if (showTop) {
                topView.setVisibility(View.VISIBLE);
            }else{
                topView.setVisibility(View.GONE);
            }
            if (showBottom) {
                bottomView.setVisibility(View.VISIBLE);
            }else{
                bottomView.setVisibility(View.GONE);
            }
            textView.setText(strID);
            int[] pos = calculatePopWindowPos(anchorView,y);
            mPopupWindow.setAnimationStyle(R.style.pop_animation);
            mPopupWindow.showAtLocation(anchorView, Gravity.START|Gravity.TOP, pos[0], pos[1]);
            // The same runnable instance is posted every time, which is why hidePopup can cancel
            // all pending posts with a single removeCallbacks.
            handler.postDelayed(runnable, time);
        }
    }

    public void hidePopup(){
        // Cancelling first stops an old timer from closing a popup that is shown again later.
        handler.removeCallbacks(runnable);
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same steps as showPopup, but it uses the x/y placement overload and a fixed 3000 ms display
     * time.
     */
    public void showLeftPopup(View anchorView,boolean showTop,boolean showBottom,int strID,int x,int y){
        if (!mPopupWindow.isShowing()) {
            if (showTop) {
                topView.setVisibility(View.VISIBLE);
            }else{
                topView.setVisibility(View.GONE);
            }
            if (showBottom) {
                bottomView.setVisibility(View.VISIBLE);
            }else{
                bottomView.setVisibility(View.GONE);
            }
            textView.setText(strID);
            int[] pos = calculatePopWindowPos(anchorView,x,y);
            mPopupWindow.setAnimationStyle(R.style.pop_animation);
            mPopupWindow.showAtLocation(anchorView, Gravity.START|Gravity.TOP, pos[0], pos[1]);
            handler.postDelayed(runnable, 3000);
        }
    }
}
