/*
 * A warning overlay that inflates its layout, shows a tips image read from the app assets and lets
 * callers set the message text. The image is decoded at a size picked from the application's
 * device-tier flags. release() passes the image view to BitmapLoader.recycle.
 */
package mobi.alriro.magovideo.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bitmap.BitmapLoader;

import mobi.alriro.magovideo.R;
import mobi.alriro.magovideo.application.RightVideoApplication;

public class FrameSwipeWarnView extends FrameLayout {
    private TextView tips;
    private ImageView image;
    public FrameSwipeWarnView(Context context) {
        super(context);
        iniView();
    }

    private void iniView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view__frame_swipe_warn, this, true);
        image = findViewById(R.id.image);
        tips = findViewById(R.id.text_view_1);
        Bitmap bitmap;
        // weaker devices load the tips image downsampled
        if(RightVideoApplication.isLowPhone){
            bitmap = BitmapLoader.getSampledAssetBitmap(getResources(),"home/img_effect_tips.webp", 4);
        }else if(RightVideoApplication.isMediumPhone){
            bitmap = BitmapLoader.getSampledAssetBitmap(getResources(),"home/img_effect_tips.webp", 2);
        }else {
            bitmap = BitmapLoader.loadBitmap(getResources(),"home/img_effect_tips.webp");
        }
        image.setImageBitmap(bitmap);
    }

    public void release(){
        BitmapLoader.recycle(image);
    }


    /**
     * resID must be a string resource id, which TextView.setText(int) resolves.
     */
    public void setWarnText(int resID){
        this.tips.setText(resID);
    }
}
