/*
 * Decodes an already cached thumbnail PNG on a pool thread and hands it to the loader for display,
 * memory caching and size reporting. LoadTask creates it, tags the view with its toString and
 * records it in pendingTasks. A later request for the same view and position calls onResult(true),
 * and run checks that flag between its slow steps so it can stop early.
 */
package app.media;

import android.graphics.Bitmap;

import java.io.File;

class DiskDecodeTask implements ResultRunnable {

    final LoadTask loadTask;
    final File f;
    final String key;
    /**
     * Set only through onResult; once true, run returns at its next check.
     */
    private boolean cancelFlag;

    DiskDecodeTask(LoadTask loadTask, File f, String key) {
        this.loadTask = loadTask;
        this.f = f;
        this.key = key;
        cancelFlag = false;
    }

    @Override
    public void onResult(boolean b) {
        cancelFlag = b;
    }

    @Override
    public void run() {
        if (cancelFlag) {
            return;
        }
        //此方法里面过程耗时，可续节点判断是否取消上面耗时加载的bitmap
        Bitmap b = loadTask.loader.decodeFile(f);
        if (b != null && !b.isRecycled()) {
            if (cancelFlag) {
                return;
            }
            // Must equal the id LoadTask stored on the view, or the loader drops the bitmap
            // because the view has since been reused.
            String tag = this.toString();
            //判断view的tag与当前的标记是一致才设置图片
            loadTask.loader.displayBitmapForTag(b, loadTask.view, tag, loadTask.callback);
            if (cancelFlag) {
                return;
            }
            // The plain thumbnail was decoded, so it goes into the memory cache; the reported size
            // comes from the cut PNG, which is decoded only to read its dimensions and then
            // recycled.
            if (!loadTask.cut) {
                //做为普通缩略图加入缓存中
                loadTask.loader.putMemoryCache(b, key);

                if (loadTask.sizeCallback != null) {
                    //检索cut缩略图，尺寸相关
                    File cutFile = new File(
                            loadTask.loader.cutThumbnailDir + File.separator + key + ".png");
                    if (cutFile.exists() && cutFile.length() > 0) {
                        Bitmap bb = loadTask.loader.decodeFile(cutFile);
                        if (bb != null && !bb.isRecycled()) {
                            loadTask.loader.notifySize(
                                    loadTask.sizeCallback, bb.getWidth(), bb.getHeight());
                            bb.recycle();
                        }
                    }
                }
            } else {
                if (loadTask.sizeCallback != null) {
                    loadTask.loader.notifySize(
                            loadTask.sizeCallback, b.getWidth(), b.getHeight());
                }
            }
        }
    }
}
