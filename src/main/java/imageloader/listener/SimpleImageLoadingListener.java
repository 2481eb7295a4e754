/*
 * Implements every loading callback with an empty body, so a subclass overrides only the events it
 * needs and can still be passed wherever an ImageLoadingListener is expected.
 */
package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class SimpleImageLoadingListener implements  ImageLoadingListener{

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Do nothing
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Do nothing
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Do nothing
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Do nothing
    }

}
