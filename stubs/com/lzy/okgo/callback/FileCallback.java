// Stand-in for OkGo 3's com.lzy.okgo.callback.FileCallback: writes the body to destFileDir/destFileName,
// reporting progress on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        okhttp3.ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        // A null destFileName is not worked out here; OkGo names the file from the response
        // headers or URL.
        File file = new File(dir, destFileName);
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        byte[] buffer = new byte[8192];
        InputStream in = body.byteStream();
        FileOutputStream out = new FileOutputStream(file);
        try {
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                }
                final Progress snapshot = new Progress();
                snapshot.currentSize = progress.currentSize;
                snapshot.totalSize = progress.totalSize;
                snapshot.fraction = progress.fraction;
                // One post per chunk read, with no throttling; OkGo limits progress callbacks to a
                // refresh interval.
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(snapshot);
                    }
                });
            }
            out.flush();
        } catch (IOException e) {
            out.close();
            file.delete();
            throw e;
        } finally {
            in.close();
        }
        out.close();
        return file;
    }
}
