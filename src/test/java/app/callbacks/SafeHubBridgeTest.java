/*
 * Checks the round trip of a red alert. The bridge broadcasts a command intent for the lone-worker
 * app. The test plays that app by broadcasting a reply to the filter named in the command. The
 * reply should reach the page as a JavaScript call of the success callback, carrying the reply
 * text.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A workflow script's lone-worker commands go to the SafeHub app, whose answer comes back to the script. */
@RunWith(RobolectricTestRunner.class)
public class SafeHubBridgeTest {

    @Test
    public void aRedAlertGoesToTheLoneWorkerAppAndItsAnswerReachesTheScript() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = new WebView(screen);
        new SafeHubBridge(screen, page).callRedAlert("onSent", "onFailed");

        List<Intent> sent = shadowOf(screen.getApplication()).getBroadcastIntents();
        // Takes the newest broadcast, so any earlier broadcasts on the application do not matter.
        Intent command = sent.get(sent.size() - 1);
        assertEquals("com.loneworkermanager.loneworkerdown.LWloneWorkerMultiClient.externalAppCommand", command.getAction());
        assertEquals("redAlertCall", command.getStringExtra("lwSafeHubCommand"));
        // The reply action is taken from the command's returnIntentFilter extra, so the test
        // answers on the channel the bridge chose.
        screen.sendBroadcast(new Intent(command.getStringExtra("returnIntentFilter")).putExtra("returnIntentValue", "OK:alerted"));
        // The reply is delivered on the main looper, so the looper must be idled before the page's
        // script is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("onSent(\"OK:alerted\")", shadowOf(page).getLastEvaluatedJavascript());
    }
}
