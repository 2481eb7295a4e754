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

import w8.b0_2;
import w8.c_2;
import w8.d0_2;
import w8.e_2;
import w8.f_2;
import w8.w_2;
import w8.z_2;

public class NetWorkRequestUtil {

    private String TAG = NetWorkRequestUtil.class.getSimpleName();

    private Context mContext;

    private z_2 okHttpClient;
    private Handler handler = new Handler();
    private MyNetWorkInterface netWorkInterface;

    private OnlineMusicGroupData musicGroupData;
    private OnlineMusicData musicData;
    private FlowTipsDialog exitDialog;
    private Gson gson;

    public NetWorkRequestUtil(Context context) {
        this.mContext = context;
    }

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

    private z_2 getOk() {
        if (okHttpClient == null) {
            synchronized (z_2.class) {
                if (okHttpClient == null) {
                    initOk();
                }
            }
        }
        return okHttpClient;
    }

    private void initOk() {
        int cacheSize = 100 * 1024 * 1024;
        c_2 cache = new c_2(createCacheFile(), cacheSize);
        z_2 client;
        z_2.a_2 builders = new z_2()
                .A()
                .b(new w_2() {
                    @Override
                    public d0_2 intercept(w_2.a_2 chain) throws IOException {
                        b0_2 request = chain.b();
                        d0_2 response = chain.a(request);
                        //根据网络状态改写响应的缓存策略
                        if (NetworkUtil.isNetworkAvailable(AppGlobals.appContext)) {
                            // 有网络时，缓存有效期为一天
                            int maxAge = 60 * 60 * 24;
                            response = response.t()
                                    .r("Pragma")
                                    .r("Cache-Control")
                                    .j("Cache-Control", "public, max-age=" + maxAge)
                                    .c();
                        } else {
                            // 无网络时，只读缓存，最长可过期28天
                            int maxStale = 60 * 60 * 24 * 28;
                            response = response.t()
                                    .r("Pragma")
                                    .r("Cache-Control")
                                    .j("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .c();
                        }
                        return response;
                    }
                })
                .d(cache);
        client = builders.e(35, TimeUnit.SECONDS)
                .L(35, TimeUnit.SECONDS)
                .c();
        okHttpClient = client;
    }

    private void jsonAnnlysis(String jsonStr, String type) {
        if (jsonStr != null) {
            gson = new Gson();
            try {
                OnlineMusicManagerBean managerData = new OnlineMusicManagerBean();

                if ("GROUPS".equals(type)) {
                    musicGroupData = gson.fromJson(jsonStr, OnlineMusicGroupData.class);
                    Log.i(TAG, "MD5:" + musicGroupData.getMd5());
                    managerData.setOnlineMusicGroupData(musicGroupData);
                } else {
                    musicData = gson.fromJson(jsonStr, OnlineMusicData.class);
                    managerData.setOnlineMusicData(musicData);
                }

                netWorkInterface.dataCallback(managerData);
            } catch (Exception e) {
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

    public void connectNetWork(String url, String type) {
        z_2 okHttpClient = getOk();
        Log.i(TAG, "url:" + url);
        okHttpClient.c(
                new b0_2.a_2()
                        .p(url)
                        .b()
        ).f(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                Log.i(TAG, "音乐请求失败：" + e.getMessage());
                netWorkInterface.onDataCallFailure();
            }

            @Override
            public void onResponse(e_2 call, d0_2 response) {
                if (response.q()) {
                    try {
                        String string = response.a().string();
                        Log.i(TAG, "音乐请求成功：" + string);
                        jsonAnnlysis(string, type);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "音乐请求失败：" + response.r());
                }
            }
        });
    }

    public void setNetWorkRequestUtil(MyNetWorkInterface netWorkInterface) {
        this.netWorkInterface = netWorkInterface;
    }

    public interface MyNetWorkInterface {
        void dataCallback(OnlineMusicManagerBean managerData);

        void onDataCallFailure();

    }
}
