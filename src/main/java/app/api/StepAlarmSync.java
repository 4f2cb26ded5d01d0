package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.StepAlarm;

import java.sql.SQLException;

import org.json.JSONObject;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;

/**
 * Helper for sending data to the server via the {@link app.sync6.ApiRequestBuilder}.
 */
public abstract class StepAlarmSync extends SyncHelper {

    private static ContentValues toValues(StepAlarm alarm) {
        ContentValues values = new ContentValues();
        values.put("step_id", String.valueOf(alarm.getStepId()));
        values.put("step_name", String.valueOf(alarm.getStepName()));
        values.put("step_type", String.valueOf(alarm.getStepType()));
        values.put("alarm_at", String.valueOf(alarm.getAlarmedAt()));
        // getAlarmedBy() must not be null here. Otherwise getID() throws before any request is
        // sent.
        values.put("alarm_by", String.valueOf(alarm.getAlarmedBy().getID()));
        values.put("step_alarm_name", String.valueOf(alarm.getAlarmMessage()));
        values.put("step_container_id", String.valueOf(alarm.getStepContainerId()));
        values.put("step_container_identifier", String.valueOf(alarm.getStepContainerIdentifier()));
        return values;
    }

    // Only counts as saved if the reloaded record still matches the values that were sent.
    private static boolean confirmSaved(StepAlarm alarm, ContentValues values, boolean saved) {
        if (saved) {
            try {
                alarm.refresh();
                if(!values.equals(toValues(alarm))){
                    saved = false;
                }
            } catch (SQLException e) {
                saved = false;
            }
        }
        return saved;
    }



    /**
     * Attempt to send the alarm to the server.
     * @param context Android context
     * @param alarm StepAlarm to sync
     * @return false if the alarm has not been sent to the server
     */
    public static boolean syncAlarm(Context context, StepAlarm alarm) {

        JSONObject result;
        ContentValues values = toValues(alarm);
        boolean saved = false;
        Integer serverId = null;
        try {
            result = new ApiRequestBuilder().putWithValues(R.string.api_uri_step_alarm, values).getResponseJson();
            try {
                // A missing or non-integer "server_id" is caught below and leaves saved false. The
                // alarm then stays dirty even though the PUT returned.
                serverId = result.getInt("server_id");
                saved = true; //Saved and we have a new server ID
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (CodedException e) {
        }

        // The comparison covers only the fields in toValues. The server ID is not one of them, and
        // is set after the refresh, which would reload the stored one.
        saved = confirmSaved(alarm, values, saved);
        if (serverId != null) {
            alarm.setServerID(serverId);
        }

        // Dirty alarms are the ones still to send, so any failure keeps the alarm queued.
        alarm.setDirty(!saved);
        DatabaseHelpers.getHelperForContext(context).getStepAlarmDao().update(alarm);
        return saved;
    }
}
