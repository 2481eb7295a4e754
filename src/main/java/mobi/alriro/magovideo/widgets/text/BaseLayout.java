/*
 * Base FrameLayout for the text editing panels: its constructors only forward to FrameLayout, and
 * release() is an empty hook that subclasses override to free their own resources.
 */
package mobi.alriro.magovideo.widgets.text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseLayout extends FrameLayout {
	public BaseLayout(Context context) {
		super(context);
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseLayout(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public void release() {

	}
}
