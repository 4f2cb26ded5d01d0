package app.webview;

import com.garreno.teltalio.activities.webview.JQueryWebView;

/**
 * Injects a JQueryWebView once its context is available.
 */
public interface JQueryWebViewInjector {
    void injectJQueryWebView(JQueryWebView webView);
}
