package app.webview;

import com.garreno.teltalio.activities.webview.JQueryWebView;

import viewmodels2.ProgressViewModel;

public abstract class WebViewBinder {
    /**
     * Only sets the view's jobStatusSource field; nothing else is attached here.
     */
    static public void attachClient(JQueryWebView webView, ProgressViewModel viewModel) {
        webView.jobStatusSource = viewModel;
    }
}
