package com.garreno.teltalio.utils;

import android.webkit.WebView;

public abstract class WebViewUtils {

    /**
     * Runs the script in the page; the result is not wanted.
     */
    public static void loadJavascript(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }
}
