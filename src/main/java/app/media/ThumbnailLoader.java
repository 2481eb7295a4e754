/*
 * Loads video thumbnails into ImageViews through a memory cache, two PNG disk caches and a
 * five-thread pool. Each load call starts a thread that runs a LoadTask; that task shows a
 * memory-cached bitmap or queues a DiskDecodeTask or ThumbnailGenerateTask. All image, visibility
 * and callback updates are posted through one Handler created on the constructing thread.
 * memoryCache doubles as the lock that orders lookups and inserts, and pendingTasks maps view plus
 * position to the newest task so it can be cancelled.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.util.DensityUtil;
import com.fentalix.mediafilemanage.R;
import media.VideoThumbnails;
import player.AppGlobals;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
    private static ThumbnailLoader instance;

    /**
     * Insertion-ordered, so the first entries are the oldest inserted and are evicted first.
     */
    final LinkedHashMap<String, Bitmap> memoryCache;
    /**
     * Keys are view.toString() plus the list position; values are ResultRunnable tasks.
     */
    LinkedHashMap pendingTasks;
    Handler handler;
    ExecutorService executor;

    String thumbnailDir;
    String cutThumbnailDir;

    /**
     * Entry limit before eviction; lowered to 70 in debug mode.
     */
    private int cacheSize = 128;

    private String keySeparator = "&=&";//文件名与路径摘要分隔符

    public ThumbnailLoader() {
        if (AppGlobals.debugMode) {
            cacheSize = 70;
        }

        memoryCache = new LinkedHashMap<>();
        pendingTasks = new LinkedHashMap();
        // Handler() binds to the looper of the thread that constructs the loader, so all posted
        // display work runs there.
        handler = new Handler();
        executor = Executors.newFixedThreadPool(5);

        thumbnailDir = AppGlobals.appContext.getFilesDir().getPath() + File.separator + "ThumbnailCacheFolder";
        cutThumbnailDir = AppGlobals.appContext.getFilesDir().getPath() + File.separator + "CutThumbnailCacheFolder";

        File dir = new File(thumbnailDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File cutDir = new File(cutThumbnailDir);
        if (!cutDir.exists()) {
            cutDir.mkdirs();
        }
    }

    private void playShowAnimation(View view){
        if (view == null){
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(AppGlobals.appContext, R.anim.show_video_icon_anim);
        view.clearAnimation();
        view.setAnimation(animation);
    }

    /**
     * Shows the bitmap only while the view's tag_first_id2 still equals tag, so a reused view is
     * not given another task's image; with a callback the bitmap goes to it instead of the view.
     */
    final void displayBitmapForTag(final Bitmap bitmap, final ImageView view, final String tag, final BitmapCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (view != null) {
                        //比较view的tag和当前的tag是否一致，一致说明view没有复用
                        if (view.getTag(R.id.tag_first_id2).equals(tag)) {
                            if (callback != null) {
                                callback.onBitmap(bitmap);
                            } else {
                                view.setImageBitmap(bitmap);
                                // Hidden views come back with the show animation; unlike
                                // displayBitmap, an INVISIBLE view is left as is.
                                if(view.getVisibility() == View.GONE){
                                    playShowAnimation(view);
                                    view.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        bitmap.recycle();
                    }
                }
            }
        });
    }

    /**
     * Used for memory-cache hits, so there is no tag check; a GONE or INVISIBLE view is made
     * visible with the show animation.
     */
    final void displayBitmap(final Bitmap bitmap, final ImageView view, final BitmapCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && bitmap != null && !bitmap.isRecycled()) {
                    if (callback != null) {
                        callback.onBitmap(bitmap);
                    } else {
                        view.setImageBitmap(bitmap);
                        if(view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE){
                            playShowAnimation(view);
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    final void notifySize(final SizeCallback sizeCallback, final int w, final int h) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sizeCallback.onSize(w, h);
            }
        });
    }

    /**
     * Joins the file name without its last extension and a hash of the whole path, e.g.
     * "/sdcard/a.mp4" gives "a&=&" plus that hash; names with no dot or only a leading dot, like
     * ".mp4", stay whole.
     */
    final String cacheKey(String path) {
        File file = new File(path);
        String m5 = HashUtil.hash(path);
        int dotIndex = file.getName().lastIndexOf(".");
        String name = dotIndex <= 0 ? file.getName() : file.getName().substring(0, dotIndex);
        return name + keySeparator + m5;
    }

    /**
     * Scales the frame to 70% of the screen width minus a 28 dp margin for landscape or 112 dp for
     * portrait, keeping its aspect ratio; e.g. a 1080 px screen with 84 px for 28 dp gives 697 px,
     * so a 1920x1080 frame becomes 697x392. Returns null when no frame is obtained.
     */
    final Bitmap makeThumbnail(String path) {
        Bitmap b = VideoThumbnails.createVideoThumbnail(path, 2);
        if (b != null && !b.isRecycled()) {
            int s;
            if (b.getWidth() >= b.getHeight()) {
                s = (int) ((DensityUtil.getScreenWidth(AppGlobals.appContext) - DensityUtil.dpToPx(
                        AppGlobals.appContext, 28f)) * 0.7f);
                float ratio = (float) b.getHeight() / b.getWidth();
                return android.media.ThumbnailUtils.extractThumbnail(b, s, (int) (s * ratio),
                        0);
            } else {
                s = (int) ((DensityUtil.getScreenWidth(AppGlobals.appContext) - DensityUtil.dpToPx(
                        AppGlobals.appContext, 112f)) * 0.7f);
                float ratio = (float) b.getHeight() / b.getWidth();
                return android.media.ThumbnailUtils.extractThumbnail(b, s, (int) (s * ratio),
                        0);
            }
        } else {
            return null;
        }
    }

    /**
     * Lazily creates one shared instance; the constructor is public, so other instances can still
     * be made.
     */
    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    final void putMemoryCache(Bitmap bitmap, String key) {
        synchronized (memoryCache) {
            // When full, the first three keys in insertion order are collected and removed before
            // the new entry is added: the loop adds a key while i is 0, 1 and 2 and breaks after
            // the third.
            if (memoryCache.size() >= cacheSize) {
                Iterator it = memoryCache.entrySet().iterator();
                List tmpS = new ArrayList();
                int i = 0;
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    tmpS.add(entry.getKey());
                    if (i > 1) {
                        break;
                    }
                    i++;
                }
                for (Object k : tmpS) {
                    Bitmap b = memoryCache.get(k);
                    memoryCache.remove(k);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        b.recycle();
                    }
                }
            }
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Only the varargs array slots are nulled; the caller's own references are untouched.
     */
    final void recycleBitmaps(Bitmap... bitmaps) {
        for (int i = 0; i < bitmaps.length; i++) {
            Bitmap b = bitmaps[i];
            if (b != null && !b.isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
    }

    /**
     * Reads the list position the caller stored in tag_first_id and flags the task LoadTask
     * recorded for that view and position; does nothing if no position tag is set.
     */
    public void cancelLoad(ImageView view) {
        if (pendingTasks != null && view != null) {
            synchronized (pendingTasks) {
                if (view.getTag(R.id.tag_first_id) == null) {
                    return;
                }
                int pos = (Integer) view.getTag(R.id.tag_first_id);
                ResultRunnable task = (ResultRunnable) pendingTasks.get(view.toString() + pos);
                if (task != null) {
                    task.onResult(true);
                }
            }
        }
    }

    /**
     * Returns at once; the work runs on the new thread started by startLoad.
     */
    public synchronized void load(String path, ImageView view, int pos, boolean cutFlag) {
        startLoad(path, view, pos, cutFlag, null, null);
    }

    public synchronized void startLoad(final String path, final ImageView view, final int pos,
                                       final boolean cutFlag, final BitmapCallback callback, final SizeCallback sizeCallback) {
        Thread t = new Thread(new LoadTask(this, path, cutFlag, view, callback, sizeCallback,
                pos));
        t.start();
    }

    public synchronized void load(String path, ImageView view, int pos, boolean cutFlag,
                                  SizeCallback sizeCallback) {
        startLoad(path, view, pos, cutFlag, null, sizeCallback);
    }

    /**
     * Returns null when the file cannot be opened or read, or when BitmapFactory cannot decode it.
     */
    public Bitmap decodeFile(File f) {
        try {
            FileInputStream fis = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(fis);
            fis.close();
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface SizeCallback {
        void onSize(int width, int height);
    }

    /**
     * Pending tasks are only removed from the map, not flagged, so tasks already queued keep
     * running.
     */
    public void clearCache() {
        synchronized (memoryCache) {
            if (memoryCache != null) {
                Set<Map.Entry<String, Bitmap>> entrys = memoryCache.entrySet();
                for (Map.Entry<String, Bitmap> entry : entrys) {
                    Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
                memoryCache.clear();
            }
            if (pendingTasks != null) {
                pendingTasks.clear();
            }
        }
    }

    /**
     * Locks on the bitmap so the recycled check and the write are not interleaved with other code
     * locking the same bitmap; writes name under thumbnailDir and logs I/O failures.
     */
    public void saveBitmapToDisk(final Bitmap bitmap, final String name) {
        if(bitmap == null)return;
        try {
            synchronized (bitmap) {
                if (!bitmap.isRecycled()) {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(new File(thumbnailDir + File.separator + name)));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
