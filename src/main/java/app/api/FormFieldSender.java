/*
 * Uploads one form field's current values to the server and records the outcome on the field's
 * dirty flag. sendFormField refreshes the field and its form from storage and snapshots the
 * completion time and the entered value. It then posts every field attribute and re-reads the
 * field. If either snapshot changed while the request was in flight, the send counts as failed, so
 * the field stays dirty for a later attempt; on success the server's returned ID is stored on the
 * field.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

public abstract class FormFieldSender extends SyncHelper {

    /**
     * Sends a formfield to the server.
     *
     * @param formField The formField to send
     * @return True if successfully sent
     */
    public static boolean sendFormField(Context context, FormField formField) throws JSONException, SQLException {
        Boolean success = Boolean.TRUE;
        JSONObject json = null;

        Form form = formField.getForm();
        // Both refreshes come first so that the request and the before-snapshot below reflect the
        // stored rows rather than in-memory copies.
        formField.refresh();
        form.refresh();

        // Check for changes to formfield
        String initDoneAt = String.valueOf(formField.getDoneAt());
        String initEnteredValue = String.valueOf(formField.getActionValueEntered());

        // Post request
        ContentValues values = new ContentValues();
        values.put("form_id", String.valueOf(form.getServerID()));
        values.put("form_field_id", String.valueOf(formField.getID()));
        try {
            // A missing template field is sent as ID 0 instead of aborting the upload; this
            // includes a null reference, which makes getID throw.
            values.put("form_template_field_id", String.valueOf(formField.getFormTemplateFieldID().getID()));
        } catch (Exception e) {
            // template field not available, send id 0
            values.put("form_template_field_id", "0");
        }
        values.put("level_number", String.valueOf(formField.getLevelNumber()));
        values.put("order_number", String.valueOf(formField.getOrderNumber()));
        values.put("name", formField.getName());
        values.put("action", formField.getAction());
        values.put("action_values", formField.getActionValuesWithJobFields());
        values.put("action_value_entered", formField.getActionValueEntered());
        values.put("done_at", String.valueOf(formField.getDoneAt()));
        try {
            ApiRequestBuilder api = new ApiRequestBuilder();
            json = api.post(R.string.api_uri_formfield_send, values).getJson();

        } catch (CodedException e) {
            // A failed request leaves json null, and success is false, so the server-ID read below
            // is skipped.
            success = Boolean.FALSE;
        }

        // Refresh formfield and check values
        try {
            formField.refresh();
            String finalDoneAt = String.valueOf(formField.getDoneAt());
            String finalEnteredValue = String.valueOf(formField.getActionValueEntered());
            // reset success if doneAt or entered value changed
            if (!initDoneAt.equals(finalDoneAt) || !initEnteredValue.equals(finalEnteredValue)) {
                success = Boolean.FALSE;
            }
        } catch (SQLException e) {
            // ignore
        }

        if (success) {
            formField.updateDirty(false);
            formField.updateServerId(json.getInt("formfield_server_id"));

        } else {
            formField.updateDirty(true);
        }
        return success;
    }
}
