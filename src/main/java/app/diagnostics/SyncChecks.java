/*
 * Builds local-database diagnostics that report records still waiting to be uploaded, plus one
 * check that the employee matches the ID saved in preferences. Each sync task asks an ORMLite DAO
 * from the default DatabaseHelpers helper for rows flagged dirty and succeeds only when none are
 * found, putting the count in the message. Some tasks only count rows with setCountOf, while
 * others load the rows to write a per-row log into the result. getChecks lists ten tasks in a
 * fixed order; none run until call() is invoked, and SQLException from a query propagates to the
 * caller.
 */
package app.diagnostics;

import android.content.Context;

import app.api.JobActions;
import app.api.JobWorkflowSync;
import app.data.store.DatabaseHelpers;
import app.diagnostics2.DiagnosticResult;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.JobWorkflowFile;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SyncChecks {

	private String appName;
	/**
	 * Shared by every task: some refresh it from the database during call(), others read its ID or
	 * pass it as a query argument.
	 */
	private final Employee employee;
	private final Context context;
	
	public SyncChecks(final Context context, final Employee employee) {
		this.context = context;
		this.employee = employee;
		this.appName = context.getString(R.string.app_name);
	}
	
	private DiagnosticTask assetFieldsCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				// The title is built in three nested steps: asset name, then fields, then wrapped
				// in the to-sync string.
				String apn = ctx.getString(R.string.add_string_to_asset, appName);
				String api = ctx.getString(R.string.add_string_to_fields, apn);
				String ti = ctx.getString(R.string.to_sync, api);
				result.setTitle(ti);
				setTitle(ti);
				// Loads the full dirty rows instead of counting them, because each row's name and
				// update time go into the log.
				final QueryBuilder<AssetField, Integer> qb = DatabaseHelpers.getDefaultHelper().getAssetFieldDao().queryBuilder();
				qb.where().eq("is_dirty", true);
				final List<AssetField> fields = qb.query();
				boolean isOK;
				long size = 0;
				if (fields != null) {
					size = fields.size();
					String log = "";
					for (int i=0; i<fields.size(); i++) {
						AssetField field = fields.get(i);
						String name = field.getName();
						// The stored update time is multiplied by 1000 before formatting
						// (1,700,000,000 becomes 1,700,000,000,000), and the UK locale is fixed
						// regardless of the device setting.
						String since = DateTimeUtils.formatDateTimeLocale(field.getUpdatedOn()*1000L, Locale.UK);
						// The employee is refreshed once per row, and each log line carries the
						// current employee's first name and ID rather than data from the field
						// itself.
						employee.refresh();
						int uid = employee.getID();
						String fn = employee.getFirstName();
						log += context.getString(R.string.updatedby_and_id, name, since, fn, uid);
					}
					result.setLog(log);
				}
				// size stays 0 when the query returns null, so a null list counts as nothing to
				// sync.
				isOK = size==0;
				String msg;
				if (isOK) {
					msg = context.getString(R.string.no_asset_field_to_sync);
				} else {
					msg = context.getString(R.string.asset_field_to_sync, size);
				}
				result.setMessage(msg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask assetTriggersCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String apn = ctx.getString(R.string.add_string_to_asset, appName);
				String api = ctx.getString(R.string.add_string_to_triggers, apn);
				String ti = ctx.getString(R.string.to_sync, api);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder qb = DatabaseHelpers.getDefaultHelper().getAssetTriggerDao().queryBuilder();
				qb.where().eq("is_dirty", true);
				// With setCountOf the prepared statement becomes a count query, so countOf loads
				// no rows and only the number reaches the message.
				qb.setCountOf(true);
				final long size = DatabaseHelpers.getDefaultHelper().getAssetTriggerDao().countOf(qb.prepare());
				boolean isOK = size==0;
				String msg;
				if (isOK) {
					msg = context.getString(R.string.no_asset_triggers_to_sync);
				} else {
					msg = context.getString(R.string.asset_triggers_to_sync, size);
				}
				result.setMessage(msg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask assetsCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String apn = ctx.getString(R.string.add_string_to_assets, appName);
				String ti = ctx.getString(R.string.to_sync, apn);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder<Asset, Integer> qb = DatabaseHelpers.getDefaultHelper().getAssetDao().queryBuilder();
				// Rows are loaded here, not just counted, so their names and update times can be
				// logged.
				qb.where().eq("is_dirty", true);
				final List<Asset> assets = qb.query();
				boolean isOK;
				long size = 0;
				if (assets != null) {
					size = assets.size();
					String log = "";
					for (int i=0; i<assets.size(); i++) {
						Asset asset = assets.get(i);
						String name = asset.getName();
						String since = DateTimeUtils.formatDateTimeLocale(asset.getUpdatedOn()*1000L, Locale.UK);
						employee.refresh();
						int uid = employee.getID();
						String fn = employee.getFirstName();
						log += context.getString(R.string.name_and_id_info, name, since, fn, uid);
					}
					result.setLog(log);
				}
				isOK = size==0;
				String msg;
				if (isOK) {
					msg = context.getString(R.string.no_asset_to_snyc);
				} else {
					msg = context.getString(R.string.asset_to_sync, size);
				}
				result.setMessage(msg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask formsCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String apn = ctx.getString(R.string.add_string_to_forms, appName);
				String ti = ctx.getString(R.string.to_sync, apn);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder qb = DatabaseHelpers.getDefaultHelper().getFormDao().queryBuilder();
				// Forms use a "dirty" column rather than "is_dirty", and only forms whose
				// form_status_id equals the bound argument 5 are counted.
				qb.where().eq("dirty", true).and().eq("form_status_id",SelectArgUtils.intSelectArg(5));
				qb.setCountOf(true);
				final long size = DatabaseHelpers.getDefaultHelper().getFormDao().countOf(qb.prepare());
				boolean isOK = size==0;
				String msg;
				if (isOK) {
					msg = context.getString(R.string.no_forms_to_sync);
				} else {
					msg = context.getString(R.string.forms_to_sync, size);
				}
				result.setMessage(msg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask employeeCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String ti = ctx.getString(R.string.add_string_to_db, appName);
				result.setTitle(ti);
				setTitle(ti);
				// Passes only when the ID held by this object equals the one saved in
				// AppPreferences; no database query is made.
				boolean isOK = employee.getID()==AppPreferences.getEmployeeId(ctx);
				String statusInfoMsg;
				if (isOK) {
					statusInfoMsg = ctx.getString(R.string.is_ok, ti);
				} else {
					statusInfoMsg = ctx.getString(R.string.is_not_ok, ti);
				}
				result.setMessage(statusInfoMsg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask httpSenderCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				// The label passed to the to-sync string is a literal here, not a string resource,
				// so this part of the title is not localized.
				String ti = ctx.getString(R.string.to_sync, "Fieldapp HttpSender Calls");
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder<HTTPSender, Integer> qb = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();
				qb.where().eq("is_dirty", true);
				final List<HTTPSender> senders = qb.query();
				boolean isOK;
				long size = 0;
				if (senders != null) {
					size = senders.size();
					String log = "";
					// Each pending sender adds its last stored response and URL, so the log shows
					// what every queued call last received and where it goes.
					for (HTTPSender sender : senders) {
						String response = sender.getLastReponseString();
						String url = sender.getUrl();
						log += context.getString(R.string.last_response_url, response, url);
					}
					result.setLog(log);
				}
				isOK = size==0;
				String statusInfoMsg;
				if (isOK) {
					statusInfoMsg = ctx.getString(R.string.no_http_sender_callse_to_sync);
				} else {
					statusInfoMsg = ctx.getString(R.string.Http_sender_call_to_sync, size);
				}
				result.setMessage(statusInfoMsg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask jobWorkflowFilesCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String bni = ctx.getString(R.string.add_string_to_jobworkflow, appName);
				// Nests the workflow name into the file string and skips the to-sync wrapper used
				// by most other titles.
				String ti = ctx.getString(R.string.add_string_to_file, bni);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder<JobWorkflowFile, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobWorkflowFileDao().queryBuilder();
				qb.where().eq("dirty", true);
				final List<JobWorkflowFile> files = qb.query();
				int size = 0;
				String log = "";
				if (files != null) {
					size = files.size();
					for (JobWorkflowFile file : files) {
						String path = file.getPath();
						Employee trackEmployee = file.getDoneBy();
						int empId = employee.getID();
						// Each line combines the file path, the file's done-by Employee object and
						// this checker's employee ID.
						log += ctx.getString(R.string.workflow_file_path, path, trackEmployee, empId);
					}
					result.setLog(log);
				}
				boolean isOK = size==0;
				String statusInfoMsg;
				if (isOK) {
					statusInfoMsg = ctx.getString(R.string.no_job_workflow_files_to_sync);
				} else {
					statusInfoMsg = ctx.getString(R.string.job_workflow_files_to_sync, size);
				}
				result.setMessage(statusInfoMsg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask jobWorkflowsCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String ti = ctx.getString(R.string.add_string_to_jobworkflow, appName);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder<JobWorkflow, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao().queryBuilder();
				qb.where().eq("dirty", true);
				final List<JobWorkflow> workflows = qb.query();
				int size = 0;
				if (workflows != null) {
					size = workflows.size();
					String log = "";
					for (int i=0; i<workflows.size(); i++) {
						try {
							JobWorkflow jw = workflows.get(i);
							// Each workflow is reloaded from the database before
							// JobWorkflowSync.toContentValues converts it; every entry in the log
							// is separated by a blank line.
							jw.refresh();
							log += "\n\n"+JobWorkflowSync.toContentValues(jw).toString();
						} catch (Exception e) {
							// A failure on one workflow is logged and the loop moves on; these
							// error lines land before the collected entries, because log is
							// appended only after the loop ends.
							result.appendLog("Error: " + e.getMessage());
						}
					}
					// appendLog rather than setLog, so any error lines added inside the loop are
					// kept.
					result.appendLog(log);
				}
				boolean isOK = size==0;
				String statusInfoMsg;
				if (isOK) {
					statusInfoMsg = ctx.getString(R.string.no_job_workflow_to_sync);
				} else {
					statusInfoMsg = ctx.getString(R.string.job_workflows_to_sync, size);
				}
				result.setMessage(statusInfoMsg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
	
	private DiagnosticTask jobsCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String ti = ctx.getString(R.string.add_string_to_job, appName);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder<Job, Integer> qb = DatabaseHelpers.getDefaultHelper().getJobDao().queryBuilder();
				qb.where().eq("dirty", true);
				final List<Job> jobs = qb.query();
				int size = 0;
				if (jobs != null) {
					size = jobs.size();
					String log = "";
					for (int i=0; i<jobs.size(); i++) {
						try {
							Job job = jobs.get(i);
							// Reloads the job, then logs the values built by
							// JobActions.buildJobValues; an exception for one job is logged and
							// the rest are still processed.
							job.refresh();
							log += "\n\n"+JobActions.buildJobValues(job).toString();
						} catch (Exception e) {
							result.appendLog("Error: " + e.getMessage());
						}
					}
					result.appendLog(log);
				}
				// size counts every dirty job, including any whose log entry failed to build.
				boolean isOK = size==0;
				String statusInfoMsg;
				if (isOK) {
					statusInfoMsg = ctx.getString(R.string.no_job_to_sync);
				} else {
					statusInfoMsg = ctx.getString(R.string.job_to_sync, size);
				}
				result.setMessage(statusInfoMsg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}

	
	private DiagnosticTask tracksCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() throws SQLException {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String apn = ctx.getString(R.string.add_string_to_tracks, appName);
				String ti = ctx.getString(R.string.to_sync, apn);
				result.setTitle(ti);
				setTitle(ti);
				final QueryBuilder qb = DatabaseHelpers.getDefaultHelper().getTrackDao().queryBuilder();
				// Counts only dirty tracks that belong to this employee, passed as an object
				// argument rather than a raw ID.
				qb.where().eq("dirty", true).and().eq("employee_id",SelectArgUtils.objectSelectArg(employee));
				qb.setCountOf(true);
				final long size = DatabaseHelpers.getDefaultHelper().getTrackDao().countOf(qb.prepare());
				boolean isOK = size==0;
				String msg;
				if (isOK) {
					msg = context.getString(R.string.no_tracks_to_sync);
				} else {
					msg = context.getString(R.string.tracks_to_sync, size);
				}
				result.setMessage(msg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}

	
	/**
	 * Returns ten tasks: the employee check first, then jobs and workflow data, forms, assets,
	 * HTTP sender calls and tracks, in the order they will be listed.
	 */
	public List getChecks() {
		final List checks = new ArrayList();
		checks.add(employeeCheck());
		checks.add(jobsCheck());
		checks.add(jobWorkflowFilesCheck());
		checks.add(jobWorkflowsCheck());
		checks.add(formsCheck());
		checks.add(assetsCheck());
		checks.add(assetFieldsCheck());
		checks.add(assetTriggersCheck());
		checks.add(httpSenderCheck());
		checks.add(tracksCheck());
		return checks;
	}
	
}
