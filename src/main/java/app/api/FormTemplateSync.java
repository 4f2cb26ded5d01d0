package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.utils.MessageUtils;

import java.sql.SQLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.InvalidJsonException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;
import app.sync.FormTemplateParser;
import app.sync.JsonFieldReader;

/**
 * Methods for synchronising in FormTemplate entities.
 */
public abstract class FormTemplateSync extends SyncHelper {

    /**
     * Fetch a specific FormTemplate by ID.
     *
     * @param id The ID of the FormTemplate to fetch
     * @return The fetched FormTemplate
     */
    public static FormTemplate fetchFormTemplate(Context context, int id) throws JSONException, InvalidJsonException {
        ContentValues values = new ContentValues();
        values.put("template_id", String.valueOf(id));
        JSONObject json = new ApiRequestBuilder()
                .get(R.string.api_uri_formtemplate_get, values)
                .getJson();

        Company company = parseCompany(context, json);
        json = json.getJSONObject("form_template");
        return new FormTemplateParser(context, json, company).getFormTemplate();
    }

    /**
     * Syncs FormTemplates.
     *
     * @return Always true
     */
    public static boolean syncFormTemplates(Context context) throws JSONException, InvalidJsonException {
        JSONArray list = new ApiRequestBuilder()
                .get(R.string.api_uri_formtemplate_getall)
                .getJson()
                .getJSONArray("form_templates");

        for (int x = 0; x < list.length(); ++x) {
            JSONObject json = list.getJSONObject(x);
            JsonFieldReader reader = new JsonFieldReader(json);
            int id = reader.getIntOr("form_template_id", 0);
            boolean isDeleted = reader.getBooleanOr("is_deleted", false);
            long latestTimestamp = reader.getTimestampOr("updated_on", 0L);

            // Using queryForId to get null if template does not exist
            FormTemplate template = (FormTemplate) DatabaseHelpers.getHelperForContext(context)
                    .getFormTemplateRuntimeDao().queryForId(id);

            // Fetch FormTemplate if does not exist, if it isn't deleted
            if (template == null && !isDeleted) {
                fetchFormTemplate(context, id);
                MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.templateswakefulsync.received_form_template");

            } else if (!(template instanceof FormTemplate)) {
                // Don't fetch discarded form template

            } else if (template.getUpdatedOn() == latestTimestamp) {
                continue;

            } else {
                // Update FormTemplate if stored version is older
                // This includes deleting old form templates when deleted set to true
                if (!isDeleted) {
                    fetchFormTemplate(context, id);

                } else {
                    template.setIsDeleted(true);
                    template.setUpdatedOn(latestTimestamp);

                    try {
                        DatabaseHelpers.getDefaultHelper().getFormTemplateDao().update(template);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.templateswakefulsync.received_form_template");
            }
        }
        return true;
    }

}
