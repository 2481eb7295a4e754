/*
 * Builds the text-color picker on the same layout as the plain color gallery, with a gallery
 * filled by TextColorSwatchAdapter and a pointer overlay. Selections go to two optional listeners,
 * which receive different values at the clear position. The color listener gets Color.TRANSPARENT,
 * while the gallery listener gets the list's first entry. setSizes places and sizes the gallery
 * and forwards the item size to the adapter and the pointer.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.color.TextColorSwatchAdapter;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

import listener.OnColorChangedListener;
import listener.OnGalleryColorSelectedListener;

import app.util.DensityUtil;

/**
 * Same picker as ColorGalleryView, backed by TextColorSwatchAdapter, whose position 0 is a clear
 * entry.
 */
public class TextColorGalleryView extends FrameLayout {
    /**
     * Kept for creating the adapter and for the dp-to-pixel conversion in setSizes.
     */
    private Context context;

    private Gallery gallery;
    private TextColorSwatchAdapter adapter;
    private GalleryPointerView pointer;

    private OnColorChangedListener colorListener;
    /**
     * Receives the selected color together with this view, for parents that listen to several
     * galleries.
     */
    private OnGalleryColorSelectedListener gradientListener;

    public TextColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflation must come first because setupViews finds the gallery and the pointer among
        // these children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery, this, true);

        setupViews();
    }

    private void setupViews(){
        adapter = new TextColorSwatchAdapter(context);

        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // textColorCount is colorsWithBlank.length, so this is position 16 for 32 entries.
        gallery.setSelection(ColorPalette.textColorCount/2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the clear entry, so the color listener gets
                    // Color.TRANSPARENT instead of a palette value.
                    if (colorListener != null)
                        colorListener.onColorChanged(position == 0 ?
                        Color.TRANSPARENT : ColorPalette.getTextColor(position));
                // Positions map straight into colorsWithBlank, so position 16 yields the value of
                // colors[15], the same color the plain gallery opens on.
                if (gradientListener != null)
                    gradientListener.onColorSelected(ColorPalette.getTextColor(position), TextColorGalleryView.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        pointer = (GalleryPointerView) findViewById(R.id.pointer);
    }

    /**
     * Sizes are in dp. When b2t is true the gallery is anchored to the bottom edge; when false it
     * is anchored to the top and the pointer gets setPointToBottom(false).
     */
    public void setSizes(int w, int h, int space, boolean b2t){
        if (b2t)
            gallery.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(context, h),
                    Gravity.BOTTOM));
        else
            gallery.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(context, h),
                    Gravity.TOP));
        gallery.setSpacing(DensityUtil.dpToPx(context,space));
        // The adapter does its own dp-to-pixel conversion, so w and h go in unchanged.
        adapter.setSize(w,h);
        pointer.setSize(w,h);
        if(!b2t)
            pointer.setPointToBottom(false);
    }

    public void setListener(OnColorChangedListener listener){
        colorListener = listener;
    }
    public void setListener(OnGalleryColorSelectedListener listener){
        gradientListener = listener;
    }

    /**
     * Takes an adapter position, so 0 selects the clear entry and 1 to 31 select palette colors.
     */
    public void setPointTo(int point){
        gallery.setSelection(point);
    }

    public void setPointerColor(int color){
        pointer.setTriangleColor(color);
    }
    public void setPointerState(boolean down){
        pointer.setTriangleState(down);
    }
    public void setPointerVisibility(int v){
        pointer.setVisibility(v);
    }
}
