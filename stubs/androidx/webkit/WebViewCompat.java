// Stand-in for androidx.webkit (not served): WebViewCompat's web message listener calls; the host WebView has no
// message channel here, so adding and removing a listener do nothing.
package androidx.webkit;

import android.webkit.WebView;

import java.util.Set;

public class WebViewCompat {

    public interface WebMessageListener {
    }

    private WebViewCompat() {
    }

    public static void addWebMessageListener(WebView webView, String jsObjectName, Set<String> allowedOriginRules,
            WebMessageListener listener) {
    }

    public static void removeWebMessageListener(WebView webView, String jsObjectName) {
    }
}
