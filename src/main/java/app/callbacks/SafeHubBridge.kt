/*
 * Exposes commands to JavaScript running in a WebView and relays them to another app by broadcast,
 * then reports each outcome back by calling a JavaScript callback the page named. Most commands go
 * through startRequest. It registers a one-shot receiver, starts a timeout countdown and then
 * sends the command. Whichever comes first, the reply or the timeout, calls the success or the
 * fail callback. The shared timeoutJob holds only the newest timer, so each request copies it
 * right after starting. evaluateJs needs context to be an Activity.
 */
package app.callbacks

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import app.broadcast.ValviRoBroadcast
import com.garreno.teltalio.utils.WebViewUtils
import com.garreno.teltalio.utils.countdown
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import org.json.JSONObject
import timber.log.Timber

class SafeHubBridge(val context: Context, private val webView: WebView) {

    /**
     * Overwritten by every new request, so it only ever refers to the most recently started timer.
     */
    var timeoutJob: Job? = null
        private set

    fun evaluateJs(js: String) {
        (context as Activity).runOnUiThread {
            WebViewUtils.loadJavascript(webView, js)
        }
    }

    private fun startRequest(onSuccess: String, onFail: String, intentAction: String, extraVal: Bundle = Bundle()) {
        var requestTimeout: Job? = null

        val newBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                val keySet = intent.extras?.keySet()
                // The key is matched ignoring case, so "ReturnIntentValue" is also accepted.
                val extraValueKey = keySet?.filter { it.equals("returnIntentValue", true) }

                // With no matching key or no string value, the page receives "FAIL:" through the
                // success callback, not through onFail.
                val returnIntentValue = intent.extras?.getString(extraValueKey?.firstOrNull()) ?: "FAIL:"
                evaluateJs("$onSuccess(${JSONObject.quote(returnIntentValue)})")

                // Unregistering limits the receiver to one reply. Cancelling the timer stops it
                // from later calling onFail and unregistering a second time.
                context?.unregisterReceiver(this)
                requestTimeout?.cancel()
            }
        }

        startTimerTimeout(onFail, newBroadcastReceiver)
        // Copied at once so that a later request replacing timeoutJob does not change which timer
        // this receiver cancels.
        requestTimeout = timeoutJob

        // Registered before the command is sent so that a fast reply is not missed.
        context.registerReceiver(newBroadcastReceiver, ValviRoBroadcast.getFilter())
        ValviRoBroadcast.companion.sendCommand(context, intentAction, extraVal)
    }

    // Reports a timeout and stops listening if no reply arrives before the countdown ends
    private fun startTimerTimeout(onFail: String, broadcastReceiver: BroadcastReceiver) {
        // The difference between two epoch-second readings taken one second apart, normally 1, is
        // the countdown length.
        val seconds = LocalDateTime.now().plusSeconds(1).toEpochSecond(ZoneOffset.UTC) - LocalDateTime.now().toEpochSecond(ZoneOffset.UTC)
        val timer = countdown(seconds) {
            evaluateJs("$onFail('timeout')")
            context.unregisterReceiver(broadcastReceiver)
        }
        timeoutJob = timer.launchIn(CoroutineScope(Dispatchers.Default))
    }

    @JavascriptInterface
    fun callRedAlert(success: String, fail: String) {
        startRequest(success, fail, "redAlertCall")
    }

    @JavascriptInterface
    fun callYellowAlert(success: String, fail: String) {
        startRequest(success, fail, "yellowAlertCall")
    }

    @JavascriptInterface
    fun isSafeHubAppRunning(success: String, fail: String) {
        startRequest(success, fail, "pingTest")
    }

    @JavascriptInterface
    fun isSafeHubInstalled(): Boolean {
        // This only tests whether that package has a launch intent, so it is false both when the
        // app is absent and when it has no launcher entry.
        val intent = context.packageManager.getLaunchIntentForPackage("com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient")
        return intent != null
    }

    @JavascriptInterface
    fun speak(success: String, fail: String, speech: String) {
        val extraValue = Bundle()
        extraValue.putString("speech", speech)
        startRequest(success, fail, "speakText", extraValue)
    }

    @JavascriptInterface
    fun startSafeCheck(success: String, fail: String, minutes: Int, location: String?) {
        val extraValue = Bundle()
        extraValue.putString("safeCheckLocation", location)
        extraValue.putInt("safeCheckMinutes", minutes)
        startRequest(success, fail, "startSafeCheck", extraValue)
    }

    @JavascriptInterface
    fun startSafeHubApp(): Boolean {
        try {
            val launchIntent = Intent("com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient.startapp")
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            context.startActivity(launchIntent)
            return true
        } catch (e: Exception) {
            Timber.e("StartSafeHubApp Failure[${e.message}]")
        }
        return false
    }

    @JavascriptInterface
    fun startWorkerDown(success: String, fail: String) {
        startRequest(success, fail, "startWorkerDown")
    }

    @JavascriptInterface
    fun stopSafeCheck(success: String, fail: String) {
        startRequest(success, fail, "stopSafeCheck")
    }

    @JavascriptInterface
    fun stopWorkerDown(success: String, fail: String) {
        startRequest(success, fail, "stopWorkerDown")
    }

}
