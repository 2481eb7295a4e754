/*
 * Fetches JSON from the music server with a lazily built, disk-cached OkHttp client and passes the
 * parsed result to a registered listener. connectNetWork queues an asynchronous GET. On success
 * the body goes to jsonAnnlysis, which parses it as group data when the type is "GROUPS" and as
 * music data otherwise, wraps it in an OnlineMusicManagerBean and calls dataCallback. Transport
 * failures, non-2xx status and body read errors call onDataCallFailure instead, while a parse
 * error posts a tips dialog through the handler. The listener must be set with
 * setNetWorkRequestUtil before connectNetWork, because the callbacks use it without a null check.
 */
package com.fentalix.onlinemusic.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.fentalix.onlinemusic.R;
import com.fentalix.onlinemusic.bean.OnlineMusicData;
import com.fentalix.onlinemusic.bean.OnlineMusicGroupData;
import com.fentalix.onlinemusic.bean.OnlineMusicManagerBean;
import com.fentalix.onlinemusic.widgets.FlowTipsDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.util.NetworkUtil;

import player.AppGlobals;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkRequestUtil {

    private String TAG = NetWorkRequestUtil.class.getSimpleName();

    private Context mContext;

    private OkHttpClient okHttpClient;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construct it on the main thread; the dialog posted later then runs there.
     */
    private Handler handler = new Handler();
    private MyNetWorkInterface netWorkInterface;

    private OnlineMusicGroupData musicGroupData;
    private OnlineMusicData musicData;
    /**
     * Stays non-null while a dialog exists, so repeated parse failures do not stack dialogs; only
     * the OK button clears it.
     */
    private FlowTipsDialog exitDialog;
    private Gson gson;

    public NetWorkRequestUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Uses the internal cache directory when external storage is unmounted and removable.
     * Otherwise it uses the external cache directory, falling back to internal when that is null.
     * The returned path becomes the OkHttp cache directory.
     */
    private File createCacheFile() {
        String storePath = "";
        String filename = "cache_xx";
        if ((!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                && Environment.isExternalStorageRemovable())
            storePath = AppGlobals.appContext.getCacheDir().getAbsolutePath() + "/" + AppGlobals.storagePath + "/.cacheJSONDir";
        else {
            File f = AppGlobals.appContext.getExternalCacheDir();
            if (f != null)
                storePath = f.getAbsolutePath() + "/" + AppGlobals.storagePath + "/.cacheJSONDir";
            else
                storePath = AppGlobals.appContext.getCacheDir() + "/" + AppGlobals.storagePath + "/.cacheJSONDir";
        }
        return new File(storePath, filename);
    }

    /**
     * Double-checked lazy creation. The lock is on OkHttpClient.class, so it is shared by all
     * instances, yet each instance still builds and keeps its own client.
     */
    private OkHttpClient getOk() {
        if (okHttpClient == null) {
            synchronized (OkHttpClient.class) {
                if (okHttpClient == null) {
                    initOk();
                }
            }
        }
        return okHttpClient;
    }

    private void initOk() {
        // 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
        int cacheSize = 100 * 1024 * 1024;
        Cache cache = new Cache(createCacheFile(), cacheSize);
        OkHttpClient client;
        OkHttpClient.Builder builders = new OkHttpClient()
                .newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        //根据网络状态改写响应的缓存策略
                        if (NetworkUtil.isNetworkAvailable(AppGlobals.appContext)) {
                            // 有网络时，缓存有效期为一天
                            int maxAge = 60 * 60 * 24;
                            // 60 * 60 * 24 = 86,400 seconds.
                            response = response.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .header("Cache-Control", "public, max-age=" + maxAge)
                                    .build();
                        } else {
                            // 无网络时，只读缓存，最长可过期28天
                            int maxStale = 60 * 60 * 24 * 28;
                            // 60 * 60 * 24 * 28 = 2,419,200 seconds.
                            response = response.newBuilder()
                                    .removeHeader("Pragma")
                                    .removeHeader("Cache-Control")
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build();
                        }
                        return response;
                    }
                })
                .cache(cache);
        // Both connect and read give up after 35 seconds, which ends in onFailure.
        client = builders.connectTimeout(35, TimeUnit.SECONDS)
                .readTimeout(35, TimeUnit.SECONDS)
                .build();
        okHttpClient = client;
    }

    /**
     * A null jsonStr does nothing: neither dataCallback nor onDataCallFailure is called.
     */
    private void jsonAnnlysis(String jsonStr, String type) {
        if (jsonStr != null) {
            gson = new Gson();
            try {
                OnlineMusicManagerBean managerData = new OnlineMusicManagerBean();

                // The comparison is exact and case-sensitive, so any other type, including null,
                // is parsed as OnlineMusicData.
                if ("GROUPS".equals(type)) {
                    musicGroupData = gson.fromJson(jsonStr, OnlineMusicGroupData.class);
                    // Gson returns null for an empty body, so this line then throws and the catch
                    // shows the dialog instead of a callback.
                    Log.i(TAG, "MD5:" + musicGroupData.getMd5());
                    managerData.setOnlineMusicGroupData(musicGroupData);
                } else {
                    musicData = gson.fromJson(jsonStr, OnlineMusicData.class);
                    managerData.setOnlineMusicData(musicData);
                }

                // This runs on OkHttp's callback thread, not the main thread. An exception thrown
                // by the listener is caught below and also shows the dialog.
                netWorkInterface.dataCallback(managerData);
            } catch (Exception e) {
                // The dialog is created on the handler's thread because the OkHttp callback thread
                // cannot create UI.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == exitDialog) {
                            try {
                                exitDialog = new FlowTipsDialog(mContext);
                                exitDialog.show();
                                exitDialog.setCancel(mContext.getString(R.string.dialog_cancel));
                                exitDialog.setOk(mContext.getString(R.string.dialog_ok));
                                exitDialog.setTitleContext(mContext.getString(R.string.dialog_tips));
                                exitDialog.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int id = v.getId();
                                        // Cancel dismisses but keeps the reference, so the null
                                        // check above stops every later parse failure from showing
                                        // a dialog. OK dismisses and clears it, so a later failure
                                        // can show a new one.
                                        if (id == R.id.btn_exit_cancel) {
                                            exitDialog.dismiss();
                                        } else if (id == R.id.btn_exit_ok) {
                                            exitDialog.dismiss();
                                            exitDialog = null;
                                        }
                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns at once; the result arrives later through the listener on a background thread.
     */
    public void connectNetWork(String url, String type) {
        OkHttpClient okHttpClient = getOk();
        Log.i(TAG, "url:" + url);
        okHttpClient.newCall(
                new Request.Builder()
                        .url(url)
                        .build()
        ).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "音乐请求失败：" + e.getMessage());
                netWorkInterface.onDataCallFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String string = response.body().string();
                        Log.i(TAG, "音乐请求成功：" + string);
                        jsonAnnlysis(string, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                        netWorkInterface.onDataCallFailure();
                    }
                } else {
                    Log.i(TAG, "音乐请求失败：" + response.message());
                    // The body is unread on this path, so closing it here releases the connection.
                    response.close();
                    netWorkInterface.onDataCallFailure();
                }
            }
        });
    }

    public void setNetWorkRequestUtil(MyNetWorkInterface netWorkInterface) {
        this.netWorkInterface = netWorkInterface;
    }

    /**
     * Each request ends in at most one of these calls. A parse failure or a null body ends in
     * neither.
     */
    public interface MyNetWorkInterface {
        void dataCallback(OnlineMusicManagerBean managerData);

        void onDataCallFailure();

    }
}
