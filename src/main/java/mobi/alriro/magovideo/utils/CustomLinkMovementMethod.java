/*
 * Makes links inside a TextView respond to touch. It converts the touch point into a character
 * offset, then highlights the ClickableSpan at that offset on press and runs its onClick on
 * release. A single shared instance is created on first request.
 */
package mobi.alriro.magovideo.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class CustomLinkMovementMethod extends LinkMovementMethod {

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static CustomLinkMovementMethod sInstance;  

    public static CustomLinkMovementMethod getInstance() {  
        if (sInstance == null)  
        	sInstance = new CustomLinkMovementMethod();  

        return sInstance;  
    }  

    @Override  
    public void initialize(TextView widget, Spannable text) {  
        // Clears any leftover selection instead of running the parent's setup, so no link starts
        // highlighted.
        Selection.removeSelection(text);  
    }  

    @Override  
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();  

        if (action == MotionEvent.ACTION_UP ||  
                action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Subtracting padding and adding scroll turns the view-relative touch point into
			// layout coordinates, which getLineForVertical and getOffsetForHorizontal expect.
			x -= textView.getTotalPaddingLeft();
			y -= textView.getTotalPaddingTop();

			x += textView.getScrollX();
			y += textView.getScrollY();

			Layout layout = textView.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] links = spannable.getSpans(off, off, ClickableSpan.class);
			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					// When spans overlap at this offset, only the first one returned is clicked.
					links[0].onClick(textView);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(spannable,
							spannable.getSpanStart(links[0]),
							spannable.getSpanEnd(links[0]));
				}
				// Returning true consumes the event, so the touch is not passed on once it hits a
				// link.
				return true;
			} else {
				// Touching outside any link drops the press highlight and lets the event go
				// unconsumed.
				Selection.removeSelection(spannable);
			}
        }  
        return false;  
    }  
}
