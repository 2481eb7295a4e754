/*
 * Receives the file download for one sticker and reports back to its StickerAdapter. Progress
 * fractions from 0 to 1 become whole percents on the item's ring. For example, 0.375 becomes 37.5,
 * which is cut to 37. Success is judged in onFinish by whether the file at the item's resolved
 * local path exists, since onSuccess does nothing. An error posts DownloadFailedRunnable on the
 * adapter's handler 500 ms later.
 */
package app.gallery;

import com.example.solnenex.bean.MaterialBitmap;
import com.example.solnenex.views.AnnulusCustomizeView;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import app.storage.FileUtils;

class StickerDownloadCallback extends FileCallback {
    final StickerAdapter adapter;
    /**
     * The local path that bindItem resolved for the material. This is the path checked for the
     * finished file, not the directory and file name passed to the superclass.
     */
    final String path;
    final MaterialBitmap bitmap;
    final int position;
    final AnnulusCustomizeView view;

    StickerDownloadCallback(StickerAdapter adapter, String directory, String fileName, String path, MaterialBitmap bitmap, int position, AnnulusCustomizeView view) {
        super(directory, fileName);
        this.adapter = adapter;
        this.path = path;
        this.bitmap = bitmap;
        this.position = position;
        this.view = view;
    }

    public void downloadProgress(Progress progress) {
        super.downloadProgress(progress);
        float percent = progress.fraction * 100;
        view.setProgress((int) percent);
    }

    @Override
    public void onSuccess(Response response) {
    }

    public void onError(Response<File> response) {
        super.onError(response);
        adapter.refreshHandler.postDelayed(new DownloadFailedRunnable(this), 500L);
    }

    /**
     * If no file exists at the local path, nothing is reported here. The item is reset only when
     * onError has posted the failure runnable.
     */
    public void onFinish() {
        super.onFinish();
        if(FileUtils.exists(path)) {
            adapter.onDownloadFinished(bitmap, position);
        }
    }

    @Override
    public void onStart(Request<File, ? extends Request> request) {
        super.onStart(request);
    }
}
