package com.garreno.teltalio.scripting;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Lets page scripts query debugging state and toggle WebView remote debugging for the process.
 */
public class DebugSettingsBridge extends ScriptBridge {

    public static boolean webContentsDebuggingEnabled;

    public DebugSettingsBridge(Context context, WebView webViewAct) {
        super(context, webViewAct);
    }

    /**
     * Keeps the static flag in step with the WebView setting; the flag is the only record read
     * back.
     */
    private static void applyDebugSetting(boolean newSetting) {
        webContentsDebuggingEnabled = newSetting;
        WebView.setWebContentsDebuggingEnabled(newSetting);
    }

    @JavascriptInterface
    public boolean isADBEnabled() {
        // Either the Global or the Secure ADB setting at 1 counts as enabled; a missing setting
        // defaults to 0.
        boolean isGlobalADB = android.provider.Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 0) == 1;
        boolean isSecureADB = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) == 1;
        return isGlobalADB || isSecureADB;
    }

    /**
     * Checks if there's a JVM debugger attached (eg. jdb/Android Studio).
     * This does NOT check if Chrome remote debugging (WebView inspection) is active.
     *
     * @return true if a JVM debugger is attached, false otherwise.
     */
    @JavascriptInterface
    public boolean isDebuggerConnected() {
        return Debug.isDebuggerConnected();
    }

    /**
     * Checks if web contents debugging is enabled.
     * This tracks the current session setting, not the actual device state.
     *
     * @return true if web contents debugging has been enabled for this session, false otherwise.
     */
    @JavascriptInterface
    public boolean isWebContentsDebuggingEnabled() {
        return webContentsDebuggingEnabled;
    }

    @JavascriptInterface
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // The change is posted to the main looper, so a read of isWebContentsDebuggingEnabled
        // straight after this call may still return the old value.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> applyDebugSetting(enabled));
    }

}
