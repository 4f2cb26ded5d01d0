/*
 * Copies an existing Form into a new one in the background and opens the copy. A progress dialog
 * shows only if the activity is alive and not finishing at start. createForm passes the first
 * argument to Form.Create with the employee and gives 0 when that returns, 1 otherwise. On the
 * main thread, onFormCreated dismisses the dialog, saves the new id as the current form and opens
 * it, or shows an error dialog. The created form is kept in a field between the two threads.
 */
package app.task;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.FormsTab;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.utils.AppPreferences;

import app.dialog.DialogUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;

import app.dialog4.AppProgressDialog;

public class CreateFormTask extends BackgroundTask<Form, Integer, Integer>
{
    private Employee employee;
    private WeakReference activityRef;
    private AppProgressDialog progressDialog;
    private Form form;

    public CreateFormTask(Activity activity, Employee employee)
    {
        activityRef = new WeakReference(activity);
        this.employee = employee;
    }

    @Override
    protected Integer doInBackground(Form... params)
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

    protected Integer createForm(Form... params)
    {
        // Reads only the first argument; an empty array throws here.
        Form form = (Form)params[0];

        // A null argument fails this check and gives code 1.
        if(form instanceof Form)
        {
            try
            {
                // The field is set only when Create returns; a SQLException leaves it unchanged.
                this.form = Form.Create(form, employee);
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

        // Nothing is dismissed or opened once the activity is gone or finishing.
        if(activity != null &&
                !activity.isFinishing())
        {
            progressDialog.dismiss();
            switch(code)
            {
                // Only codes other than 0 and 1 land here, and createForm returns neither.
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
