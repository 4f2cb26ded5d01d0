/*
 * Opens the mobile portal in a WebView by POSTing employee_id, company_id and extra parameters to
 * a URL. The URL comes from the settings store unless the intent extras supply one. A
 * JobScriptBridge is exposed to page scripts as Teltalio. Links to the portal's host load in
 * place, and other links are sent to an external ACTION_VIEW intent. A finished page clears the
 * refresh and progress indicators, while a load error swaps the web view for an error text.
 */
package com.garreno.teltalio.activities.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.view.MenuItemCompat;

import app.settings.SettingsStore;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.scripting.JobScriptBridge;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SystemUtils;

import app.logging.DebugLog;

public class WebViewActivity extends BaseLoggedInToolbarFragmentActivity {

    private WebView webView;
    private SettingsStore settingsStore;
    private Menu menu;
    private JobScriptBridge scriptBridge;
    private MenuItem refreshItem;
    private ProgressBar progressBar;
    private TextView errorText;
    private String title = "";
    private String statusText = "";
    private String url;
    private String postParams;
    private String employeeId;
    private String companyId;

    /**
     * When an HTML5 video goes fullscreen as a FrameLayout whose focused child is a VideoView,
     * that VideoView is removed from the frame and started directly.
     */
    private WebChromeClient customViewClient = new WebChromeClient() {
        @Override
        public void onShowCustomView(View paramView,
                                     CustomViewCallback paramCustomViewCallback) {
            super.onShowCustomView(paramView, paramCustomViewCallback);
            // if html5 video thumb touched
            if (paramView instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) paramView;
                View focusedChild = frameLayout.getFocusedChild();
                // if is playing html5 video
                if (focusedChild instanceof VideoView) {
                    // play video
                    VideoView videoView = (VideoView) focusedChild;
                    frameLayout.removeView(videoView);
                    videoView.start();
                }
            }
        }
    };

    public WebViewActivity() {
        postParams  = "";
        employeeId  = "";
        companyId   = "";
        url         = "";
    }

    /**
     * Extras override url and set postParams. Without extras, url keeps the settings value and
     * postParams becomes "".
     */
    private void readArguments(Bundle arguments) {
        postParams = "";
        if (arguments != null) {
            postParams = arguments.getString("postparams");
            url= arguments.getString("url");
        }
    }

    /**
     * Same as createIntentWithParams with empty post params. The intent is built on the
     * application context.
     */
    public static Intent createIntent (String URL) {
        return createIntentWithParams(URL, "");
    }

    public static Intent createIntentWithParams (String URL, String postParams) {
        Intent intent = new Intent(Teltalio.getAppContext(), WebViewActivity.class);
        intent.putExtra("url", URL);
        intent.putExtra("postparams", postParams);
        return intent;
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored the menu. While refreshing, the refresh
     * item shows an indeterminate progress layout instead of its icon.
     */
    public void setRefreshing(boolean refreshing) {

        if (menu == null) {
            return;
        }

        final MenuItem refreshItem = menu.findItem(R.id.refresh_menu_button);

        if (refreshItem == null) return;
        if (refreshing) {
            MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
        } else {
            MenuItemCompat.setActionView(refreshItem, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Let the system handle the back button
            webView.loadUrl( "file:///android_asset/blank.html");
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        setupToolbar();

        scriptBridge = new JobScriptBridge(this,null,getEmployee(), webView, null, null);

        settingsStore = getSessionStore();
        // Falls back to a fresh SettingsStore when the session has none.
        if (settingsStore == null)
            settingsStore = new SettingsStore(getBaseContext());

        url = this.settingsStore.getMobilePortalUrl();


        try {
            Employee employee = getEmployee();
            if (employee == null)
                employee = new Employee();

            // employeeId comes from AppPreferences, while companyId comes from the employee's
            // company; a null employee is replaced by a new one first.
            employeeId  = String.valueOf(AppPreferences.getEmployeeId(this));
            companyId   = String.valueOf(employee.getCompany().getID());
        } catch (Exception e) {
            // Ignored: the ids keep the values they had
        }

        readArguments(getIntent().getExtras());
        // Has no effect if the menu does not exist yet; onCreateOptionsMenu sets refreshing again.
        setRefreshing(true);

        progressBar = (ProgressBar)findViewById(R.id.progressSpinner);
        progressBar.setVisibility(View.VISIBLE);

        errorText = (TextView) findViewById(R.id.errortext);
        errorText.setText(this.getString(R.string.web_view_error));

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(customViewClient);

        // The user agent is the app version name, a space, then the system http.agent value.
        String customUserAgent = SystemUtils.getVersionName() + " " + System.getProperty("http.agent");
        webView.getSettings().setUserAgentString(customUserAgent);
        // Together with overview mode and a wide viewport, this starts the page zoomed out to fit
        // the screen width.
        webView.setInitialScale(1);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Every page this view loads can call the bridge as window.Teltalio, since JavaScript is
        // enabled above.
        webView.addJavascriptInterface(this.scriptBridge, "Teltalio");

        // For example, employee 12, company 3 and postParams "a=1" give
        // "employee_id=12&company_id=3&a=1"; empty postParams leaves a trailing "&".
        String postData = "employee_id=" + employeeId + "&company_id=" + companyId + "&" + postParams;
        webView.postUrl(url, postData.getBytes());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored so that setRefreshing can find the refresh item.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.activity_web_view_menu, menu);

        refreshItem = menu.findItem(R.id.refresh_menu_button);

        setRefreshing(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.refresh_menu_button) {
            webView.setVisibility(View.VISIBLE);
            // Reloads through a javascript: URL and makes the web view visible again in case an
            // earlier error hid it.
            webView.loadUrl("javascript:window.location.reload( true )");
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            errorText.setVisibility(View.GONE);
            setRefreshing(true);
            return true;

        } else if (itemId == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            webView.loadUrl("file:///android_asset/blank.html");
            finish();
            return true;

        } else if (itemId == R.id.back_menu_button) {
            // Finishes without the blank-page load that back and home perform.
            finish();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setRefreshing(false);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DebugLog.log("RW", "onReceivedError = " + errorCode);

            // A load error hides the whole web view and shows the error text until refresh
            // restores it.
            webView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links to another host, or to no host, open in an external app. If no app can handle
            // one, it is logged and dropped.
            if (!isPortalUrl(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    DebugLog.log("RW", "No activity to open " + url);
                }
                return true;
            }
            // Portal links are loaded explicitly, and true is returned so the WebView does not
            // load them a second time.
            view.loadUrl(url);
            setRefreshing(true);
            progressBar.setVisibility(View.VISIBLE);
            return true;
        }

        private boolean isPortalUrl(String link) {
            // Compares only hosts, ignoring case, so "Portal.Host" matches "portal.host" whatever
            // the scheme, port or path. A null or host-less portal URL matches nothing, so every
            // link then opens externally.
            Uri portal = Uri.parse(WebViewActivity.this.url == null ? "" : WebViewActivity.this.url);
            Uri target = Uri.parse(link == null ? "" : link);
            return portal.getHost() != null
                    && portal.getHost().equalsIgnoreCase(target.getHost());
        }
    }
}
