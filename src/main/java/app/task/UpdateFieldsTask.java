/*
 * Sets the active flag on a form's fields in the background so that, within a listed set, only one
 * is active. For each id in templateFieldIds it finds the first FormField of the same form with
 * that template field id. It sets the field active if the id equals templateFieldId, inactive
 * otherwise. The dialog shown in onPreExecute is dismissed in onUpdateComplete, which then reports
 * the result to the listener; a SQL error stops the loop and reports false.
 */
package app.task;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

import app.dialog4.AppProgressDialog;

public class UpdateFieldsTask  extends BackgroundTask<Void, Void, Boolean> {
	private Activity activity;
	private FormField formField;
	private int templateFieldId;
	private DatabaseHelper database;
	private List templateFieldIds;
	private FieldsUpdateListener listener;

	private AppProgressDialog progressDialog;
	
	public UpdateFieldsTask(Activity activity, FormField formField, int templateFieldId, 
			DatabaseHelper database, List templateFieldIds, FieldsUpdateListener listener) {
		this.activity = activity;
		this.formField = formField;
		this.templateFieldId = templateFieldId;
		this.database = database;
		this.templateFieldIds = templateFieldIds;
		this.listener = listener;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return updateFields(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onUpdateComplete(result);
	}
	
	@Override
	protected void onPreExecute() {
		String message = activity.getString(R.string.loading_wait_TXT);
		progressDialog = AppProgressDialog.show(activity, activity.getString(R.string.app_name),
				message, true);
		super.onPreExecute();
	}

	// Activates only the field whose template field id matches, deactivates the others.
	protected Boolean updateFields(Void... params) {

		for (int i = 0; i < templateFieldIds.size(); i++) {
			boolean active;
			// Entries are unboxed to compare: ids [4, 7, 9] with templateFieldId 7 activate the
			// field for 7 and deactivate those for 4 and 9.
			if ((Integer)templateFieldIds.get(i)== templateFieldId) {
				active = true;
			}
			else {
				active = false;
			}
			
			// A new builder for each id, so where clauses from earlier ids do not carry over.
			QueryBuilder fieldBuilder = database.getFormFieldDao().queryBuilder();
			try {
				fieldBuilder.where().eq("form_id", SelectArgUtils.objectSelectArg(formField.getForm().getID())).and()
						.eq("form_template_field_id", SelectArgUtils.objectSelectArg(templateFieldIds.get(i)));
				FormField theField = (FormField)fieldBuilder.queryForFirst();
				// A template id with no matching form field is skipped.
				if (theField != null) {
					theField.setActive(active);
					database.getFormFieldDao().update(theField);
				}
			} catch (SQLException e) {
				e.printStackTrace();
				// Updates made before the failure stay: failing at 9 in the example leaves 4 and 7
				// already updated.
				return false;
			}
		}
		return true;
	}
	
	protected void onUpdateComplete(Boolean status)
	{
		// The base hook runs first, then the dialog closes, then the listener gets the same
		// status.
		super.onPostExecute(status);
		progressDialog.dismiss();
		listener.onComplete(status);
	}
	
	public interface FieldsUpdateListener {
		void onComplete(Boolean status);
	}

}
