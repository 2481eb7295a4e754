/*
 * A full-size hint view: it shows an asset image and a tip string set with setWarnText. The image
 * is decoded once in iniView during construction, so a path given later through setTipsImg is not
 * loaded. release recycles the image through BitmapLoader.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import bitmap.BitmapLoader;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class TouchMagicSwipeWarnView extends FrameLayout {

    private ImageView image;
    private TextView tips;
    private String imgPath;

    public TouchMagicSwipeWarnView(Context context) {
        super(context);
        iniView();
    }

    public TouchMagicSwipeWarnView(Context context, String path) {
        super(context);
        imgPath = path;
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(mobi.alriro.magovideo.R.layout.view__touch_swipe_warn, this, true);

        image = (ImageView) findViewById(mobi.alriro.magovideo.R.id.image);
        tips = (TextView) findViewById(mobi.alriro.magovideo.R.id.text_view_1);
        Bitmap bitmap;
        // Device class flags choose the decode: sample size 4 on low-end phones, 2 on medium ones,
        // full size otherwise.
        if (RightVideoApplication.isLowPhone) {
            bitmap = BitmapLoader.getSampledAssetBitmap(getResources(), imgPath, 4);
        } else if (RightVideoApplication.isMediumPhone) {
            bitmap = BitmapLoader.getSampledAssetBitmap(getResources(), imgPath, 2);
        } else {
            bitmap = BitmapLoader.loadBitmap(getResources(), imgPath);
        }
        image.setImageBitmap(bitmap);
    }

    public void setTipsImg(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setWarnText(@StringRes int textId) {
        tips.setText(textId);
    }

    public void release() {
        BitmapLoader.recycle(image);
    }
}
