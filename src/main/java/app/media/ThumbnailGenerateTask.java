/*
 * Builds a thumbnail from the source video when no cached PNG exists, writes it to both disk
 * caches, caches it in memory and displays it. The full bitmap from makeThumbnail is saved to the
 * cut directory and shown for cut requests; a center-cropped copy sized to the view is shown
 * otherwise, memory-cached and saved to the plain directory. The cancelFlag set through onResult
 * is checked between steps, and some checks also recycle bitmaps not yet handed to the display.
 */
package app.media;

import android.graphics.Bitmap;

import app.util.DensityUtil;
import player.AppGlobals;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class ThumbnailGenerateTask implements ResultRunnable {
    boolean cancelFlag;
    final LoadTask loadTask;
    final File f;
    final String key;

    ThumbnailGenerateTask(LoadTask loadTask, File f, String key) {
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
        Bitmap b = loadTask.loader.makeThumbnail(loadTask.path);
        if (b != null && !b.isRecycled()) {
            if (cancelFlag) {
                return;
            }
            // An unmeasured view gets one third of the screen width for either side, e.g. 360 px
            // on a 1080 px screen.
            int vw = loadTask.view.getMeasuredWidth();
            int vh = loadTask.view.getMeasuredHeight();
            if (vw <= 0) {
                vw = DensityUtil.getScreenWidth(AppGlobals.appContext) / 3;
            }
            if (vh <= 0) {
                vh = DensityUtil.getScreenWidth(AppGlobals.appContext) / 3;
            }
            if (cancelFlag) {
                return;
            }
            float ratio;
            // For a landscape bitmap the target width is scaled by its aspect ratio: 640x360 gives
            // a ratio of about 1.78, so a 360 px width becomes 640.
            if (b.getWidth() >= b.getHeight()) {
                ratio = (float) b.getWidth() / b.getHeight();
                vw = (int) (vw * ratio);
            } else {
                ratio = (float) b.getHeight() / b.getWidth();
                vh = (int) (vw * ratio);
            }
            if (cancelFlag) {
                loadTask.loader.recycleBitmaps(b);
                return;
            }
            if (loadTask.sizeCallback != null) {
                loadTask.loader.notifySize(
                        loadTask.sizeCallback, b.getWidth(), b.getHeight());
            }
          //根据文件名匹配
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(
                        new FileOutputStream(
                                new File(loadTask.loader.cutThumbnailDir + File.separator
                                        + f.getName())));
                // PNG is lossless, so the quality value 80 has no effect.
                b.compress(Bitmap.CompressFormat.PNG, 80, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cancelFlag) {
                return;
            }
            // With options 0 the source b is kept, which the cut branch below still displays.
            Bitmap bb = android.media.ThumbnailUtils.extractThumbnail(b, vw, vh,
                    0);
            if (cancelFlag) {
                loadTask.loader.recycleBitmaps(bb, b);
                return;
            }
            // Compared by the loader against the view tag that LoadTask set to this task's id.
            String tag = this.toString();
            if (cancelFlag) {
                loadTask.loader.recycleBitmaps(bb, b);
                return;
            }
            if (loadTask.cut) {
                loadTask.loader.displayBitmapForTag(b, loadTask.view, tag, loadTask.callback);
            } else {
                loadTask.loader.displayBitmapForTag(bb, loadTask.view, tag, loadTask.callback);
            }
            if (cancelFlag) {
                return;
            }
            // Only the cropped copy is cached and saved to thumbnailDir, in cut mode too.
            loadTask.loader.putMemoryCache(bb, key);
            if (cancelFlag) {
                return;
            }
            loadTask.loader.saveBitmapToDisk(bb, f.getName());
        }
    }
}
