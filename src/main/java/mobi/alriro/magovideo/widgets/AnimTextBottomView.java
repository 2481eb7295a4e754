/*
 * A bottom toolbar for animated-text editing. It loads one asset typeface for all five labels and
 * highlights one tab at a time. hideButtonSelects restores every icon and label to the unselected
 * look. The color, font, animation and spacing handlers each call it and then mark their own tab,
 * so exactly one of those four shows as selected, starting with color. The edit and back buttons
 * only forward their clicks and leave the highlight unchanged.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.alriro.magovideo.R;

/** 动画文字底栏内容
 *
 */
public class AnimTextBottomView extends FrameLayout {
    private TextView txtEdit,txtColor,txtFont,txtAnim,txtSpacing;
    private ImageView imgEdit,imgColor,imgFont,imgAnim,imgSpacing;

    /**
     * The edit icon is reset to text_input, and no handler switches it to another image, so the
     * edit button never shows a selected state.
     */
    private void hideButtonSelects(){
        imgColor.setImageResource(R.mipmap.text_color1);
        imgSpacing.setImageResource(R.mipmap.text_spacing1);
        imgFont.setImageResource(R.mipmap.text_font1);
        imgAnim.setImageResource(R.mipmap.text_anim1);
        imgEdit.setImageResource(R.mipmap.text_input);

        // Every label gets the same unselected colour. Selected tabs use the second literal colour
        // in the handlers below.
        txtColor.setTextColor(0xff423e40);
        txtEdit.setTextColor(0xff423e40);
        txtSpacing.setTextColor(0xff423e40);
        txtFont.setTextColor(0xff423e40);
        txtAnim.setTextColor(0xff423e40);
    }

    public AnimTextBottomView(Context context) {
        super(context);
        iniView();
    }

    public AnimTextBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void iniView(){
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_anim_text_bottom, this, true);

        // The font is read from the app's assets each time a view is built and then applied to
        // every label.
        Typeface mFace= Typeface.createFromAsset(getContext().getAssets(), "home/Rubik-Regular.ttf");

        txtEdit=(TextView) findViewById(R.id.tv_reedit);
        txtEdit.setTypeface(mFace);
        txtColor=(TextView) findViewById(R.id.tv_color);
        txtColor.setTypeface(mFace);
        txtFont=(TextView) findViewById(R.id.tv_font);
        txtFont.setTypeface(mFace);
        txtAnim=(TextView) findViewById(R.id.tv_anim);
        txtAnim.setTypeface(mFace);
        txtSpacing=(TextView) findViewById(R.id.tv_spacing);
        txtSpacing.setTypeface(mFace);

        imgEdit=(ImageView) findViewById(R.id.image_key);
        imgColor=(ImageView) findViewById(R.id.image_color);
        imgFont=(ImageView) findViewById(R.id.image_typeface);
        imgAnim=(ImageView) findViewById(R.id.image_anim);
        imgSpacing=(ImageView) findViewById(R.id.image_setting);

        // Everything is reset first and the color tab is then marked, so a new toolbar opens with
        // color selected.
        hideButtonSelects();

        imgColor.setImageResource(R.mipmap.text_color2);
        txtColor.setTextColor(0xffff6190);
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        // The edit button only forwards its click and does not change which tab is highlighted.
        findViewById(R.id.bottom_key).setOnClickListener((view)->{
            listener.onClick(view);
        });
        findViewById(R.id.bottom_anim).setOnClickListener((view)->{
            // The listener runs before the highlight moves, so the previous tab is still marked
            // while it executes.
            listener.onClick(view);
            hideButtonSelects();
            imgAnim.setImageResource(R.mipmap.text_anim2);
            txtAnim.setTextColor(0xffff6190);
        });
        findViewById(R.id.bottom_color).setOnClickListener((view)->{
            listener.onClick(view);
            hideButtonSelects();
            imgColor.setImageResource(R.mipmap.text_color2);
            txtColor.setTextColor(0xffff6190);
        });
        findViewById(R.id.bottom_typeface).setOnClickListener((view)->{
            listener.onClick(view);
            hideButtonSelects();
            imgFont.setImageResource(R.mipmap.text_font2);
            txtFont.setTextColor(0xffff6190);
        });
        findViewById(R.id.bottom_setting).setOnClickListener((view)->{
            listener.onClick(view);
            hideButtonSelects();
            imgSpacing.setImageResource(R.mipmap.text_spacing2);
            txtSpacing.setTextColor(0xffff6190);
        });
        // Back only forwards its click and leaves the current highlight in place.
        findViewById(R.id.bottom_back).setOnClickListener((view)->listener.onClick(view));
    }
}
