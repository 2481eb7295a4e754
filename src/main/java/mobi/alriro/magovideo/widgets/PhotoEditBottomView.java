/*
 * Inflates the photo-editing bottom bar, which holds time, copy, delete, mirror and rotate buttons
 * plus a back image. Its horizontally scrolling button row is sized against the screen width minus
 * 58 dp. The text labels get a Rubik typeface from the app assets. One click listener set on this
 * view is passed to every button, so callers tell them apart by view id. The view also holds a
 * VideoPart for callers to read back and does not use it itself.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import mobi.alriro.ffplayerlib.part.VideoPart;
import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

import app.util.DensityUtil;

/**
 * 图片处理界面底部bottombar 对象
 */
public class PhotoEditBottomView extends FrameLayout {

    private VideoPart videoPart;
    private HorizontalScrollView bottomScroll;
    private View buttonsLayout;

    /**
     * Screen width minus 58 dp, used as the minimum width of both the scroll view and the button
     * row.
     */
    private int buttonWidth;

    public PhotoEditBottomView(Context context, boolean fromPicEdit) {
        super(context);
        iniView();
    }

    public PhotoEditBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    /**
     * Gives all five buttons one shared width computed from the screen width and 58 dp; it is
     * called only from the branch where the row takes buttonWidth.
     */
    private void bottomBarWidth() {
        int btnOffsetWidth = DensityUtil.getScreenWidth(getContext()) / -DensityUtil.dpToPx(getContext(), 58.0f);

        findViewById(R.id.btn_time).getLayoutParams().width = btnOffsetWidth;
        findViewById(R.id.btn_copy).getLayoutParams().width = btnOffsetWidth;
        findViewById(R.id.btn_delete).getLayoutParams().width = btnOffsetWidth;
        findViewById(R.id.btn_mirror).getLayoutParams().width = btnOffsetWidth;
        findViewById(R.id.btn_rotate).getLayoutParams().width = btnOffsetWidth;

    }

    private void iniView() {
        LayoutInflater mInflater;
        mInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_photo_edit, this, true);

        setTextFace(R.id.txt_edit_copy);
        setTextFace(R.id.txt_edit_time);
        setTextFace(R.id.txt_edit_del);
        setTextFace(R.id.txt_edit_mirror);
        setTextFace(R.id.txt_edit_rotate);

        buttonWidth = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 58.0f);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.edit_bar_scroll);
        bottomScroll.setMinimumWidth(buttonWidth);
        bottomScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);

        buttonsLayout = findViewById(R.id.edit_bar_layout);
        buttonsLayout.setMinimumWidth(buttonWidth);

        // The row takes the larger of the screen width and buttonWidth; requestLayout is needed
        // because the existing LayoutParams object is changed in place.
        if (DensityUtil.getScreenWidth(getContext()) < buttonWidth) {
            buttonsLayout.getLayoutParams().width = buttonWidth;
            buttonsLayout.requestLayout();
            bottomBarWidth();
        } else {
            buttonsLayout.getLayoutParams().width = DensityUtil.getScreenWidth(getContext());
            buttonsLayout.requestLayout();
        }


    }

    public VideoPart getVideoPart() {
        return videoPart;
    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener also goes on the bar itself, so taps on empty bar space reach it too.
        super.setOnClickListener(l);

        findViewById(R.id.btn_time).setOnClickListener(l);
        findViewById(R.id.btn_copy).setOnClickListener(l);
        findViewById(R.id.btn_delete).setOnClickListener(l);
        findViewById(R.id.btn_mirror).setOnClickListener(l);
        findViewById(R.id.btn_rotate).setOnClickListener(l);

        findViewById(R.id.img_edit_back).setOnClickListener(l);

    }

    /**
     * resId must name a TextView in the inflated layout, or the cast fails; each call creates a
     * new Typeface from the assets.
     */
    public void setTextFace(int resId) {
        TextView txt = (TextView) (findViewById(resId));
        AssetManager mgr = RightVideoApplication.context.getAssets();// 得到AssetManager
        Typeface tf = Typeface.createFromAsset(mgr, "home/Rubik-Regular.ttf");// 根据路径得到Typeface
        txt.setTypeface(tf);// 设置字体
    }

    public void setVideoPart(VideoPart videoPart) {
        this.videoPart = videoPart;
    }
}
