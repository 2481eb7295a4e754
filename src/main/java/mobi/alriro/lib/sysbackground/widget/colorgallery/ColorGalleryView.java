/*
 * A picker widget that inflates a gallery and a pointer overlay into itself, fills the gallery
 * from ColorSwatchAdapter and opens on the middle palette entry. Each selection is turned into a
 * color with ColorPalette.getColor and pushed to whichever of the two listeners is set. setSizes
 * later fixes the gallery's height, edge and spacing, and passes the item size on to the adapter
 * and the pointer. The pointer setters only forward to GalleryPointerView.
 */
package mobi.alriro.lib.sysbackground.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.color.ColorSwatchAdapter;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

import listener.OnColorChangedListener;
import listener.OnGalleryColorSelectedListener;

import app.util.DensityUtil;

public class ColorGalleryView extends FrameLayout {
    private Context context;

    private Gallery gallery;
    private ColorSwatchAdapter adapter;
    private GalleryPointerView pointer;

    private OnColorChangedListener colorListener;
    private OnGalleryColorSelectedListener gradientListener;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // The layout must be inflated before setupViews, which looks up the gallery and the
        // pointer by id among the children added here.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_colorgallery, this, true);

        setupViews();
    }

    private void setupViews(){
        adapter = new ColorSwatchAdapter(context);

        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(adapter);
        gallery.setUnselectedAlpha(1.1f);
        // Starts at 31/2 = 15, the middle of the plain list.
        gallery.setSelection(ColorPalette.colorCount/2);
        Log.e("MMM","count="+gallery.getCount());
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position equals palette index here because the adapter maps them one to one.
                if(colorListener != null)
                    colorListener.onColorChanged(ColorPalette.getColor(position));
                // Passing this view lets a parent that listens to several galleries tell which one
                // changed.
                if(gradientListener != null)
                    gradientListener.onColorSelected( ColorPalette.getColor(position), ColorGalleryView.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        pointer = (GalleryPointerView) findViewById(R.id.pointer);
    }

    /**
     * w, h and space are in dp. When b2t is true the gallery is pinned to the bottom edge; when
     * false it is pinned to the top and the pointer gets setPointToBottom(false).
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
        // The adapter converts w and h to pixels itself, so the dp values are passed unchanged.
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
