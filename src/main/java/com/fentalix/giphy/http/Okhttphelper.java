/*
 * Runs asynchronous HTTP calls over one shared OkHttp client: a file download that streams to disk
 * while reporting percent progress, a GET whose body comes back as a string, and a form POST that
 * does the same. Callers obtain the lazily built singleton through getInstance and pass a
 * listener. Every listener call happens inside OkHttp's enqueue callbacks, so results arrive on
 * OkHttp's worker threads, not the caller's thread.
 */
package com.fentalix.giphy.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Okhttphelper {
    private static Okhttphelper instance;
    private OkHttpClient okHttpClient;

    private Okhttphelper() {
        // Connect, read and write each time out after 10 seconds, and a failed connection is
        // retried by OkHttp before onFailure fires.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);
        okHttpClient = builder.build();
    }

    /**
     * The instance is created on first call, and all later calls share it along with its single
     * client.
     */
    public static Okhttphelper getInstance() {
        if (instance == null) {
            instance = new Okhttphelper();
        }
        return instance;
    }

    /**
     * A null url returns without calling any listener method. The target file is
     * destFileDir/fileName and is overwritten if it exists.
     */
    public void download(String url, final String destFileDir, final String fileName, final DownloadListener downloadListener) {
        if (url == null) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        if (okHttpClient != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    downloadListener.onFailed(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Data is copied in 2048-byte chunks from the response stream to the file.
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // A non-2xx status reports "HTTP " plus the code, for example "HTTP 404",
                        // and no file is created. The stream opened above is still closed in
                        // finally.
                        if (!response.isSuccessful()) {
                            downloadListener.onFailed("HTTP " + response.code());
                            return;
                        }
                        // contentLength is -1 when the server sends no length, and progress
                        // reporting depends on this value.
                        long total = response.body().contentLength();

                        File file = new File(destFileDir, fileName);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int progress = 0;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // For example, total 10000 and sum 2048 give 20.48, truncated to 20.
                            // Progress is sent only when total is positive and the whole percent
                            // changes, so there are at most about 100 calls, and none when the
                            // length is unknown.
                            int progress_temp = (int) ((sum * 1.0f / total) * 100);
                            //这里就是对进度的监听
                            if (total > 0 && progress_temp != progress) {
                                progress = progress_temp;
                                downloadListener.onDownloading(progress);
                            }
                        }
                        fos.flush();
                        // onSuccess is called after the final flush, once the whole body has been
                        // written.
                        downloadListener.onSuccess();

                    } catch (Exception e) {
                        // Any exception from opening, reading or writing ends up here, and the
                        // partly written file is not removed.
                        downloadListener.onFailed(e.getMessage());
                    } finally {
                        // Each close is wrapped separately, so an error closing the input still
                        // lets the file stream close.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }


    /**
     * Sends a GET request and passes the whole body, read as one string, to onSuccess.
     */
    public void getJsonData(
            String url,
            final OkhttpListener okhttpListener) {
        // 新建一个请求
        Request request = new Request.Builder()
                .url(url)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okhttpListener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // If the body is null, neither callback is called.
                if (response.body() != null) {
                    okhttpListener.onSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * Sends a POST whose body is a form-encoded set of every map entry, with one field per key. An
     * empty map sends an empty form.
     */
    public void postJsonData(
        String url,
        Map<String, String> keyValue,
        final OkhttpListener okhttpListener) {
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : keyValue.keySet()) {
            formBody.add(key, keyValue.get(key));
        }
        Request newRequest = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();

        okHttpClient.newCall(newRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                okhttpListener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As with the GET call, a null body produces no callback.
                if (response.body() != null) {
                    okhttpListener.onSuccess(response.body().string());
                }
            }

        });
    }
}
