/*
 * Turns one job field JSON object into an unsaved JobField bound to the given job and that job's
 * company; saving it is left to the caller. Timestamps are parsed in the time zone given to the
 * constructor.
 */
package app.sync;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.utils.JsonExtensionsKt;

import app.errors.InvalidJsonException;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class JobFieldParser {
    private final TimeZone timeZone;

    public JobFieldParser(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public JobField parse(Job job,
    JSONObject jsonObject,
    int defaultOrderNumber) throws InvalidJsonException {
        JobField jobField = null;
        try {
            JobField returnField = new JobField();
            returnField.setServerID(jsonObject.getInt("id"));
            returnField.setJob(job);
            JobTemplateField template = new JobTemplateField();
            // The template field is referenced by id alone, through a new JobTemplateField that is
            // not loaded from the database.
            template.setID(jsonObject.getInt("template_field_id"));
            returnField.setJobTemplateField(template);
            returnField.setCompany(job.getCompany());
            returnField.setName(jsonObject.getString("name"));
            returnField.setIdentifier(JsonExtensionsKt.optStringOrDefault(jsonObject, "identifier", ""));
            returnField.setAction(jsonObject.getString("action"));
            returnField.setActionValues(jsonObject.getString("action_values"));
            returnField.setActionValueEntered(JsonExtensionsKt.optStringOrDefault(jsonObject, "action_value_entered", ""));
            returnField.setUpdatedOn(JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", timeZone));
            returnField.setDoneAt(JsonExtensionsKt.parseTimestamp(jsonObject, "done_at", timeZone));
            // Optional keys fall back to defaults: show_on_mobile to true and order_number to
            // defaultOrderNumber. JobSync passes the array index as that default, so the third
            // entry gets 2.
            returnField.setShowOnMobile(jsonObject.optBoolean("show_on_mobile", true));
            returnField.setOrderNumber(jsonObject.optInt("order_number", defaultOrderNumber));
            jobField = returnField;
        } catch (JSONException e) {
            throw new InvalidJsonException();
        }
        return jobField;
    }
}
