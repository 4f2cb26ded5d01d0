package app.webview;

import com.garreno.teltalio.activities.webview.JQueryWebView;

/**
 * Implemented by callers that need the JQueryWebView once it is ready.
 */
public interface WebViewCallback {
    void onWebViewReady(JQueryWebView webView);
}
