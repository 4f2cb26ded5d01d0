/*
 * Builds network diagnostics as DiagnosticTask objects whose call() makes one request through
 * ApiRequestBuilder and wraps the outcome in a DiagnosticResult with a title, a localized message
 * and a success flag. getChecks only creates the tasks, in the order server, internet, job
 * templates, form templates; nothing is sent until a caller invokes call(). Every task reads the
 * context, employee and app name captured by the constructor. Three checks judge failure only by a
 * CodedException from the request, and the response body they fetch is never inspected.
 */
package app.diagnostics;

import android.content.ContentValues;
import android.content.Context;

import app.diagnostics2.DiagnosticResult;
import app.errors.CodedException;
import app.sync6.ApiRequestBuilder;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityChecks {

    /**
     * Read once at construction and substituted into the check titles.
     */
    private String appName;
    private final Employee employee;
    private final Context context;

	public ConnectivityChecks(Context context, Employee employee) {
		this.context = context;
		this.employee = employee;
        this.appName = context.getString(R.string.app_name);
	}

	/**
	 * Returns a raw list of four tasks; building it performs no request, so the caller decides
	 * when and whether each runs.
	 */
	public List getChecks() {
		final List checks = new ArrayList();
		checks.add(serverCheck());
		checks.add(internetCheck());
		checks.add(jobTemplatesCheck());
		checks.add(formTemplatesCheck());
		return checks;
	}

	public DiagnosticTask formTemplatesCheck() {
		return new DiagnosticTask() {
            @Override
            public DiagnosticResult call() {
                // The strings are nested: the app name goes into the form string, which then goes
                // into the templates string used only in the message.
                String name = context.getString(R.string.add_string_to_form, appName);
                String title =context.getString(R.string.add_string_to_templates, name);
                setTitle(name);
                DiagnosticResult result = new DiagnosticResult();
                result.setTitle(name);
                boolean success = false;
                final ContentValues values = new ContentValues();
                // Only the first page is requested; reaching the endpoint is all this check
                // measures.
                values.put("page", "1");
                try {
                    // Success means the call and its JSON read finished without a CodedException;
                    // the parsed body is discarded and a caught exception just leaves success
                    // false.
                    new ApiRequestBuilder().postWithParams(R.string.api_uri_formtemplate_getall, values, "Diagnostics").getResponseJson();
                    success = true;
                } catch (CodedException e) {
                }
                String msg;
                if (success) {
                    msg = context.getString(R.string.are_ok, title);
                } else {
                    msg = context.getString(R.string.are_not_ok, title);
                }
                result.setMessage(msg);
                result.setSuccess(success);
                return result;
            }
        };
	}
	
	public DiagnosticTask jobTemplatesCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() {
                String name = context.getString(R.string.add_string_to_job, appName);
                String title =context.getString(R.string.add_string_to_templates, name);
                // Unlike the message, the displayed title here comes from a fixed resource rather
                // than the composed name.
                setTitle(context.getString(R.string.teltalio_job_templates));
				DiagnosticResult result = new DiagnosticResult();
				result.setTitle(context.getString(R.string.teltalio_job_templates));
				boolean success = false;
				final ContentValues values = new ContentValues();
				values.put("page", "1");
				try {
					new ApiRequestBuilder().postWithParams(R.string.api_uri_jobtemplate_getall, values, "Diagnostics").getResponseJson();
					success = true;
				} catch (CodedException e) {
				}
				String msg;
				if (success) {
					msg = context.getString(R.string.are_ok, title);
				} else {
					msg = context.getString(R.string.are_not_ok, title);
				}
				result.setMessage(msg);
				result.setSuccess(success);
				return result;
			}
		};
	}
	
	
	public DiagnosticTask serverCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() {
				DiagnosticResult result = new DiagnosticResult();
				Context ctx = context;
				String title = ctx.getString(R.string.add_string_to_server, appName);
				setTitle(title);
				result.setTitle(title);
				boolean success = false;
				try {
					final ContentValues values = new ContentValues();
					// Asks the server for the current employee by ID, so this check also depends
					// on the employee supplied at construction.
					values.put("employee_id", String.valueOf(employee.getID()));
					new ApiRequestBuilder().postWithParams(R.string.api_uri_employee_get, values, "Diagnostics").getResponseJson();
					success = true;
				} catch (CodedException e) {
				}
				String msg;
				if (success) {
					msg = ctx.getString(R.string.is_ok, title);
				} else {
					msg = ctx.getString(R.string.is_not_ok, title);
				}
				result.setMessage(msg);
				result.setSuccess(success);
				return result;
			}
		};
	}
	
	public DiagnosticTask internetCheck() {
		return new DiagnosticTask() {
			@Override
			public DiagnosticResult call() {
				setTitle(context.getString(R.string.internet_test));
				DiagnosticResult result = new DiagnosticResult();
				boolean isOK = false;
				Context ctx = context;
				// The message starts as the OK text and changes only in the CodedException branch,
				// while the success flag comes from the return value of checkResponse.
				String msg = ctx.getString(R.string.internet_check_ok);
				try {
					ApiRequestBuilder builder = new ApiRequestBuilder();
					// Probes a fixed public URL rather than the app's own API, so this result
					// reflects general connectivity separately from the server check.
					isOK = builder.checkResponse("https://www.google.com", "Diagnostics");
				} catch (CodedException e) {
					e.printStackTrace();
					msg = ctx.getString(R.string.no_internet_internet_required);
				}
				result.setTitle(ctx.getString(R.string.internet_test));
				result.setMessage(msg);
				result.setSuccess(isOK);
				return result;
			}
		};
	}
}
