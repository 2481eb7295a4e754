/*
 * Edits the fill of the text in a TextFixedView. Either a solid palette color or a bitmap texture
 * can be chosen, and a slider sets the text transparency. The constructor inflates the layout,
 * adapts margins to the screen width and fills the texture gallery. initData then restores the
 * pointers and slider from the TextDrawer and finally attaches the three listeners. The drawer's
 * paint-color index records the choice: values below ColorPalette.colorCount are palette colors,
 * and higher values encode a texture position offset by colorCount. Color picks and slider moves
 * both go through textAlpha, so changing the color keeps the chosen transparency.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

import listener.OnColorChangedListener;

import app.util.DensityUtil;

public class NewTextColorView extends FrameLayout {

    private ColorGalleryView textColor;
    private TextureGalleryView textTexture;
    private TextThumbSeekBar text_progress_bar;
    private TextView tv_indicator;
    private LinearLayout ll_top, ll_text, ll_bottom;
    private NewTextColorView newTextColorView;

    private Context context;

    private TextFixedView textFixedView;

    private boolean isCreated=false;

    /**
     * This is true when initData found a palette color. The texture listener then drops its first
     * two callbacks, and when the index points to a texture it drops none.
     */
    private boolean textChangeColor = true;

    /**
     * Holds the last alpha, from 0 to 255, taken from the drawer or the slider. It is re-applied
     * whenever a palette color is picked.
     */
    private int textAlpha=0;

    /**
     * This is shared by every listener this view registers, so the combination guard below drops
     * at most one callback in the view's lifetime.
     */
    private boolean isFirstOpen=true;

    public NewTextColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewTextColorView(Context context, TextFixedView textFixedView1){
        super(context);
        this.context=context;
        this.textFixedView=textFixedView1;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_text_color, this, true);
        initView();
        initData();
    }

    private void iniListener(){
        // The label's layout params are captured once and mutated on each progress change. This
        // requires tv_indicator's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_indicator.getLayoutParams();
        //文字颜色改变监听
        textColor.setListener(new OnColorChangedListener() {
            private boolean iniFlag = true;
            @Override public void onColorChanged(int color) {
                Log.e("iniListener", "color=" + color);
                // When the drawer holds a color combination (index >= 0), the first callback is
                // dropped so that the combination is not cleared as soon as the panel opens.
                if(isFirstOpen&&textFixedView.getTextDrawer().getTextCombinationIndex()>=0){
                    isFirstOpen=false;
                    return;
                }
                if (textFixedView != null && textFixedView.getTextDrawer() != null){
                    // Any manual pick discards the combination: the colors are set to null and the
                    // index to -1, even when the picked color then matches no palette entry.
                    textFixedView.getTextDrawer().setColors(null);
                    textFixedView.getTextDrawer().setTextCombinationIndex(-1);
                }
                for (int index=0; iniFlag && index < ColorPalette.colorCount; index++) {
                    if (color == ColorPalette.getColor(index)) {
                        textColor.setPointerVisibility(View.VISIBLE);
                        textTexture.setPointerVisibility(View.INVISIBLE);
                        textFixedView.setTextColor(color);
                        textFixedView.setTextAlpha(textAlpha);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if (textDrawer != null) {
                            // The palette position is stored so initData can point the gallery
                            // back at it later.
                            textDrawer.setPaintColorIndex(index);
                        }
                        break;
                    }
                }
                textFixedView.invalidate();
                if(!iniFlag){
                    iniFlag=true;
                }
            }

        });

        //文字纹理跟改变监听
        textTexture.setOnChangedListener(new TextureGalleryView.OnChangedListener() {
            int index = 0;

            @Override public void onChanged(TextureRes res, int position) {
                // The counter only grows while skipping, so after two dropped calls every later
                // texture pick is applied.
                if (textChangeColor && index < 2) {
                    index++;
                    return;
                }
                textTexture.setPointerVisibility(View.VISIBLE);
                textColor.setPointerVisibility(View.INVISIBLE);
                textFixedView.setShaderBitmap(res.getLocalImageBitmap());
                TextDrawer textDrawer = textFixedView.getTextDrawer();
                if (textDrawer != null) {
                    // Textures are stored after the palette range. Texture position 2 is saved as
                    // colorCount + 2, and initData recovers 2 by subtracting colorCount.
                    textDrawer.setPaintColorIndex(ColorPalette.colorCount + position);
                }
            }
        });

        //透明度改变监听
        text_progress_bar.setOnSeekBarChangeListener(new TextThumbSeekBar.OnIndicatorSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress,
                                                    float indicatorOffset) {
                Log.e("onProgressChanged", "indicatorOffset=" + indicatorOffset);

                // The label shows progress as a truncated percentage of the max. With a max of
                // 255, progress 128 shows "50".
                float v = (float)progress/(float)seekBar.getMax();
                String value = String.valueOf((int) (v * 100));
                tv_indicator.setText(value);

                lp.setMarginStart((int) (indicatorOffset));
                tv_indicator.setLayoutParams(lp);
                // The slider runs opposite to opacity: progress 0 gives alpha 255, fully opaque,
                // and progress 55 gives alpha 200.
                textFixedView.setTextAlpha(255 - progress);
                textAlpha=255-progress;
                textFixedView.invalidate();

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                // The percentage label is visible only while the thumb is being dragged.
                tv_indicator.setVisibility(VISIBLE);
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                tv_indicator.setVisibility(INVISIBLE);
            }
        });

    }

    private void initView() {
        ll_top = findViewById(R.id.ll_top);
        ll_text = findViewById(R.id.ll_text);
        textColor = findViewById(R.id.text_color_gallery);
        textColor.setFocusable(true);
        textColor.setPointerState(false);
        tv_indicator = findViewById(R.id.tv_indicator);
        //纹理图片选择器
        textTexture = findViewById(R.id.text_texture_gallery);
        tv_indicator.setTypeface(InstaTextView.mediumFont);
        ll_bottom = findViewById(R.id.ll_bottom);

        // The width comes as DensityUtil reports it. Up to 560, 10dp top margins are added to the
        // top, text and bottom rows. Up to 720, only the bottom row gets one. Wider screens keep
        // the layout's margins.
        if(DensityUtil.getScreenWidth(getContext())<=560){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, DensityUtil.dpToPx(getContext(), 10f), 0, 0);
            ll_bottom.setLayoutParams(lp);

            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) ll_top.getLayoutParams();
            lp1.setMargins(0, DensityUtil.dpToPx(getContext(), 10f), 0, 0);
            ll_top.setLayoutParams(lp1);

            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) ll_text.getLayoutParams();
            lp2.setMargins(0, DensityUtil.dpToPx(getContext(), 10f), 0, 0);
            ll_text.setLayoutParams(lp2);
        }else if(DensityUtil.getScreenWidth(getContext())<=720){
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.setMargins(0, DensityUtil.dpToPx(getContext(), 10f), 0, 0);
            ll_bottom.setLayoutParams(lp2);
        }

        //预览图片集合
        TxtTextureAdapter textureAdapter = new TxtTextureAdapter(getContext());
        textTexture.setAdapter(textureAdapter);
        // The texture gallery starts at position 6 and is moved again by initData when a texture
        // is stored.
        textTexture.setPointTo(6);
        textTexture.setPointerState(false);

        text_progress_bar = findViewById(R.id.text_progress_bar);
    }

    /**
     * The drawer's paint-color index is read in three ranges: a palette color, a texture (index
     * minus colorCount), or a negative index. In each range the slider is set to 255 minus the
     * stored alpha.
     */
    public void initData() {
        if (textFixedView != null && textFixedView.getTextDrawer() != null) {
            int index = textFixedView.getTextDrawer().getPaintColorIndex();
            if (index >= 0 && index < ColorPalette.colorCount) {
                textChangeColor = true;
                // The texture gallery is reset to its default position before its pointer is
                // hidden.
                textTexture.setPointTo(6);
                textColor.setPointTo(index);
                textColor.setPointerVisibility(View.VISIBLE);
                textTexture.setPointerVisibility(View.INVISIBLE);
                textColor.invalidate();
                textAlpha=textFixedView.getTextDrawer().getTextAlpha();
                text_progress_bar.setProgress(255 - textAlpha);
                textTexture.invalidate();
            } else if (index >= ColorPalette.colorCount) {
                textChangeColor = false;
                textColor.setPointTo(31);//传入一个无效值
                textTexture.setPointTo(index - ColorPalette.colorCount);
                textAlpha= textFixedView.getTextDrawer().getTextAlpha();
                text_progress_bar.setProgress(255 - textAlpha);
                textTexture.setPointerVisibility(View.VISIBLE);
                textColor.setPointerVisibility(View.INVISIBLE);
                textTexture.invalidate();
                textColor.invalidate();
            } else {
                // A negative index hides both pointers and loads the current alpha into the
                // slider.
                textColor.setPointerVisibility(View.INVISIBLE);
                textTexture.setPointerVisibility(View.INVISIBLE);
                textAlpha = textFixedView.getTextDrawer().getTextAlpha();
                text_progress_bar.setProgress(255 - textAlpha);
            }
        }
        Log.e("initdata", "textColorAlpha=" + text_progress_bar.getProgress());
        // The listeners are attached only after the pointers and slider are positioned. On the
        // first call, none of these setup writes reach this class's listeners.
        iniListener();
    }

    public boolean isMinScreen() {
        // This uses the same 720 width threshold that initView uses for its margin changes.
        return DensityUtil.getScreenWidth(getContext())<=720;
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change resizes the galleries: each gets the measured width and a
        // height of 40dp in pixels.
        if (!isCreated) {
            final int height = DensityUtil.dpToPx(getContext(), 40f);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, height, 48f);
            textColor.setLayoutParams(lp);
            textColor.setSizes(34, 34, 0, true);

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, height, 48f);
            textTexture.setLayoutParams(lp2);

            textTexture.setGalleryItemSize(34, 34, 0, true);
            isCreated = true;
        } else {
            isCreated = true;
        }
    }
}
