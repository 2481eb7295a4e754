/*
 * Callbacks for an image load, each given the image URI and target view; failure also receives the
 * reason and completion the decoded bitmap.
 */
package imageloader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

public interface ImageLoadingListener {


    void onLoadingStarted(String imageUri, View view);


    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri,View view,Bitmap bitmap);


    void onLoadingCancelled(String imageUri,View view);
}
