/*
 * Downloads a GIF with the xUtils HTTP client into renvania/gif, the folder GiphyAssetsManager
 * scans, and switches one search row's buttons and progress bar as the request moves through its
 * stages. The folder path and the latest percentage sit in static fields shared by every download.
 */
package mobi.alriro.magovideo.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import mobi.alriro.magovideo.widgets.adapters.SearchGiphyAdapter;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadGiphyUtil {

    private static String dir;
    private static int currentProgress;

    public static void downloadImagesByUrl(final Context context, String imageUrl, int id, final SearchGiphyAdapter.MyHolder holder) {
        dir = Environment.getExternalStorageDirectory().toString() + "/renvania/gif/";

        RequestParams params = new RequestParams(imageUrl);
        // Id 42 is saved as renvania/gif/42.gif.
        params.setSaveFilePath(dir + id + "" + ".gif");
        params.setAutoRename(true);

        x.http().get(params, new Callback.ProgressCallback<File>() {

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // When the request starts, the download button is hidden and the progress bar is
                // shown.
                holder.btn_download.setVisibility(View.GONE);
                holder.progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Integer percent of the bytes received: 512 of 2048 gives 25.
                long percent = current * 100 / total;
                currentProgress = (int) percent;

                Log.i("sssss", String.valueOf(percent));

            }


            @Override
            public void onSuccess(File file) {
                Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
                holder.btn_download.setVisibility(View.GONE);
                // On success the download button stays hidden and the use button appears.
                holder.btn_use.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
                // After a failure the download button comes back so the row can retry.
                holder.btn_download.setVisibility(View.VISIBLE);


            }

            @Override
            public void onCancelled(CancelledException cex) {
                holder.btn_download.setVisibility(View.VISIBLE);
            }

            // Runs after success, error or cancel alike, so the progress bar is hidden in every case.
            @Override
            public void onFinished() {
                // The progress bar is hidden here.
                holder.progress_bar.setVisibility(View.GONE);
            }

        });
    }
}
