/*
 * Runs once per load request on its own thread: it looks up the memory cache, and otherwise picks
 * a disk decode or generate task and queues it on the loader's pool. Tasks are keyed in
 * pendingTasks by view.toString() plus position, and the newest task id is stored in the view's
 * tag_first_id2 tag. Starting a new task flags the previous one for the same key, and the worker
 * display step only shows a bitmap whose task id still matches the tag.
 */
package app.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.fentalix.mediafilemanage.R;

import java.io.File;

class LoadTask implements Runnable {
    final ThumbnailLoader loader;
    final String path;
    final boolean cut;
    final ImageView view;
    final ThumbnailLoader.BitmapCallback callback;
    final ThumbnailLoader.SizeCallback sizeCallback;
    final int position;

    LoadTask(ThumbnailLoader loader, String path, boolean cut, ImageView view,
            ThumbnailLoader.BitmapCallback callback, ThumbnailLoader.SizeCallback sizeCallback,
            int position) {
        this.loader = loader;
        this.path = path;
        this.cut = cut;
        this.view = view;
        this.callback = callback;
        this.sizeCallback = sizeCallback;
        this.position = position;
    }

    @Override
    public void run() {
        // Holding memoryCache serializes every LoadTask run and makes putMemoryCache from workers
        // wait, so one request's lookup, tag and pendingTasks updates do not interleave with
        // another's.
        synchronized (loader.memoryCache) {//同步锁（只让一个加载任务在执行，其它的任务等待）
            String key = loader.cacheKey(path);
            // Only non-cut requests use the memory cache; cut requests always go to disk or
            // generation.
            if (!cut) {
                Bitmap bitmap = loader.memoryCache.get(key);//获取已缓存的缩略图bitmap
                if (bitmap != null && !bitmap.isRecycled()) {//判断缓存图是否可用
                    //将此ImageView当前标记的任务id清空
                    view.setTag(R.id.tag_first_id2, "");
                    loader.displayBitmap(bitmap, view, callback);//将bitmap设置进view显示出来
                    // The size reported is that of the cut PNG, decoded only to read its
                    // dimensions.
                    if (sizeCallback != null) {//跟求输出的cut缩略图尺寸有关
                        File f = new File(loader.cutThumbnailDir + File.separator + key + ".png");
                        if (f.exists() && f.length() > 0) {
                            Bitmap b = loader.decodeFile(f);
                            if (b != null && !b.isRecycled()) {
                                loader.notifySize(sizeCallback, b.getWidth(), b.getHeight());
                                b.recycle();
                            }
                        }
                    }
                    return;
                }
            }
            // The view stays hidden until a worker's display brings it back with the show
            // animation.
            loader.handler.post(new HideViewRunnable(this));
            File f;
            if (cut) {
                f = new File(loader.cutThumbnailDir + File.separator + key + ".png");
            } else {
                f = new File(loader.thumbnailDir + File.separator + key + ".png");
            }
            // A zero-length file counts as missing; it is deleted below and regenerated.
            if (f.exists() && f.length() > 0) {
                //缓存中无此缩略图才会走到这里，相当于先从缓存加载，没有再从磁盘加载
                if (loader.executor != null) {
                    //移除该imageview缩略图加载并将之前的移除标识True
                    ResultRunnable task =
                            (ResultRunnable) loader.pendingTasks.get(view.toString() + position);
                    if (task != null) {
                        task.onResult(true);//表示之前的加载任务需要立即停止
                    }
                    DiskDecodeTask diskDecodeTask = new DiskDecodeTask(this, f, key);
                    //记录该imageview当前的加载任务id，以便后面比较
                    view.setTag(R.id.tag_first_id2, diskDecodeTask.toString());
                    //在线程池中执行新的缩略图加载工作
                    loader.executor.execute(diskDecodeTask);
                    loader.pendingTasks.put(view.toString() + position, diskDecodeTask);
                }
            } else {
                if (f.exists()) {
                    f.delete();
                }
                if (loader.executor == null) {
                    return;
                }
                //同上
                ResultRunnable task =
                        (ResultRunnable) loader.pendingTasks.get(view.toString() + position);
                if (task != null) {
                    task.onResult(true);
                }
                ThumbnailGenerateTask generateBitmapTask = new ThumbnailGenerateTask(this, f, key);
                view.setTag(R.id.tag_first_id2, generateBitmapTask.toString());
                loader.executor.execute(generateBitmapTask);
                loader.pendingTasks.put(view.toString() + position, generateBitmapTask);
            }
        }
    }
}
