package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import java.util.Set;

import androidx.webkit.WebViewCompat;

public class i_2
{
    public i_2() {
    }

    public void a(WebView webView, String scriptString) {
        WebViewCompat.removeWebMessageListener(webView, scriptString);
    }
    /**
     * Only forwards to WebViewCompat; the two-argument overload removes by the same webView
     * and scriptString pair.
     */
    public void a(WebView webView, String scriptString, Set<String> objects, WebViewCompat.WebMessageListener setOfScriptsListener) {
        WebViewCompat.addWebMessageListener(webView, scriptString, objects, setOfScriptsListener);
    }
}
