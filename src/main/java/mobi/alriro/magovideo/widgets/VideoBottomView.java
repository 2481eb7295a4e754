/*
 * Builds the editor's bottom toolbar: a horizontally scrolling row of eight tool buttons, with
 * four red-dot badges hidden at start. iniView inflates the layout and works out a minimum content
 * width from the screen width. If the screen is narrower than that width, the row scrolls and
 * bottomBarWidth gives each button a fixed width; otherwise the row fills the screen exactly.
 * Outside the isChina config, the labels get a bundled font. setOnClickListener sends one caller
 * listener to every button, and the sticker button also records in shared prefs that its badge was
 * seen.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.Locale;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.activity.SysConfig;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;
import app.util.SharedPrefsUtil;

public class VideoBottomView extends FrameLayout {
    private HorizontalScrollView bottomScroll;

    /**
     * Inner content view of the scroll bar; its width decides whether the row scrolls or fills the
     * screen.
     */
    private View buttonsLayout;
    /**
     * Despite the name, this holds the full content width for eight buttons plus 10dp, not the
     * width of one button.
     */
    private int buttonWidth;
    private static final int EFFECT_MATERIAL_CODE = 111110;
    private static final int TOUCH_MATERIAL_CODE = 111113;
    /**
     * Stored under STICKE_MATERIAL_KEY in the "Tag" prefs after the first sticker tap, so later
     * taps skip the badge handling.
     */
    private static final int STICKE_MATERIAL_CODE = 111115;

    private static final String EFFECT_MATERIAL_KEY = "new_canvas_material";
    private static final String TOUCH_MATERIAL_KEY = "new_touch_material";
    private static final String STICKE_MATERIAL_KEY = "new_sticker_material";
    private static final String CANVAS_MATERIAL_KEY = "new_canvas_material";
    private static final int CANVAS_MATERIAL_CODE = 111118;

    public VideoBottomView(Context context, boolean isPhone) {
        // Views are inflated in the constructor, so findViewById works as soon as the object
        // exists.
        super(context);
        iniView();
    }

    /**
     * Used only when the row scrolls: each button gets screenWidth / 5.5 and the background button
     * 10dp more, e.g. 1080 px gives 196 px each and 226 px for background at density 3.
     */
    private void bottomBarWidth() {
        int btnWidth = (int) (DensityUtil.getScreenWidth(getContext()) / 5.5);
        findViewById(R.id.btn_scale).getLayoutParams().width = btnWidth;
        findViewById(R.id.btn_touch).getLayoutParams().width = btnWidth;
        findViewById(R.id.btn_sticker).getLayoutParams().width = btnWidth;
        findViewById(R.id.btn_text).getLayoutParams().width = btnWidth;
        findViewById(R.id.btn_music).getLayoutParams().width = btnWidth;
        findViewById(R.id.btn_bg).getLayoutParams().width = btnWidth + DensityUtil.dpToPx(getContext(), 10);
        findViewById(R.id.btn_edit).getLayoutParams().width = btnWidth;
        findViewById(R.id.btn_effect).getLayoutParams().width = btnWidth;
    }

    private void iniView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_video_bottom, this, true);
        findViewById(R.id.touch_red_dot).setVisibility(GONE);
        findViewById(R.id.sticker_red_dot).setVisibility(GONE);
        findViewById(R.id.bg_red_dot).setVisibility(GONE);
        findViewById(R.id.effect_red_dot).setVisibility(GONE);
        int buttonCount = 8;
        // The cast truncates before multiplying: on a 1080 px screen 1080 / 5.4 = 200, times 8 =
        // 1600, plus 10dp (30 px at density 3) = 1630.
        buttonWidth = (int) (DensityUtil.getScreenWidth(getContext()) / 5.4) * buttonCount + DensityUtil.dpToPx(getContext(), 10);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.bottom_bar_scroll);
        bottomScroll.setMinimumWidth(buttonWidth);
        bottomScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
        buttonsLayout = findViewById(R.id.bottom_root_layout);
        buttonsLayout.setMinimumWidth(buttonWidth);

        Typeface home = Typeface.createFromAsset(getContext().getAssets(), "home/Rubik-Regular.ttf");
        // In the ru_RU locale the touch label keeps the system default typeface, while the other
        // seven labels still get the bundled font.
        if (!SysConfig.isChina) {
            if (Locale.getDefault().toString().equals("ru_RU")) {
                ((TextView) findViewById(R.id.txt_touch)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                ((TextView) findViewById(R.id.txt_touch)).setTypeface(home);
            }
            ((TextView) findViewById(R.id.txt_scale)).setTypeface(home);
            ((TextView) findViewById(R.id.txt_sticker)).setTypeface(home);
            ((TextView) findViewById(R.id.txt_text)).setTypeface(home);
            ((TextView) findViewById(R.id.txt_music)).setTypeface(home);
            ((TextView) findViewById(R.id.txt_bg)).setTypeface(home);
            ((TextView) findViewById(R.id.txt_edit)).setTypeface(home);
            ((TextView) findViewById(R.id.txt_group_effect)).setTypeface(home);
        }
        // With the 1630 px example this branch runs on a 1080 px screen, so the content is wider
        // than the screen and scrolls; a wider screen takes the else branch and fills its width.
        if (DensityUtil.getScreenWidth(getContext()) < buttonWidth) {
            buttonsLayout.getLayoutParams().width = buttonWidth;
            buttonsLayout.requestLayout();
            bottomBarWidth();
        } else {
            buttonsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext());
            buttonsLayout.requestLayout();
        }
        // Low-end devices show a different string on the touch label; this replaces whatever text
        // the layout set.
        if (RightVideoApplication.isLowPhone) {
            ((TextView) findViewById(R.id.txt_touch)).setText(R.string.magic);
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        // The listener is also set on this frame itself, so a tap on the bar outside the buttons
        // reaches the same listener with this view as v.
        super.setOnClickListener(l);
        findViewById(R.id.btn_scale).setOnClickListener(l);
        findViewById(R.id.btn_edit).setOnClickListener(l);
        findViewById(R.id.btn_touch).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
        findViewById(R.id.btn_sticker).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
                // Only the first tap (stored value not yet the code) writes the code and hides the
                // badge; taps after that only forward the click.
                if (SharedPrefsUtil.getInt2(getContext(), "Tag", STICKE_MATERIAL_KEY) != STICKE_MATERIAL_CODE) {
                    SharedPrefsUtil.putInt(getContext(), "Tag", STICKE_MATERIAL_KEY, STICKE_MATERIAL_CODE);
                    findViewById(R.id.sticker_red_dot).setVisibility(GONE);
                }
            }
        });
        findViewById(R.id.btn_text).setOnClickListener(l);
        findViewById(R.id.btn_music).setOnClickListener(l);
        findViewById(R.id.btn_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
        findViewById(R.id.btn_effect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(v);
            }
        });
    }
}
