/*
 * Builds a new form from a chosen template in the background, then opens it. onPreExecute shows a
 * progress dialog only when the activity is held and not finishing. createForm runs Form.Create on
 * the first template and returns 0 on success or 1 on failure. onFormCreated dismisses the dialog,
 * then either stores the new form's id and starts the form screen or shows an error dialog. The
 * form field carries the created form from the worker thread to the main thread.
 */
package app.task;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.FormsTab;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.utils.AppPreferences;

import app.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import app.dialog4.AppProgressDialog;

public class CreateFormFromTemplateTask extends BackgroundTask<FormTemplate, Integer, Integer>
{
    private Employee employee;
    private WeakReference activityRef;
    private AppProgressDialog progressDialog;
    private Form form;

    public CreateFormFromTemplateTask(Activity activity, Employee employee)
    {
        activityRef = new WeakReference(activity);
        this.employee = employee;
    }

    @Override
    protected Integer doInBackground(FormTemplate... params)
    {
        return createForm(params);
    }

    @Override
    protected void onPostExecute(Integer code)
    {
        onFormCreated(code);
    }

    @Override
    protected void onPreExecute()
    {
        Activity activity = (Activity)activityRef.get();

        if(activity != null &&
                !activity.isFinishing())
        {
            String message = activity.getString(R.string.loading_wait_TXT);
            progressDialog = AppProgressDialog.show(
                    activity,
                    activity.getString(R.string.app_name), message, true);
        }

        super.onPreExecute();
    }

    protected Integer createForm(FormTemplate... params)
    {
        // Only the first argument is read; an empty array throws here.
        FormTemplate formTemplate = (FormTemplate)params[0];
        
        // False for a null template, which therefore yields 1.
        if(formTemplate instanceof FormTemplate)
        {
            try
            {
                this.form = Form.Create(formTemplate, employee);
                return 0;
            }
            catch(SQLException ignored)
            {}
        }

        return 1;
    }

    protected void onFormCreated(Integer code)
    {
        Activity activity = (Activity)activityRef.get();

        // When the activity is gone or finishing, no dialog is touched and no screen is opened.
        if(activity != null &&
                !activity.isFinishing())
        {
            progressDialog.dismiss();
            switch(code)
            {
                // Reached only for codes other than 0 and 1, which createForm does not return.
                default: 
                    break;

                case 0:
                	AppPreferences.setCurrentFormId(activity, form.getID());
                	activity.startActivity(FormsTab.createFormIntent(form, 2));
                	break;

                case 1:
                    String message = "The form could not be created, an error occured";
                    DialogUtils.createErrorDialog(activity, message).show();
                    break;
            }
        }

        // Runs whether or not the activity is still there.
        super.onPostExecute(code);
    }
}
