/*
 * Lazily created singleton that holds at most poolSize bitmaps (one). setBitmap evicts the oldest
 * entry, getBitmap returns the oldest entry without removing it, and clear recycles every entry.
 */
package mobi.alriro.magovideo.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PicBitmapPool {

    private static PicBitmapPool pool;
    private int poolSize = 1;
    private PicBitmapPool() {

    }

    public static PicBitmapPool getSingleton() {
        if (pool == null) {
            pool = new PicBitmapPool();
        }
        return pool;
    }

    private final List<Bitmap> list = new ArrayList<>();

    /**
     * Recycling here also makes unusable any bitmap that callers got earlier from getBitmap.
     */
    public void clear() {
        synchronized (this) {
            for (Bitmap bitmap : list) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            list.clear();
        }
    }

    public  synchronized  Bitmap getBitmap() {
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        // The evicted bitmap is only dropped from the list, not recycled. A caller that still
        // holds it can keep drawing it.
        if (list.size() == poolSize) {
            list.remove(0);
        }
        synchronized (list) {
            list.add(bitmap);
        }
    }

}
