/*
 * Stacks two plain color galleries and builds a top-to-bottom gradient from the colors picked in
 * them. It registers itself as the gallery listener of both, stores the top pick at index 0 and
 * the bottom pick at index 1, and getGradientDrawable reads that pair. On each size change it
 * splits the height between the two galleries and sizes their items.
 */
package mobi.alriro.lib.sysbackground.widget.colorgradient;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;

import listener.GradientListener;
import listener.OnGalleryColorSelectedListener;

import app.util.DensityUtil;

public class ColorGradientGalleryView extends FrameLayout implements OnGalleryColorSelectedListener {

    private Context context;

    private ColorGalleryView topGallery;
    private ColorGalleryView bottomGallery;

    /**
     * Index 0 is the top color and index 1 the bottom, matching the TOP_BOTTOM orientation used by
     * getGradientDrawable.
     */
    private int gradientColors[] = new int[2];

    public ColorGradientGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgradientgallery, this, true);

        initViews();

        // Until a selection arrives, the pair holds colors[15] and colors[14].
        gradientColors[0]= ColorPalette.getColor(ColorPalette.colorCount/2);
        gradientColors[1]= ColorPalette.getColor(ColorPalette.colorCount/2 - 1);
    }

    private void initViews() {
        topGallery = (ColorGalleryView) findViewById(R.id.gallerytop);
        topGallery.setListener(this);
        topGallery.setFocusable(true);
        bottomGallery = (ColorGalleryView) findViewById(R.id.gallerybottom);
        bottomGallery.setListener(this);
        bottomGallery.setFocusable(true);
    }

    @Override
    public void onColorSelected(int color,View v){
        // Compared by identity, since each gallery passes itself along with the color.
        if(v == topGallery)
            gradientColors[0] = color;
        if(v == bottomGallery)
            gradientColors[1] = color;
    }

    public void setListener(GradientListener listener){
    }

    public GradientDrawable getGradientDrawable(){
        // Builds a new drawable on each call from the pair as it stands at that moment.
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height of 202 dp gives (202 - 2)/2 = 100 dp per gallery, and setSizes then gets 100/5
        // = 20 and 20*4 = 80. For 98 dp, integer division gives 19 and 76.
        int itemHeight = (DensityUtil.px2dp(context,h) - 2)/2;
        int vh = DensityUtil.dpToPx(context, itemHeight);
        topGallery.setLayoutParams(new FrameLayout.LayoutParams(
                w,
                vh,
                Gravity.TOP));
        bottomGallery.setLayoutParams(new FrameLayout.LayoutParams(
                w,
                vh,
                Gravity.BOTTOM));

        topGallery.setSizes(itemHeight/5,itemHeight/5*4,0,true);
        bottomGallery.setSizes(itemHeight/5,itemHeight/5*4,0,false);

        // Both old sizes are zero only on the first layout, so the galleries are moved to the two
        // ends of the palette, 0 and 30, just once.
        if(oldw == 0 && oldh == 0){
            topGallery.setPointTo(0);
            bottomGallery.setPointTo(ColorPalette.colorCount-1);
        }
    }


}
