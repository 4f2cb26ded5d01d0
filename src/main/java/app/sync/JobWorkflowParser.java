/*
 * Builds an unsaved JobWorkflow from one entry of a job's workflows array and links it to the
 * given job and that job's company. The time zone given at construction is used for every
 * timestamp read. A missing required key surfaces as InvalidJsonException, and the method writes
 * nothing to the database.
 */
package app.sync;

import app.errors.InvalidJsonException;

import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;

import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a single entry of the "workflows" array of a job.
 */
public final class JobWorkflowParser {

    private final TimeZone timeZone;

    public JobWorkflowParser(final TimeZone timeZone) {
        // Throws at once on a null time zone instead of failing later when a timestamp is parsed.
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        this.timeZone = timeZone;
    }

    public final JobWorkflow parseWorkflow(final Job job, final JSONObject jsonObject, final int defaultOrderNumber) throws InvalidJsonException {
        Intrinsics.checkNotNullParameter(job, "job");
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        try {
            JobWorkflow jobWorkflow = new JobWorkflow();
            // id, template_workflow_id, name, action, action_values, nested_workflow_id and done
            // are required; getInt, getString and getBoolean throw JSONException when they are
            // absent.
            jobWorkflow.setServerID(jsonObject.getInt("id"));
            jobWorkflow.setJob(job);
            jobWorkflow.setTemplateWorkflowId(jsonObject.getInt("template_workflow_id"));
            jobWorkflow.setCompany(job.getCompany());
            jobWorkflow.setName(jsonObject.getString("name"));
            jobWorkflow.setIdentifier(com.garreno.teltalio.utils.JsonExtensionsKt.optStringOrDefault(jsonObject, "identifier", ""));
            jobWorkflow.setAction(jsonObject.getString("action"));
            jobWorkflow.setActionValues(jsonObject.getString("action_values"));
            jobWorkflow.setActionValueEntered(com.garreno.teltalio.utils.JsonExtensionsKt.optStringOrDefault(jsonObject, "action_value_entered", ""));
            jobWorkflow.setNetstedWorkflowID(jsonObject.getInt("nested_workflow_id"));
            jobWorkflow.setDone(jsonObject.getBoolean("done"));
            jobWorkflow.setDoneAt(com.garreno.teltalio.utils.JsonExtensionsKt.parseTimestamp(jsonObject, "done_at", this.timeZone));
            // Only the value 1 marks the workflow optional; a missing key falls back to 0, so
            // false.
            jobWorkflow.setOptional(jsonObject.optInt("optional", 0) == 1);
            jobWorkflow.setUpdatedOn(com.garreno.teltalio.utils.JsonExtensionsKt.parseTimestamp(jsonObject, "updated_on", this.timeZone));
            jobWorkflow.setVisibilty(jsonObject.optBoolean("show_on_mobile", true));
            // When order_number is absent, the caller-supplied defaultOrderNumber is kept;
            // show_on_mobile likewise defaults to visible.
            jobWorkflow.setOrderNumber(jsonObject.optInt("order_number", defaultOrderNumber));
            return jobWorkflow;

        } catch (JSONException e) {
            throw new InvalidJsonException();
        }
    }

}
