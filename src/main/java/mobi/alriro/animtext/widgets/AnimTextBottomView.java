/*
 * Builds the animated-text editor's bottom bar and marks which of its four tabs is active with a
 * selection indicator. iniView inflates the layout and starts with the animation tab marked.
 * setOnClickListener then routes every button click to one caller listener, and for the four tab
 * buttons it also moves the indicator.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.animtext.R;

public class AnimTextBottomView extends FrameLayout {
    private View imageAnim;
    private View imageColor;
    private View imageTypeface;
    private View imageSetting;

    public AnimTextBottomView(Context context) {
        super(context);
        iniView();
    }

    public AnimTextBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }
    /**
     * Clears all four indicators so that the caller can then show exactly one.
     */
    private void hideButtonSelects() {
        imageAnim.setVisibility(GONE);
        imageColor.setVisibility(GONE);
        imageTypeface.setVisibility(GONE);
        imageSetting.setVisibility(GONE);
    }
    private void iniView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_anim_text_bottom, this, true);

        imageAnim = findViewById(R.id.image_anim_select);
        imageColor = findViewById(R.id.image_color_select);
        imageSetting = findViewById(R.id.image_setting_select);
        imageTypeface = findViewById(R.id.image_typeface_select);

        // Initial state before any click: only the animation tab's indicator is visible.
        hideButtonSelects();

        imageAnim.setVisibility(VISIBLE);
    }

    /**
     * Wires the listener onto the bar itself and onto six buttons, and calling it again replaces
     * all of them. The listener must be non-null, since the lambdas call it directly. Key and back
     * only forward the click and leave the indicator as it is.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        findViewById(R.id.bottom_key).setOnClickListener(view-> onClickListener.onClick(view));
        findViewById(R.id.bottom_anim).setOnClickListener(view-> {
            // The listener is notified first, and only then does the indicator move to this tab.
            onClickListener.onClick(view);
            hideButtonSelects();
            imageAnim.setVisibility(VISIBLE);
        });
        findViewById(R.id.bottom_color).setOnClickListener(view-> {
            onClickListener.onClick(view);
            hideButtonSelects();
            imageColor.setVisibility(VISIBLE);
        });
        findViewById(R.id.bottom_typeface).setOnClickListener(view-> {
            onClickListener.onClick(view);
            hideButtonSelects();
            imageTypeface.setVisibility(VISIBLE);
        });
        findViewById(R.id.bottom_setting).setOnClickListener(view-> {
            onClickListener.onClick(view);
            hideButtonSelects();
            imageSetting.setVisibility(VISIBLE);
        });
        findViewById(R.id.bottom_back).setOnClickListener(view-> onClickListener.onClick(view));
    }
}
