/*
 * Base for resources fetched from a server into a local file. A subclass supplies the local path
 * and the remote URL through the two abstract builders, which buildOnline calls; download reads
 * both fields, so buildOnline must run first. download queues a task on a shared static thread
 * pool that asks the server for the content length, then fetches the file with a shared OkHttp
 * client, writes it through saveFile and compares its length before setting isDownloaded and
 * calling back. The isDownloading and isDownloaded flags are the state callers poll.
 */
package mobi.alriro.ffplayerlib.resource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.alriro.lib.resource.WBRes;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import player.AppGlobals;

/**
 * 需要在线下载的抽象类
 * 包含在线地址+线程池下载方法
 */
public abstract class OnlineRes extends WBRes {

    /**
     * Both the executor and the client are static, so all instances share one thread pool and one
     * OkHttp client that keeps up to 10 idle connections for 5 minutes, with 35-second connect and
     * read timeouts.
     */
    private static final ThreadPoolExecutor executor = DownloadThreadPoolExecutor.getInstance();
    private static final OkHttpClient okHttpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(35, TimeUnit.SECONDS)
            .readTimeout(35, TimeUnit.SECONDS)
            .connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES))
            .build();
    protected String url;
    private String localFilePath;
    private boolean isDownloaded = false;
    private boolean isDownloading = false;
    private String groupName;
    private String fileType;
    private String tipsName;


    /**
     * Receives the value buildOnline passes in and returns the path the downloaded file is written
     * to.
     */
    protected abstract String createLocalFilePath(String filePath);

    /**
     * Receives the shared base URL and returns the full download URL for this resource.
     */
    protected abstract String createOnlineUrl(String onlineTemplatePath);

    public boolean isDownloaded() {
        return isDownloaded;
    }


    public boolean isDownloading() {
        return isDownloading;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * Fills localFilePath and url from the subclass builders; download and isLocalFileExists read
     * these fields.
     */
    public void buildOnline() {
        localFilePath = createLocalFilePath(AppGlobals.userAgent);
        String onlineTemplatePath = "https://media-assets.example/material" + "" + "/blend" + "/";
        url = createOnlineUrl(onlineTemplatePath);
    }

    public void download(final Callback callback) {
        // Set before the task is queued, so callers see the download as running while it still
        // waits for a pool thread.
        isDownloading = true;
        executor.execute(() -> {
            // A blocking size lookup on the pool thread before the real request; a server that
            // sends no length gives -1, which passes the zero check below and skips the later
            // length comparison.
            long fileSize = getFileSize(url);
            // A size of 0, which is also what a failed lookup returns, ends the task here and
            // reports a failure to the callback.
            if(fileSize == 0){
                isDownloading = false;
                if (callback != null) {
                    callback.onFailure(okHttpClient.newCall(new Request.Builder().url(url).build()),
                            new IOException("获取文件大小失败"));
                }
                return;
            }
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // enqueue hands the request to OkHttp's own dispatcher, so this pool task ends at once
            // and the callbacks below run on an OkHttp thread.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isDownloading = false;
                    if (callback != null) {
                        callback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-successful response is closed, clears isDownloading and is reported
                    // to the callback as a failure.
                    if (response.isSuccessful()) {
                        InputStream inputStream = response.body().byteStream();
                        // saveFile reads the body to its end and closes the stream, so the
                        // Response later passed to callback.onResponse has no body left to read.
                        File saveFile = saveFile(inputStream, localFilePath);
                        if (saveFile != null) {
                            // A file whose length differs from a known reported size is deleted and
                            // reported as a failure, and isDownloaded stays false.
                            if(fileSize > 0 && saveFile.length() != fileSize){
                                deleteLocalFile();
                                if (callback != null) {
                                    callback.onFailure(call, new IOException("文件不完整"));
                                }
                                isDownloading = false;
                                return;
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailure(call, new IOException("文件未生成"));
                            }
                            isDownloading = false;
                            return;
                        }
                        // Reached only when the file was written and either matched the reported
                        // size or no positive size was known, e.g. a -1 lookup.
                        isDownloading = false;
                        isDownloaded = true;
                        if (callback != null) {
                            callback.onResponse(call, response);
                        }
                    } else {
                        response.close();
                        isDownloading = false;
                        if (callback != null) {
                            callback.onFailure(call, new IOException("下载失败: " + response.code()));
                        }
                    }
                }
            });
        });
    }

    /**
     * False while no path is set; it checks only that the file is present, not its size.
     */
    public boolean isLocalFileExists() {
        if (localFilePath == null) {
            return false;
        }
        File file = new File(localFilePath);
        return file.exists();
    }

    private void deleteLocalFile() {
        if (localFilePath == null) {
            return;
        }
        File file = new File(localFilePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies the stream into path in 1024-byte chunks, replacing any existing file, then closes
     * both streams. Returns the File on success and null if reading, writing or closing throws; a
     * partly written file stays on disk in that case.
     */
    protected File saveFile(InputStream inputStream, String path) {
        InputStream is = inputStream;
        byte[] buf = new byte[1024];
        int len;
        FileOutputStream fos = null;
        File file = new File(path);
        try {
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // a failed close means the file is not usable
                file = null;
            }
        }
        return file;
    }

    /**
     * Connects a plain URLConnection and reads the Content-Length value as an int; any exception
     * is printed and leaves 0. Being synchronized on this instance, two lookups for the same
     * resource run one after the other, and HTTP connections are disconnected in finally.
     */
    private synchronized long getFileSize(String url) {
        int nFileLength = 0;
        URLConnection urlConnection = null;
        try {
            urlConnection = new URL(url).openConnection();
            urlConnection.connect();
            nFileLength = urlConnection.getContentLength();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection instanceof HttpURLConnection) {
                ((HttpURLConnection) urlConnection).disconnect();
            }
        }
        return nFileLength;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;

    }

    public String getTipsName() {
        return tipsName;
    }

    public void setTipsName(String tipsName) {
        this.tipsName = tipsName;
    }
}
