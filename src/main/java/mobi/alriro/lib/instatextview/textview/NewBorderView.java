/*
 * Lets the user pick a side-trace color for the text of a TextFixedView from a palette gallery,
 * and writes the choice into that view's TextDrawer. The constructor inflates the layout and finds
 * the gallery. initData then points the gallery at the drawer's stored side-trace index and
 * attaches the color listener. A transparent pick turns side traces off, and a palette pick sets
 * the color and its index and turns them on. Either way the TextFixedView is redrawn. The gallery
 * is sized once, on the first size change.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.TextDrawer;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;

import listener.OnColorChangedListener;

import app.util.DensityUtil;

public class NewBorderView extends FrameLayout {

    private Context context;

    private TextColorGalleryView bgColor;
    private TextFixedView textFixedView;

    /**
     * Set by the first onSizeChanged so the gallery layout is applied only once.
     */
    private boolean isCreated=false;

    /**
     * The TextFixedView must be stored before initView and initData run, because initData reads
     * its drawer and the listener writes to it.
     */
    public NewBorderView(Context context, TextFixedView textFixedView1){
        super(context);
        this.context=context;
        this.textFixedView=textFixedView1;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_new_border_color, this, true);
        initView();
        initData();
    }

    private void initListener(){
        // Each call to initData builds a new listener object, so its counters start from zero
        // again every time.
        bgColor.setListener(new OnColorChangedListener() {
            private boolean iniFlag = false;
            private int index=0;
            @Override public void onColorChanged(int color) {
                // The counter makes the first callback a no-op: index becomes 1, and 1 < 2 returns
                // early.
                index++;
                if(index<2){
                    return;
                }
                // Transparent means no border. Side traces are switched off without touching the
                // stored color or index, and iniFlag is left unchanged.
                if(color==Color.TRANSPARENT){
                    TextDrawer textDrawer = textFixedView.getTextDrawer();
                    if (textDrawer != null) {
                        textDrawer.setShowSideTraces(false);
                        // Re-sets the shadow layer to its current value after the side-trace
                        // change.
                        textDrawer.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
                    }
                    textFixedView.invalidate();
                    return;
                }
                // The loop runs only while iniFlag is true, so the first non-transparent callback
                // after the skipped one matches nothing and only arms iniFlag. A color outside the
                // palette never matches, and the only effect on the drawer in that case is that
                // nothing changes.
                for (int index2=0; iniFlag && index2 < ColorPalette.colorCount; index2++) {
                    if (color == ColorPalette.getColor(index2)) {
                        bgColor.setPointerVisibility(View.VISIBLE);
                        TextDrawer textDrawer = textFixedView.getTextDrawer();
                        if (textDrawer != null) {
                            textDrawer.setSideTracesColor(color);
                            textDrawer.setShowSideTraces(true);
                            textDrawer.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
                            // Storing the palette position lets initData restore the gallery
                            // pointer the next time the panel opens.
                            textDrawer.setSideTracesColorIndex(index2);
                        }
                        textFixedView.invalidate();
                        bgColorPoint=index2;
                        break;
                    }
                }
                if (!iniFlag) {
                    iniFlag = true;
                }
            }

        });

    }

    /**
     * 颜色指示器索引
     */
    private int bgColorPoint=bgColorPooint;
    /**
     * This is a static compile-time constant, so the instance field above may use it in its
     * initializer even though it is declared later.
     */
    private final static int bgColorPooint=33;

    private void initView(){
        bgColor = findViewById(R.id.text_color_gallery);
        bgColor.setFocusable(true);
        bgColor.setPointerState(false);
    }

    /**
     * The method maps the drawer's side-trace index to a gallery position in three ranges: a
     * palette index is pointed at and shown, an index past the palette points at position 30 with
     * the pointer hidden, and a negative index points at position 0.
     */
    public void initData(){
        if(textFixedView!=null&&textFixedView.getTextDrawer()!=null){
            int index = textFixedView.getTextDrawer().getSideTracesColorIndex();
            Log.e("initData", "index=" + index);
            if (index >= 0 && index < ColorPalette.colorCount) {
                bgColorPoint=index;
                bgColor.setPointTo(index);
                bgColor.setPointerVisibility(View.VISIBLE);
            } else if (index >= ColorPalette.colorCount) {
                bgColorPoint=index;
                bgColor.setPointTo(30);
                bgColor.setPointerVisibility(View.INVISIBLE);
            } else {
                //无颜色
                bgColor.setPointTo(0);
                bgColor.setPointerVisibility(View.VISIBLE);
            }
        }
        // The listener is attached after the pointer is positioned. It is attached again on every
        // call, including the second call made through NewEditColorView.initData.
        initListener();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isCreated) {
            final int height = DensityUtil.dpToPx(getContext(), 40f);

            // The gallery's width is the measured view width and its height is 40dp converted to
            // pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, height, 48f);
            bgColor.setLayoutParams(lp);
            bgColor.setSizes(34, 34, 0, true);
            isCreated = true;
        }else{
            isCreated = true;
        }
    }
}
