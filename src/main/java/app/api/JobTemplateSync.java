/*
 * Downloads the server's job template list and brings the local template table in line with it.
 * syncTemplates walks the list and broadcasts a percentage for each entry. It compares each
 * entry's deleted flag and update time with the stored row. When a template is needed,
 * fetchTemplate posts its id and passes the returned JSON to the separate app.sync.JobTemplateSync
 * parser, which builds the stored template. Both methods use the caller's ApiRequestBuilder, and
 * the public syncing flag is raised while a list pass runs.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.data.store.DatabaseHelpers;
import app.errors.InvalidJsonException;
import app.errors.SessionExpiredException;
import app.sync.JsonFieldReader;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import providers.JobsContract;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.ProgressUtils;
import com.garreno.teltalio.utils.MessageUtils;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches job templates from the server.
 */
public abstract class JobTemplateSync extends SyncHelper {

	/**
	 * Set at the start of syncTemplates and cleared in its finally block, so it drops even when
	 * the pass throws; it can also drop early once the reported progress reaches 99 percent.
	 */
	public static boolean syncing = false;

	public static JobTemplate fetchTemplate(
			final Context context,
			final int nTemplateID,
			final ApiRequestBuilder request
			) throws JSONException, InvalidJsonException {
			final ContentValues values = new ContentValues();
			values.put("template_id", String.valueOf(nTemplateID));
		
			final JSONObject response = request
					.post(R.string.api_uri_jobtemplate_get, values)
					.getResponseJson();

			final Company company = parseCompany(context, response);
			// The fully qualified name is needed because that parser shares this class's simple
			// name; the company parsed from the same response is passed in alongside the template
			// JSON.
			return new app.sync.JobTemplateSync(
						context,
						response.getJSONObject("job_template"),
						company
						)
					.getTemplate();
	}
	
	/**
	 * Process job templates.
	 * <p>
	 * Reports progress while going through the list, fetches new or changed
	 * templates and marks deleted ones.
	 * </p>
	 */
	@SneakyThrows
	public static boolean syncTemplates(
			final Context context,
			final ApiRequestBuilder request) throws JSONException {
			syncing = true;
			try {
				final JSONObject response = request
						.get(R.string.api_uri_jobtemplate_getall)
						.getResponseJson();
		
				final JSONArray ja_templates = response.optJSONArray("job_templates");
		
				if (ja_templates != null) {
					// One-based counter, so the percentage covers the entry now being processed:
					// with four templates it reports 1 of 4 up to 4 of 4.
					int nIndex = 1;
					for (int i = 0; i < ja_templates.length(); i++) {
						// Checked before every entry, so a logout in mid-pass stops the loop with
						// SessionExpiredException, which @SneakyThrows lets escape without a
						// throws declaration.
						if (!AppPreferences.isLoggedIn(context))
							throw new SessionExpiredException();
						final int nPercent = ProgressUtils.percentInt(nIndex, ja_templates.length());
						if (nPercent >= 99) {
							syncing = false;
						}
						MessageUtils.broadcastActionWithData(context, "com.garreno.teltalio.wakefulintents.geopalsync.msg_good", 
								context.getString(R.string.Job_Templates) + " " + nPercent + "%");
						nIndex++;
						try {
							final JsonFieldReader reader = new JsonFieldReader(ja_templates.getJSONObject(i));
							final int nTemplateID = reader.getIntOr("job_template_id", 0);
							final boolean bDeleted = reader.getBooleanOr("is_deleted", false);
							final long nUpdatedOn = reader.getTimestampOr("updated_on", 0L);
							
							final JobTemplate template = (JobTemplate) DatabaseHelpers.getHelperForContext(context).getJobTemplateRuntimeDao().queryForId(nTemplateID);

							// A new template is fetched in full; a stored one only
							// when its update time differs.
							if ((null == template) && (!bDeleted)) {
								fetchTemplate(context, nTemplateID, request);
								MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.templateswakefulsync.received_job_template");
							}
							else if ((null != template) && (template.getUpdatedOn() != nUpdatedOn)) {
								// A deleted template is only flagged, never refetched, and its
								// stored update time is left as it was, so later passes keep
								// landing here and skip the write while the flag is already set.
								if (bDeleted) {
									if (!template.isIsDeleted()) {
										template.setIsDeleted(true);
										DatabaseHelpers.getHelperForContext(context).getJobTemplateRuntimeDao().update(template);
									}
								}
								else {
									fetchTemplate(context, nTemplateID, request);
									MessageUtils.broadcastAction(context, "com.garreno.teltalio.wakefulintents.templateswakefulsync.received_job_template");
								}
							}

							Teltalio.getAppContext().getContentResolver().notifyChange(JobsContract.CONTENT_URI, null);
						}
						catch (final JSONException | InvalidJsonException e) {
							e.printStackTrace();
						}
					}
				}

			} finally {
				syncing = false;
			}
			return true;
	}

}
