/*
 * Handles incoming Firebase data messages meant for the signed-in employee. handleRemoteMessage
 * reads the "message" JSON string from the data map and checks that its
 * message_recipient_employee_id equals the stored employee's id. It then calls handleMessageData,
 * which switches on message_type. Depending on the type it enqueues a sync, starts a job or asset
 * fetch with an id taken from message_body, shows a notification, opens the logout screen or
 * subscribes to a topic. A JSON parse failure or an expired session ends the work silently.
 */
package app.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.errors.SessionExpiredException;
import app.pending.PendingIntentCompat;
import app.sync5.SyncScheduler;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.LogoutActivity;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.activities.jobs.JobHttpIntentService;
import com.garreno.teltalio.assets.AssetHttpIntentService;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationHandler {

    /**
     * Application context taken when the handler is created; every notification, service enqueue
     * and activity start uses it.
     */
    private Context context = Teltalio.getAppContext();

    private void showNotification(String messageBody) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent myIntent = new Intent(context, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntentCompat.flagImmutable);
        // Uses channel id "basic". On Android 8 and later the notification appears only if a
        // channel with that id exists.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "basic")
                        .setSmallIcon(R.drawable.ic_logo_512).setColor(Color.WHITE)
                        .setContentTitle(context.getString(R.string.message_notification_title))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(messageBody))
                        .setContentText(messageBody);

        builder.setContentIntent(pIntent);
        // Because the id is fixed at 6107, each new message notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(6107, builder.build());
    }

    private Employee getCurrentEmployee() throws SessionExpiredException {
        return AppPreferences.getEmployee(context);
    }

    public void handleRemoteMessage(RemoteMessage remoteMessage) {
        Map data = remoteMessage.getData();
        try {
            String messageJson = (String) data.get("message");
            // A payload without a message key ends handling here.
            if (messageJson == null) {
                return;
            }
            JSONObject message = new JSONObject(
                    messageJson
            );

            // Messages for another employee are ignored. A missing recipient id throws
            // JSONException, which the catch below absorbs.
            if (getCurrentEmployee().getID() == message.getInt("message_recipient_employee_id")) {
                handleMessageData(message);
            }
        } catch (JSONException | SessionExpiredException e) {
            //message could not be parsed as JSON
        }
    }

    /**
     * Public and declares JSONException, so a direct caller must handle a missing message_type or
     * a missing required body field itself.
     */
    public void handleMessageData(JSONObject message) throws JSONException {

        int type = message.getInt("message_type");
        // Defaults to an empty object when message_body is absent, so types that need no body
        // still run. Types 3, 5, 8 and 14 then throw on their missing key.
        JSONObject messageBodyObject = new JSONObject();

        if (message.has("message_body"))
            messageBodyObject = message.getJSONObject("message_body");

        Bundle bundle = new Bundle();

        // Unknown types are ignored. Type numbers do not match SyncScheduler method numbers: type
        // 2 calls enqueueJobsAndFormsSync.
        switch (type) {
            case 1:
                SyncScheduler.enqueueFullSync(context);
                break;
            case 2:
                SyncScheduler.enqueueJobsAndFormsSync(context);
                break;
            case 3:
                Intent jobHttpIntentService = new Intent(context, JobHttpIntentService.class);
                bundle.putString("job_id", messageBodyObject.getString("job_id"));
                jobHttpIntentService.putExtras(bundle);
                // JobIntentService needs the same job id for every enqueue to a given service
                // class, hence the shared SyncScheduler constant.
                JobIntentService.enqueueWork(context, JobHttpIntentService.class, SyncScheduler.JOB_SERVICE_ID, jobHttpIntentService);
                break;
            case 4:
                SyncScheduler.enqueueAssetsSync(context);
                break;
            case 5:
                Intent assetHttpService = new Intent(context, AssetHttpIntentService.class);
                bundle.putString("identifier", messageBodyObject.getString("asset_identifier"));
                assetHttpService.putExtras(bundle);
                JobIntentService.enqueueWork(context, AssetHttpIntentService.class, SyncScheduler.ASSET_SERVICE_ID, assetHttpService);
                break;
            case 8:
                showNotification(messageBodyObject.getString("notification"));
                break;
            case 10:
                Intent intent = new Intent(context, LogoutActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP
                // removes any activities above an existing LogoutActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;
            case 14:
                // The topic name comes from the body's "topic" field.
                FirebaseMessaging.getInstance().subscribeToTopic(messageBodyObject.getString("topic"));
                break;
            default:
                break;
        }
    }
}
