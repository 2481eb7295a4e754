/*
 * Frame that inflates a colour gallery. Once initData is called, it selects the gallery's first
 * entry, shows its pointer, and sends each chosen colour to the given text view as its background,
 * then redraws that view.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;

import listener.OnColorChangedListener;

/**
 * The label page of the text colour panel: a colour gallery whose colour goes behind the text;
 * the first ("none") entry removes the label.
 */
public class NewBgColorView extends FrameLayout {
    private TextFixedView textFixedView;
    private TextColorGalleryView bgColor;

    public NewBgColorView(Context context, TextFixedView textFixedView) {
        super(context);
        this.textFixedView = textFixedView;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_new_border_color, this, true);
        bgColor = findViewById(R.id.text_color_gallery);
        bgColor.setFocusable(true);
        bgColor.setPointerState(false);
    }

    /**
     * Must run after construction for colour changes to reach the text view, because the listener
     * is attached only here.
     */
    public void initData() {
        bgColor.setPointTo(0);
        bgColor.setPointerVisibility(View.VISIBLE);
        bgColor.setListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // The text view may be null, and then colour changes are dropped.
                if (textFixedView == null) {
                    return;
                }
                // A colour equal to android.R.color.transparent is passed on as 0.
                textFixedView.setBgColor(color == android.R.color.transparent ? 0 : color);
                textFixedView.invalidate();
            }
        });
    }
}
