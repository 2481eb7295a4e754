/*
 * Shows two tabs, text alignment and shadow direction, reports the user's choices through a
 * SettingListener and keeps its own selection highlights in step. When built, the alignment tab
 * and left alignment are selected. iniSettingState then replaces those highlights and the seek bar
 * position with a sticker's current text align and shadow align. Seek bar positions 0 to 9 map to
 * shadow directions in the same order both when reading the sticker and when reporting a change,
 * so the two switch statements must be edited together.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.animtext.R;
import com.fentalix.giphy.utils.UITextFont;
import mobi.alriro.lib.instatextview.text.TextDrawer;

import app.util.DensityUtil;

public class SettingView extends FrameLayout {

    private ImageView imgLeft, imgRight, imgCenter;
    private View btnAlignment, btnShadow;
    private FrameLayout fl_alignment, fl_shadow;
    private ShadowSeekBar bar;

    private TextView txt_setting_alignment, txt_setting_shadow;

    public SettingView(Context context) {
        super(context);
        iniView();
    }

    private SettingListener listener;
    private Handler handler = new Handler();

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById lookups below search the inflated
        // layout.
        inflater.inflate(R.layout.view_text_setting, this, true);

        btnAlignment = findViewById(R.id.btn_setting_alignment);
        btnShadow = findViewById(R.id.btn_setting_shadow);
        bar = findViewById(R.id.shadow_seek_bar);
        fl_alignment = findViewById(R.id.fl_alignment);
        fl_shadow = findViewById(R.id.fl_shadow);

        imgLeft= findViewById(R.id.alignment_left_img);
        imgCenter= findViewById(R.id.alignment_centre_img);
        imgRight= findViewById(R.id.alignment_right_img);

        txt_setting_alignment = (TextView) findViewById(R.id.txt_setting_alignment);
        txt_setting_shadow = (TextView) findViewById(R.id.txt_setting_shadow);
        txt_setting_alignment.setTypeface(UITextFont.UIFont);
        txt_setting_shadow.setTypeface(UITextFont.UIFont);
        // Hide the tab labels on narrow screens
        if(DensityUtil.getScreenWidth(getContext())<540){
            txt_setting_alignment.setVisibility(GONE);
            txt_setting_shadow.setVisibility(GONE);
        }

        // Shadow tab: shows the shadow panel, hides the alignment panel and swaps both the
        // selected state and the label colors of the two tab buttons.
        btnShadow.setOnClickListener((btn) -> {
            fl_shadow.setVisibility(View.VISIBLE);
            fl_alignment.setVisibility(View.GONE);
            btnAlignment.setSelected(false);
            btnShadow.setSelected(true);

            txt_setting_alignment.setTextColor(Color.parseColor("#FF9B9B9B"));
            txt_setting_shadow.setTextColor(Color.parseColor("#FF4A4A4A"));

        });

        // Alignment tab: the mirror image of the shadow tab handler.
        btnAlignment.setOnClickListener((btn) -> {
            fl_shadow.setVisibility(View.GONE);
            fl_alignment.setVisibility(View.VISIBLE);
            btnAlignment.setSelected(true);
            btnShadow.setSelected(false);

            txt_setting_alignment.setTextColor(Color.parseColor("#FF4A4A4A"));
            txt_setting_shadow.setTextColor(Color.parseColor("#FF9B9B9B"));

        });

        // Each alignment button highlights only itself and then reports its alignment.
        imgLeft.setOnClickListener((v) -> {
            showTextAlignButton(imgLeft);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.LEFT);
            }
        });
        imgRight.setOnClickListener((v) -> {
            showTextAlignButton(imgRight);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.RIGHT);
            }
        });
        imgCenter.setOnClickListener((v) -> {
            showTextAlignButton(imgCenter);
            if (listener != null) {
                listener.onTextAlign(TextDrawer.TEXTALIGN.CENTER);
            }
        });

        // Initial state: the alignment tab and left alignment are selected until iniSettingState
        // runs.
        btnAlignment.setSelected(true);
        imgLeft.setSelected(true);

        txt_setting_alignment.setTextColor(Color.parseColor("#FF4A4A4A"));

        // Turns a seek bar position into a shadow direction, where 0 means no shadow; positions
        // outside 0 to 9 report nothing.
        bar.setListener((position) -> {
            switch (position) {
                case 0:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.NONE);
                    break;
                case 1:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.CENTER);
                    break;
                case 2:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.TOP);
                    break;
                case 3:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_TOP);
                    break;
                case 4:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT);
                    break;
                case 5:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.RIGHT_BOTTOM);
                    break;
                case 6:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.BOTTOM);
                    break;
                case 7:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_BOTTOM);
                    break;
                case 8:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT);
                    break;
                case 9:
                    listener.onShadowAlign(TextDrawer.SHADOWALIGN.LEFT_TOP);
                    break;
            }
        });
    }

    /**
     * Clears all three alignment highlights and then selects the given one, so one highlight
     * remains.
     */
    private void showTextAlignButton(View but) {
        imgLeft.setSelected(false);
        imgCenter.setSelected(false);
        imgRight.setSelected(false);
        but.setSelected(true);
    }
    /**
     * Highlights the sticker's current alignment; any other alignment value leaves the existing
     * highlight in place.
     */
    public void iniSettingState( AnimTextSticker sticker) {
        TextDrawer.TEXTALIGN alignState= sticker.getTextAlign();
        switch (alignState){
            case LEFT:
                showTextAlignButton(imgLeft);
                break;
            case RIGHT:
                showTextAlignButton(imgRight);
                break;
            case CENTER:
                showTextAlignButton(imgCenter);
                break;
        }

        // Inverse of the seek bar mapping in iniView; e.g. RIGHT_BOTTOM gives position 5. Position
        // starts at 0, so a direction not listed shows as no shadow.
        int position=0;
        TextDrawer.SHADOWALIGN shadowAlign = sticker.getShadowAlign();
        switch (shadowAlign) {
            case NONE:
                position = 0;
                break;
            case CENTER:
                position = 1;
                break;
            case TOP:
                position = 2;
                break;
            case RIGHT_TOP:
                position = 3;
                break;
            case RIGHT:
                position = 4;
                break;
            case RIGHT_BOTTOM:
                position = 5;
                break;
            case BOTTOM:
                position = 6;
                break;
            case LEFT_BOTTOM:
                position = 7;
                break;
            case LEFT:
                position = 8;
                break;
            case LEFT_TOP:
                position = 9;
                break;
        }
        bar.setNowPosition(position);
    }

    /**
     * AnimTextStyleView calls this before attaching the panel.
     */
    public void loadImage() {
        bar.loadImage();
    }

    public interface SettingListener {
        void onShadowAlign(TextDrawer.SHADOWALIGN align);

        void onTextAlign(TextDrawer.TEXTALIGN align);
    }

    public void setListener(SettingListener listener) {
        this.listener = listener;
    }
}
