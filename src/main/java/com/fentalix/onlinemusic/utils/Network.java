package com.fentalix.onlinemusic.utils;

import android.content.Context;

import app.util.NetworkUtil;

/** Network state for the music downloads: whether to warn before a download over mobile data. */
public class Network {
    /** True until the user agrees once to download over mobile data. */
    public static boolean isMobileEnableFlow = true;

    public static boolean isWiFiEnable(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }
}
