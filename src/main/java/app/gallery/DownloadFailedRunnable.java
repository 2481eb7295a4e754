/*
 * Runs on the adapter's handler after a sticker download fails: shows a failure toast, clears the
 * adapter's one-download-at-a-time flag, resets the item's state to 0 and redraws its row with the
 * "error" payload.
 */
package app.gallery;

import com.example.solnenex.R;
import com.example.solnenex.bean.MaterialBitmap;

import common.ToastUtils;

class DownloadFailedRunnable implements Runnable {
    final StickerDownloadCallback callback;

    DownloadFailedRunnable(StickerDownloadCallback callback) {
        this.callback = callback;
    }

    public void run() {
        ToastUtils.show(callback.adapter.context, R.string.download_failed);
        callback.adapter.isDownloading = false;
        ((MaterialBitmap) callback.adapter.materials.get(callback.position)).setState(0);
        callback.adapter.notifyItemChanged(callback.position, "error");
    }
}
