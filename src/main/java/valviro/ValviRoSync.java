/*
 * Sends one lone-worker alarm to the server and stores what the server confirms. syncAlarm sends
 * only the parts not yet synced: the main details, the telephone calls and the SMS messages, plus
 * the server id once one is known. It reads back per-part synced flags, recomputes the alarm's
 * dirty flag, updates the alarm's row and broadcasts SYNC_EVENT_OCCURED locally so listeners can
 * refresh. A later call after a partial sync sends only what is still missing.
 */
package valviro;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.ValviRoAlarm;
import com.garreno.teltalio.models.ValviRoAlarmSmsMessage;
import com.garreno.teltalio.models.ValviRoAlarmTelephoneCall;

import app.data.store.DatabaseHelpers;

import app.errors.CodedException;

import java.util.List;

import app.sync6.ApiRequestBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.DebugLog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class ValviRoSync {
    /**
     * Returns false only on CodedException, so a caller retrying on false retries only that case.
     * A JSON problem, or a reply whose status is false, still returns true and leaves the stored
     * alarm unchanged.
     */
    public static boolean syncAlarm(Context context, ValviRoAlarm alarm) {
        DebugLog.d("ValviRoSync", "Syncing lone worker events now (sync latency = " + (System.currentTimeMillis() - alarm.getAlarmTime()) + "ms)");
        try {
            // lets the undeclared checked exception be caught below
            if (false) {
                throw (CodedException) null;
            }
            JSONObject alarmData = new JSONObject();
            int serverId = alarm.getServerId();
            // The server id is left out while it is -1, so the server can tell a new alarm from an
            // update.
            if (serverId != -1) {
                alarmData.put("serverId", serverId);
            }

            JSONObject details;

            // Main details are sent as strings, including the call and SMS counts, which the
            // server can check against the lists.
            if (!alarm.getMainAlarmDetailsSynced()) {
                details = new JSONObject();
                details.put("alarmTypeInt", String.valueOf(alarm.getAlarmType()));
                details.put("alarmTimeMillis", String.valueOf(alarm.getAlarmTime()));
                details.put("alarmLocationLatitude", String.valueOf(alarm.getAlarmLat()));
                details.put("alarmLocationLongitude", String.valueOf(alarm.getAlarmLng()));
                details.put("alarmLocationAccuracyMeters", String.valueOf(alarm.getAlarmLocationAccuracyMeters()));
                details.put("telephoneCallCount", String.valueOf(alarm.getTelephoneCallCount()));
                details.put("smsMessageCount", String.valueOf(alarm.getSmsMessageCount()));
                alarmData.put("mainAlarmDetails", details);
            }

            int telephoneCallCount = alarm.getTelephoneCallCount();
            if (telephoneCallCount != 0 && !alarm.getTelephoneCallsSynced()) {
                List<ValviRoAlarmTelephoneCall> calls = alarm.getTelephoneCalls();
                // The calls are sent only when the loaded list matches the recorded count.
                // Otherwise this section is skipped, and the calls stay unsynced until a later
                // attempt finds them all.
                if (calls.size() == telephoneCallCount) {
                    JSONArray array = new JSONArray();
                    for (ValviRoAlarmTelephoneCall call : calls) {
                        JSONObject callJson = new JSONObject();
                        callJson.put("recipientName", call.getRecipientName());
                        callJson.put("recipientNumber", call.getRecipientNumber());
                        callJson.put("callDurationSeconds", call.getCallDurationSeconds());
                        callJson.put("status", call.getStatus());
                        array.put(callJson);
                    }
                    alarmData.put("telephoneCalls", array);
                }
            }

            int smsMessageCount = alarm.getSmsMessageCount();
            if (smsMessageCount != 0 && !alarm.getSmsMessagesSynced()) {
                List<ValviRoAlarmSmsMessage> messages = alarm.getSmsMessages();
                // The same count check as for calls: a partial list of messages is left out of
                // this request.
                if (messages.size() == smsMessageCount) {
                    JSONArray array = new JSONArray();
                    for (ValviRoAlarmSmsMessage message : messages) {
                        JSONObject messageJson = new JSONObject();
                        messageJson.put("recipientName", message.getRecipientName());
                        messageJson.put("recipientNumber", message.getRecipientNumber());
                        messageJson.put("messageText", message.getMessageText());
                        messageJson.put("status", message.getStatus());
                        array.put(messageJson);
                    }
                    alarmData.put("smsMessages", array);
                }
            }

            ContentValues params = new ContentValues();
            params.put("alarm-data", alarmData.toString());
            // The alarm is sent as a PUT with the whole payload as one "alarm-data" parameter. The
            // details variable now holds the server's reply.
            details = new ApiRequestBuilder().putWithValues(R.string.api_uri_lone_worker_alarm_sync, params).getResponseJson();

            // Every reply field is read with getBoolean or getInt, so a missing key throws
            // JSONException and nothing is stored.
            if (details.getBoolean("status")) {
                boolean dirty;
                alarm.setServerId(details.getInt("alarmId"));
                if (details.getBoolean("mainAlarmDetailsSynced")) {
                    alarm.setMainAlarmDetailsSynced(true);
                }
                if (details.getBoolean("telephoneCallsSynced")) {
                    alarm.setTelephoneCallsSynced(true);
                }
                if (details.getBoolean("smsMessagesSynced")) {
                    alarm.setSmsMessagesSynced(true);
                }
                // The alarm stays dirty while any non-empty part is unsynced. For example, main
                // details synced, 2 calls synced and 1 SMS unsynced gives dirty true. With 0 SMS,
                // the SMS part is ignored.
                dirty = !alarm.getMainAlarmDetailsSynced();
                dirty = (alarm.getTelephoneCallCount() == 0 || alarm.getTelephoneCallsSynced()) ? dirty : true;
                if (!(alarm.getSmsMessageCount() == 0 || alarm.getSmsMessagesSynced())) {
                    dirty = true;
                }
                alarm.setDirty(dirty);
                DatabaseHelpers.getDefaultHelper().getValviRoAlarmDao().update(alarm);
                // The broadcast is sent only after the database update, so listeners read the
                // updated row.
                Intent localIntent = new Intent("SYNC_EVENT_OCCURED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
            }

            DebugLog.d("TAG", details.toString());
            return true;
        } catch (CodedException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return true;
        }
    }
}
