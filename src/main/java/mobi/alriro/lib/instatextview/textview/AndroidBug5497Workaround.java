/*
 * Hooks a global-layout listener onto the first child of an activity's content frame, and sets
 * that child's layout height again whenever the window's visible height changes. The visible
 * height comes from the window's visible display frame and is compared with the root view's
 * height. The static entry point builds an instance that stays reachable only through the
 * registered listener.
 */
package mobi.alriro.lib.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Resizes a full-screen activity's content to the area left visible by the soft keyboard, which
 * adjustResize does not do for full-screen windows.
 */
public class AndroidBug5497Workaround {
    private View childOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        if (childOfContent == null) {
            return;
        }
        // If the content frame has no child yet, as before setContentView, nothing is registered
        // and the call has no effect.
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout with a nonzero visible height
        // always sets the height.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: root 1920, visible 1100 gives a difference of 820, which is more than 480,
            // so the height becomes 1100; a smaller gap restores the full root height.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
