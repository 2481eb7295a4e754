package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.Set;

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
