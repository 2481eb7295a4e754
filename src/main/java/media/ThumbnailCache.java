/*
 * Process-wide singleton that makes square video thumbnails on a five-thread pool and posts the
 * results through a Handler, memoising them by file path. loadThumbnail either posts a cached
 * bitmap at once, marked fromCache, or queues a decode that stores the bitmap and posts it. When
 * the map grows past maxSize entries, every cached bitmap is recycled and the map cleared.
 */
package media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import player.AppGlobals;
import app.util.DensityUtil;

public class ThumbnailCache
{
    public interface CropCallback
    {
        void onBitmapCropFinish(Bitmap bitmap, boolean fromCache);
    }

    private static ThumbnailCache instance;

    /**
     * The Handler is made in the constructor, so whichever thread first calls this decides which
     * looper the callbacks run on.
     */
    public static ThumbnailCache getInstance()
    {
        if (instance == null) instance = new ThumbnailCache();

        return instance;
    }

    private int maxSize = 128;
    private final LinkedHashMap<String, Bitmap> cache;

    private ExecutorService executor;

    private boolean useCache = true;
    private Handler handler;
    private int cacheSize;

    /**
     * Caps the screen width at 1080 and takes a sixth: a 1440-pixel screen gives 180, a 720-pixel
     * screen gives 120.
     */
    private int computeCacheSize() {
        int screenWidth = DensityUtil.getScreenWidth(AppGlobals.appContext);
        if (screenWidth > 1080)
            screenWidth = 1080;

        return screenWidth / 6;
    }

    private ThumbnailCache()
    {
        handler = new Handler();
        cacheSize = computeCacheSize();

        // This replaces the field's initial 128, so the map is flushed once it holds more than 256
        // entries.
        maxSize = 256;

        cache = new LinkedHashMap<String, Bitmap>();
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Every cached bitmap is recycled, so any bitmap handed to a callback earlier becomes unusable
     * after this.
     */
    public void clearCache() {

    	synchronized (cache) {

    		for (Bitmap bmp : cache.values()) {
    			if (bmp != null && !bmp.isRecycled())
    				bmp.recycle();
    		}

    		cache.clear();

    	}
    }

    public synchronized boolean loadThumbnail(final Context context, final String path, final CropCallback callback)
    {
    	if (useCache) {

    		final Bitmap cachedBitmap;
    		synchronized (cache) {
    			// On overflow the map is flushed and true is returned without loading anything or
    			// calling back. Every other path returns false. Re-entering the cache lock inside
    			// clearCache is allowed because Java monitors are reentrant.
    			if (cache.size() > maxSize) {
                    clearCache();
                    return true;
    			}

    			cachedBitmap = cache.get(path);
    		}

    		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {

                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onBitmapCropFinish(cachedBitmap, true);
                    }
                });
            }
    		else {
    			if (executor != null) executor.execute(new Runnable()
    			{
    				@Override
    				public void run()
    				{
                                    // Thumbnails are 100 pixels square, or 180 when the screen is
                                    // wider than 540 pixels.
                                    int size = 100;
                                    int screenWidth = DensityUtil.getScreenWidth(context);
                                    if (screenWidth > 540) size = 180;

                                    final Bitmap bitmap =
                                            VideoThumbnails.createVideoThumbnailSized(path, size, size);
    					synchronized (cache)
    					{
    						// A null result is stored too; a later lookup sees null and queues a
    						// new decode.
    						cache.put(path, bitmap);
    					}

    					handler.post(new Runnable()
    					{
    						@Override
    						public void run()
    						{
    							callback.onBitmapCropFinish(bitmap, false);
    						}
    					});
    				}
    			});
    		}
    	}
    	else  {
                // The map is bypassed completely, so each request decodes again and reports
                // fromCache as false.
                if (executor != null) executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int size = 100;
                        int screenWidth = DensityUtil.getScreenWidth(context);
                        if (screenWidth > 540) size = 180;

                        final Bitmap bitmap =
                                VideoThumbnails.createVideoThumbnailSized(path, size, size);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onBitmapCropFinish(bitmap, false);
                            }
                        });
                    }
                });
            }

    	return false;
    }

}
