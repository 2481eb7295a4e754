/*
 * Builds one Glide bitmap request from settings that chained setters collect, then hands the
 * result to a CustomViewTarget bound to the ImageView. Each setter returns the same loader, so
 * with, the setters and into form one chain. into must come last because it reads the fields at
 * that moment.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import callback.BitmapLoadCallback;

/**
 * Loads a shop icon into an ImageView through Glide. With a callback the bitmap goes to it (which
 * puts it on the view); a key caches the icon under that name; with the cache off, Glide neither
 * keeps nor reuses a copy.
 */
public final class ImageLoader {

    /**
     * Glide is started with this context, which scopes the request to its lifecycle.
     */
    private final Context context;
    private String groupName;
    private String url;
    /**
     * True by default, so both the memory and the disk cache are used unless turned off.
     */
    private boolean cacheEnabled = true;
    private BitmapLoadCallback callback;
    private String key;
    /**
     * Zero means no placeholder; any other value is a drawable resource id passed to Glide.
     */
    private int placeholder;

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

    /**
     * Same field as setUrl, so whichever of the two runs last wins.
     */
    public ImageLoader load(String url) {
        return setUrl(url);
    }

    public ImageLoader key(String key) {
        this.key = key;
        return this;
    }

    public ImageLoader placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public void into(ImageView imageView) {
        // One switch drives both caches: off skips the memory cache and sets the disk strategy to
        // NONE, while on uses ALL, which stores the source and the decoded result.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url)
                .skipMemoryCache(!cacheEnabled)
                .diskCacheStrategy(cacheEnabled ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE);
        if (key != null) {
            // The signature becomes part of Glide's cache key, so the same url under a different
            // key loads again instead of reusing the cached copy.
            request = request.signature(new ObjectKey(key));
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder);
        }
        // The target reads the callback field when the bitmap arrives, not when into is called.
        request.into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        } else {
                            view.setImageBitmap(resource);
                        }
                    }

                    // On failure the view keeps whatever it shows already, such as the placeholder
                    // set while loading.
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    }

                    @Override
                    protected void onResourceLoading(@Nullable Drawable placeholderDrawable) {
                        // Puts the placeholder on the view while loading; this is null when none
                        // was set.
                        view.setImageDrawable(placeholderDrawable);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholderDrawable) {
                        // Glide is releasing the bitmap here, so the view falls back to the
                        // placeholder instead of keeping it.
                        view.setImageDrawable(placeholderDrawable);
                    }
                });
    }
}
