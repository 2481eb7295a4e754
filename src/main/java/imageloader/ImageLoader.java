package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import callback.BitmapLoadCallback;

/**
 * Loads a shop icon into an ImageView through Glide; the bitmap goes to the callback, which puts
 * it on the view. With the cache off, Glide neither keeps nor reuses a copy.
 */
public final class ImageLoader {

    private final Context context;
    private String groupName;
    private String url;
    private boolean cacheEnabled = true;
    private BitmapLoadCallback callback;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader setGroupName(String groupName) {
        this.groupName = groupName;
        return this;
    }

    public ImageLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return this;
    }

    public ImageLoader setCallback(BitmapLoadCallback callback) {
        this.callback = callback;
        return this;
    }

    public void into(ImageView imageView) {
        Glide.with(context).asBitmap().load(url)
                .skipMemoryCache(!cacheEnabled)
                .diskCacheStrategy(cacheEnabled ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        } else {
                            view.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                    }
                });
    }
}
