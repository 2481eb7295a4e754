/*
 * Frame that inflates the colour-gallery layout, which holds a Gallery and a pointer view, and
 * fills the Gallery from a TxtTextureAdapter. Each item selection is turned into the adapter's
 * TextureRes at that position and sent to the listener. Item size is given in dp and applied
 * together to the Gallery's height and spacing, the adapter's items and the pointer frame.
 */
package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.sysbackground.R;
import mobi.alriro.lib.sysbackground.widget.pointer.GalleryPointerView;

/**
 * Gallery of text textures with the pointer frame over the middle item, like the colour
 * gallery; the texture that comes under the pointer is reported to the listener.
 */
public class TextureGalleryView extends FrameLayout {

    public interface OnChangedListener {
        void onChanged(TextureRes res, int position);
    }

    private Gallery gallery;
    private GalleryPointerView pointer;
    private TxtTextureAdapter adapter;
    private OnChangedListener listener;

    public TextureGalleryView(Context context) {
        this(context, null);
    }

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_colorgallery, this, true);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointer = (GalleryPointerView) findViewById(R.id.pointer);
        gallery.setUnselectedAlpha(1.1f);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections are dropped while either the listener or the adapter is unset.
                if (listener != null && adapter != null) {
                    listener.onChanged(adapter.getItem(position), position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The adapter is kept here as well, so selections can be mapped to a TextureRes and item sizes
     * can be forwarded. Call this before setGalleryItemSize, or the adapter keeps its default
     * size.
     */
    public void setAdapter(TxtTextureAdapter adapter) {
        this.adapter = adapter;
        gallery.setAdapter(adapter);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setPointTo(int position) {
        // Moves the Gallery's selection; a selection change goes through the item-selected
        // listener above, so the listener may hear of it too.
        gallery.setSelection(position);
    }

    public void setPointerVisibility(int visibility) {
        pointer.setVisibility(visibility);
    }

    public void setPointerState(boolean down) {
        pointer.setTriangleState(down);
    }

    /**
     * w, h and space in dp; b2t pins the gallery to the bottom of this frame.
     */
    public void setGalleryItemSize(int w, int h, int space, boolean b2t) {
        float density = getResources().getDisplayMetrics().density;
        // Example: h 40 at density 3 gives a Gallery 120 px high, and space 10 gives 30 px
        // spacing. The adapter and the pointer receive w and h still in dp.
        gallery.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(h * density), b2t ? Gravity.BOTTOM : Gravity.TOP));
        gallery.setSpacing(Math.round(space * density));
        if (adapter != null) {
            adapter.setSize(w, h);
        }
        pointer.setSize(w, h);
        // Only the top case is set here. With b2t true the pointer keeps its current direction,
        // which starts out pointing to the bottom.
        if (!b2t) {
            pointer.setPointToBottom(false);
        }
    }
}
