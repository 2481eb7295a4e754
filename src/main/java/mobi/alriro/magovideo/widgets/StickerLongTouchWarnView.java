/*
 * Shows a single hint image about long-pressing stickers: the layout is inflated and the asset
 * picture is loaded at a size matched to the device class. release recycles the bitmap through the
 * image view.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bitmap.BitmapLoader;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class StickerLongTouchWarnView extends FrameLayout {

    private ImageView image;

    public StickerLongTouchWarnView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_long_touch_warn, this, true);
        image = (ImageView) findViewById(R.id.image);
        Bitmap bmp;
        // Low-end phones load the asset sampled by 4 and medium ones by 2, using less memory at
        // the cost of detail; other phones load it at full size.
        if (RightVideoApplication.isLowPhone) {
            bmp = BitmapLoader.getSampledAssetBitmap(getResources(), "home/long_touch.webp", 4);
        } else if (RightVideoApplication.isMediumPhone) {
            bmp = BitmapLoader.getSampledAssetBitmap(getResources(), "home/long_touch.webp", 2);
        } else {
            bmp = BitmapLoader.loadBitmap(getResources(), "home/long_touch.webp");
        }

        image.setImageBitmap(bmp);


    }

    public void release() {
        BitmapLoader.recycle(image);

    }

}
