/*
 * Handles whole forms on the server. createForm registers a local form once and stores the
 * returned server ID, and fetchFormHtml retrieves a form's rendered HTML by its server ID.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormStatus;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;
import app.data.store.DatabaseHelpers;

public abstract class FormSender extends SyncHelper {

	/**
	 * Creates a new server-side copy of this form
	 * using this form's template.
	 *
	 * @return The form, with its server ID set
	 * 		   if it was created.
	 */
	public static Form createForm(Context context, Form form) throws JSONException {
		JSONObject json = null;

			// A form that already has a server ID is returned unchanged, so repeated calls do not
			// create duplicates on the server.
			if (!form.hasServerID()) {
				FormStatus status;

				status = FormStatus.fromID(5);

				ContentValues values = new ContentValues();
				values.put("form_template_id", String.valueOf(form.getFormTemplate().getID()));
				values.put("lat", String.valueOf(form.getLat()));
				values.put("lng", String.valueOf(form.getLng()));
				values.put("created_at", String.valueOf(form.getCreatedOn()));

				ApiRequestBuilder api = new ApiRequestBuilder();
				// A CodedException from the post propagates before any field is set, so the form
				// keeps no server ID and a later call tries again.
				json = api.post(R.string.api_uri_form_create, values).getJson();
				int formServerID = json.getInt("form_server_id");

				form.setServerID(formServerID);
				// After creation the form gets the status with ID 5 and is marked clean, then
				// saved through the form DAO.
				form.setFormStatus(status);
				form.setDirty(false);
				DatabaseHelpers.getHelperForContext(context).getFormDao().update(form);
			}
		return form;
	}

	public static String fetchFormHtml(int formServerId) throws JSONException, CodedException {
		ContentValues values = new ContentValues();
		values.put("form", String.valueOf(formServerId));
		JSONObject json;
		try {
			json = new ApiRequestBuilder()
					.get(R.string.api_uri_form_details, values)
					.getJson();

		} catch (CodedException e) {
			// Rethrows as a new CodedException that carries only the original message.
			throw new CodedException(e.getMessage());
		}
		return json.getString("html");
	}
}
