/*
 * Deletes a company's old, already synced forms together with their field rows and attached files.
 * cleanUpForms selects the company's forms that are not dirty and were created at or before the
 * given timestamp, keeps those with status id 5 and a positive server id, and passes each to
 * deleteForm, which removes fields, then files, then the form row. Failures are not thrown: each
 * step appends a message to the caller's errors list and carries on, so the caller reads that list
 * after the call.
 */
package app.cleanup;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.FormFieldFile;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.List;

import app.data.store.DatabaseHelpers;

public class FormCleanup {
	/**
	 * Caller-owned list that collects one message per failure; it must accept additions.
	 */
	private List errors;

	public FormCleanup(List errors) {
		this.errors = errors;
	}

	/**
	 * A child step that fails with an SQLException records it and returns, and the form row is
	 * still deleted; any other exception skips the remaining steps and is recorded here.
	 */
	private void deleteForm(Form form) {
		try {
			deleteFormFields(form);
			deleteFormFiles(form);
			RuntimeExceptionDao<Form, Integer> formDao = DatabaseHelpers.getDefaultHelper().getFormDao();
			formDao.delete(form);
		} catch (Exception e) {
			errors.add("deleteForm Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * earliestCreationTimestamp is an inclusive upper bound on created_on, e.g. 1000 keeps forms
	 * created at 1000 or earlier. A null result list ends the call quietly.
	 */
	public void cleanUpForms(Company company, long earliestCreationTimestamp){

		RuntimeExceptionDao<Form, Integer> formDao = DatabaseHelpers.getDefaultHelper().getFormDao();
		QueryBuilder<Form, Integer> queryBuilder = formDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("company_id", SelectArgUtils.objectSelectArg(company.getID()))
					.and()
					.eq("dirty", SelectArgUtils.booleanSelectArg(false))
					.and()
					.le("created_on", SelectArgUtils.longSelectArg(earliestCreationTimestamp));

			List<Form> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}

			for (Form form : resultList) {
				int statusId = form.getFormStatus().getID();
				// Further limited to status id 5 with a server id above zero. The server id is read
				// only for status 5: a draft has none.
				if ((statusId == 5) && (form.getServerID() > 0)) {
					deleteForm(form);
				}
			}
		} catch (Exception e) {
			// An exception raised inside the loop, such as from a form with no status, ends the
			// loop, so later forms in the list are not processed.
			errors.add("cleanUpForms Exception " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * For each file row of the form, deletes the file on disk and then the row; the row is removed
	 * even when the disk delete fails or the path cannot be built, with a message recorded in each
	 * case.
	 */
	private void deleteFormFiles(Form form) {
		RuntimeExceptionDao<FormFieldFile, Integer> jobWorkflowFileDao = DatabaseHelpers.getDefaultHelper().getFormFieldFileDao();
		QueryBuilder<FormFieldFile, Integer> queryBuilder = jobWorkflowFileDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("form_id", SelectArgUtils.objectSelectArg(form.getID()));

			List<FormFieldFile> resultList = queryBuilder.query();
			if (resultList == null) {
				return;
			}
			for (FormFieldFile formFieldFile : resultList) {
				try {
					File formFieldFileFile = formFieldFile.getPath2File();
					boolean deleted = formFieldFileFile.delete();
					if (!deleted) {
						errors.add("File not deleted");
					}
				} catch (URISyntaxException e) {
					errors.add("deleteFormFieldFiles URISyntaxException " + e.getMessage());
					e.printStackTrace();
				}


				jobWorkflowFileDao.delete(formFieldFile);
			}
		} catch (SQLException e) {
			errors.add("deleteFormFieldFiles SQLException " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Deletes each field row carrying this form's form_id, one at a time.
	 */
	private void deleteFormFields(Form form) {
		RuntimeExceptionDao<FormField, Integer> formFieldDao = DatabaseHelpers.getDefaultHelper().getFormFieldDao();
		QueryBuilder<FormField, Integer> queryBuilder = formFieldDao.queryBuilder();
		try {
			Where where = queryBuilder.where();
			where.eq("form_id", SelectArgUtils.objectSelectArg(form.getID()));

			List<FormField> results = queryBuilder.query();
			if (results == null) {
				return;
			}
			for (FormField formField : results) {
				formFieldDao.delete(formField);
			}
		} catch (SQLException e) {
			errors.add("deleteFormFields SQLException " + e.getMessage());
			e.printStackTrace();
		}
	}
}
