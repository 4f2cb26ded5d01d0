/*
 * Fills a form list adapter with the forms of one form status done by the given employee, read
 * from the local database. onPreExecute shows a progress dialog and clears the adapter. loadForms
 * then queries in the background and adds each form to the adapter on the UI thread. Finally
 * finish dismisses the dialog and refreshes the list. The activity and adapter are held through
 * weak references, and each step checks that the activity is still present and not finishing
 * before using it.
 */
package app.task;

import android.app.Activity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Form;
import com.garreno.teltalio.models.FormStatus;
import com.garreno.teltalio.utils.SelectArgUtils;
import app.adapters.FormListAdapter;
import app.dialog4.AppProgressDialog;
import app.data.store.DatabaseHelpers;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

/*
 * Loads the forms of a form status into the list adapter.
 *
 */
public class FormLoadTask extends BackgroundTask<Void, Object, Object> {

    /** @var AppProgressDialog */
    private AppProgressDialog progressDialog;

    /** @var WeakReference */
    protected WeakReference activityRef;

    /** @var WeakReference */
    private WeakReference listRef;

    /** @var FormStatus */
    private FormStatus formStatus;

    /** @var Employee */
    private Employee employee;

    /**
     * Pass in the activity, list adapter, employee, form status
     *
     * @param activity
     * @param listAdapter
     * @param employee
     * @param formStatus
     */
    public FormLoadTask(Activity activity, FormListAdapter listAdapter, Employee employee, FormStatus formStatus) {
        // Weak references mean the task itself does not keep the activity or the adapter alive
        // while it runs.
        this.activityRef = new WeakReference(activity);
        this.listRef = new WeakReference(listAdapter);
        this.formStatus = formStatus;
        this.employee = employee;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return loadForms(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The result is always null, because loadForms returns null on every path.
        finish((Integer) result);
    }

    @Override
    protected void onPreExecute() {
        Activity activity = ((Activity) activityRef.get());
        // A finishing activity is treated as gone, so no dialog is shown and the adapter is not
        // cleared.
        if (activity != null) {
            activity = activity.isFinishing() ? null : activity;
        }

        if (activity != null) {
            progressDialog = AppProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.loading_wait_TXT), true);
            ((FormListAdapter)listRef.get()).clear();
        }
        super.onPreExecute();
    }

    /*
     * Load all forms for the given form status.
     *
     * @param params
     * @return null
     */
    protected Integer loadForms(Void... params) {
        Activity activity = ((Activity) activityRef.get());
        if (activity != null) {
            activity = activity.isFinishing() ? null : activity;
        }

        List forms;
        if (activity != null) {
            // Get table data
        	QueryBuilder formQueryBuilder = DatabaseHelpers.getHelperForContext(activity.getApplicationContext()).getFormDao().queryBuilder();
            try {
                //  set where
                Where formWhere = formQueryBuilder.where();
                // Only forms with this status that were done by this employee match. Ordering by
                // _id descending lists the highest _id first.
                formWhere.eq("form_status_id", SelectArgUtils.objectSelectArg(formStatus.getID()))
                    .and()
                    .eq("done_by", SelectArgUtils.objectSelectArg(employee.getID()));
                formQueryBuilder.orderBy("_id", false);
                // perform query
                forms = formQueryBuilder.query();
                if (forms != null) {
                    for (int i = 0; i < forms.size(); i++) {
                        final Form form = (Form) forms.get(i);
                        if (form == null) {
                            continue;
                        }
                         // Each form is posted to the UI thread separately so the adapter is only
                         // changed there; the forms are added in query order.
                         activity.runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 // run the following in the UI thread
                                 FormListAdapter list = (FormListAdapter) listRef.get();
                                 list.addForm(form);
                             }
                         });
                    }
                }
                // Both exits return null. After an SQL failure the adapter keeps only what it held
                // after the earlier clear.
                return null;
            } catch (SQLException sql) {
                sql.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Check if the activity is still alive and remove the task handle.
     *
     * @param result
     */
    protected void finish(Integer result) {
        Activity activity = ((Activity) activityRef.get());
        if (activity != null) {
            activity = activity.isFinishing() ? null : activity;
        }

        // The dialog is dismissed and the list refreshed only while the activity is present and
        // not finishing.
        if (activity != null) {
            progressDialog.dismiss();
            FormListAdapter list = (FormListAdapter) listRef.get();
            list.notifyDataSetInvalidated();
        }

        try {
            // Clearing the reference drops the activity link once the task is done; the empty
            // catch ignores any failure from that call.
            activityRef.clear();
        } catch (Exception e) {
        }

        // The base class's onPostExecute runs last, after the dialog and the list have been
        // handled.
        super.onPostExecute(result);
    }

}
