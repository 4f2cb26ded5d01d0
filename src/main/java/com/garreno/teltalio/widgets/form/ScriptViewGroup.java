/*
 * Hosts a ScriptableWebView, created in code, inside a scripting action layout with done, cancel,
 * refresh, fullscreen and scroll-lock buttons. setUpNew and loadScriptPage load the given HTML
 * under the scripting.html asset base URL through a client that blocks navigation and stops the
 * animation when a page finishes. loadScriptPage also injects a script once. evaluateScript later
 * runs scripts under the client that setUpNew stored. The lock button stops an enclosing
 * RecyclerView from taking touches, and onMeasure caps the height to fit that RecyclerView.
 */
package com.garreno.teltalio.widgets.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.widgets.custom.ScriptableWebView;

public class ScriptViewGroup extends RelativeLayout implements View.OnClickListener {
    private Button cancelScriptButton;
    private Button doneScriptButton;
    private FrameLayout webContainer;
    private ImageButton fullscreenButton;
    private ImageButton lockScrollButton;
    private ImageButton refreshButton;
    private ProgressBar progressBar;
    /**
     * One full turn per second about the view's centre, repeating until cancelled. It is not
     * started here; finished loads and script results cancel and reset it.
     */
    private RotateAnimation rotateAnimation;
    private ScriptableWebView webView;
    /**
     * Client stored by setUpNew only; evaluateScript re-installs it, replacing any client that
     * loadScriptPage set.
     */
    private WebViewClient webViewClient;
    /**
     * Guards the one-time script injection in loadScriptPage's client; setUpNew's client sets it
     * on every finished page.
     */
    private boolean scriptLoaded = false;
    private int layoutResId = R.layout.action_scriptable_webview;
    private boolean scrollLocked = false;

    public ScriptViewGroup(Context context) {
        super(context);
        initViews(null, 0);
    }

    public ScriptViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs, 0);
    }

    public ScriptViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs, defStyle);
    }

    private void initViews(AttributeSet attrs, int defStyle) {
        View view = View.inflate(getContext(), layoutResId, this);

        fullscreenButton = view.findViewById(R.id.fullscreen_script_imageview);
        refreshButton = view.findViewById(R.id.refresh_imageview);
        lockScrollButton = view.findViewById(R.id.lock_scroll_button);
        // Only the lock button uses this group as its click listener, so onClick does not check
        // which view was clicked.
        lockScrollButton.setOnClickListener(this);
        doneScriptButton = view.findViewById(R.id.done_script_button);
        cancelScriptButton = view.findViewById(R.id.cancel_script_button);

        webView = new ScriptableWebView(this.getContext());
        webContainer = this.findViewById(R.id.web_container);
        webContainer.addView(webView);

        progressBar = view.findViewById(R.id.webViewProgressBar);
        progressBar.setVisibility(GONE);

        rotateAnimation = new RotateAnimation(
                0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }

    /**
     * Walks up from the view itself and returns the first RecyclerView found, or null at the top.
     * A parent that is not a View, such as the window root, makes the cast throw, and the catch
     * turns that into null.
     */
    public View findRecyclerParent(View view) {
        try {
            if (view instanceof RecyclerView) {
                return view;
            }
            View parent = (View) view.getParent();
            if (parent == null) {
                return null;
            }
            return findRecyclerParent(parent);
        } catch (Exception ex) {
            return null;
        }
    }

    public Button getCancelScriptButton() {
        return cancelScriptButton;
    }

    public Button getDoneScriptButton() {
        return doneScriptButton;
    }

    public ImageButton getFullscreenScriptImageView() {
        return fullscreenButton;
    }

    public int getLayoutResource() {
        return layoutResId;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public ImageButton getRefreshImageView() {
        return refreshButton;
    }

    public RotateAnimation getRotateAnimation() {
        return rotateAnimation;
    }

    public ScriptableWebView getWebView() {
        return webView;
    }

    public void destroyWebView() {
        // Detaching from the container before destroy keeps a destroyed view out of the hierarchy.
        // The field still points at it afterwards, so call this only when the group is finished
        // with.
        webContainer.removeAllViews();
        webView.destroy();
    }

    public void evaluateScript(final String javaScript) {

        // Restores the client from setUpNew, so pages that finish after this script are handled by
        // it rather than by loadScriptPage's client.
        this.webView.setWebViewClient(this.webViewClient);

        this.webView.evaluateJavascript(javaScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                rotateAnimation.cancel();
                rotateAnimation.reset();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void loadScriptPage(final String javaScript, final String html) {
        WebViewClient client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(VISIBLE);
                // Returning true stops the WebView from following any link, so the page never
                // navigates away; only the progress bar reacts.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                rotateAnimation.cancel();
                rotateAnimation.reset();
                invalidate();
                // Matches the base URL given to loadDataWithBaseURL below. The flag keeps later
                // finished pages from running the script again.
                if (!scriptLoaded && url != null && url.equals("file:///android_asset/scripting.html")) {
                    webView.loadUrl("javascript:" + javaScript);
                    scriptLoaded = true;
                }
            }
        };

        // The client is installed and scriptLoaded is reset before loading, so this load's
        // onPageFinished sees the new client and injects once.
        this.webView.setWebViewClient(client);

        this.scriptLoaded = false;
        this.webView.loadDataWithBaseURL("file:///android_asset/scripting.html", html, "text/html", "utf-8", "file:///android_asset/blank.html");
    }

    @Override
    public void onClick(View view) {
        if (scrollLocked) {
            webView.setOnTouchListener(null);
            lockScrollButton.setImageResource(R.drawable.ic_lock_open_black_24dp);
            scrollLocked = false;
        } else {
            View.OnTouchListener onTouchListener = new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View recyclerParent = findRecyclerParent(webView);
                    if (recyclerParent != null) {
                        ((ViewParent) recyclerParent).requestDisallowInterceptTouchEvent(true);
                    }
                    // Returning false lets the WebView still handle the touch; only interception
                    // by the RecyclerView is blocked.
                    return false;
                }
            };
            webView.setOnTouchListener(onTouchListener);
            lockScrollButton.setImageResource(R.drawable.ic_lock_black_24dp);
            scrollLocked = true;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View parent = findRecyclerParent(this);
        if (parent != null) {
            // The cap is the RecyclerView's height minus twice the refresh button's height. For
            // example, 1600 px and a 100 px button give 1400, and a current height of 1500 turns
            // the spec into AT_MOST 1400.
            int parentHeight = parent.getHeight() - (refreshButton.getHeight() * 2);
            // Uses the height from the last layout, which is 0 before the first one, so the cap
            // applies only once a laid-out height reaches the limit.
            int height = MeasureSpec.getSize(getHeight());
            if(height >= parentHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Lets callers reset the flag: false lets loadScriptPage's client inject on its next matching
     * finish, and true prevents that.
     */
    public void setScriptLoaded(boolean scriptLoaded) {
        this.scriptLoaded = scriptLoaded;
    }

    public void setUpNew(String html) {
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(VISIBLE);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                rotateAnimation.cancel();
                rotateAnimation.reset();
                scriptLoaded = true;
                invalidate();
            }
        };

        // Stored so that evaluateScript can reinstall this client after loadScriptPage has swapped
        // in its own.
        this.webViewClient = webViewClient;

        this.webView.setWebViewClient(webViewClient);

        this.scriptLoaded = false;
        this.webView.loadDataWithBaseURL("file:///android_asset/scripting.html", html, "text/html", "utf-8", "file:///android_asset/blank.html");
    }
}
