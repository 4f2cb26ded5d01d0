/*
 * Background task that accepts a job on the server while a progress dialog shows. onPreExecute
 * shows the dialog if the activity is still held, and doInBackground calls acceptJob, which
 * returns a result code. getResultMessage turns that code into text, and onAcceptResult dismisses
 * the dialog and passes the code to the base onPostExecute. The class is abstract, so subclasses
 * choose when to call the last two.
 */
package app.task;

import android.app.Activity;
import android.content.Context;

import app.api.JobActions;

import app.errors.CodedException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;

import java.lang.ref.WeakReference;

import app.dialog4.AppProgressDialog;

public abstract class AcceptJobTask extends BackgroundTask<Void, Boolean, Integer>
{
    /**
     * Held weakly; every read may yield null once the activity is gone, and getActivity passes
     * that null on.
     */
    private WeakReference activityRef;
    private AppProgressDialog progressDialog;
    private Job job;

    public AcceptJobTask(Activity activitys, Job job)
    {
        this.job = job;
        this.activityRef = new WeakReference<>(activitys);
    }

    @SuppressWarnings("unchecked")
	@Override
    protected Integer doInBackground(Void... params){
        return this.acceptJob(params);
    }

    @Override
    protected void onPreExecute()
    {
        try
        {
            Context context = (Activity)activityRef.get();
            if(context != null)
            {
                progressDialog = AppProgressDialog.show(
                        context,
                        context.getString(R.string.app_name),
                        context.getString(R.string.doing_first_to_accept), true);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        super.onPreExecute();
    }

    protected Integer acceptJob(Void... params)
    {
    	try {
            JobActions.submitJobStatus(job);
        	// The local status changes only after the submit returned without throwing.
        	job.updateJobStatusIDWithoutDirty(6);

        	return 0;
    	} catch(CodedException e) {
            // Codes: 0 accepted, 2 when the exception reports isTeltalioSource, 1 for any other
            // CodedException.
            if(e.isTeltalioSource()) {
                return 2;
            }
            else {
                return 1;
            }
    	}
    }

    protected Activity getActivity() {
        return (Activity)activityRef.get();
    }

    /**
     * Returns an empty string when the activity is gone.
     */
    protected String getResultMessage(Integer result)
    {
        Activity activity = (Activity)activityRef.get();
        String message = "";

        if(activity!=null)
        {
            switch(result)
            {
                case 0:
                    message = activity.getString(R.string.Accepted);
                    break;

                
                // Placed before case 2 but still matches only values other than 0 and 2, so code 1
                // gives the internet-connection message.
                default:
                    message = activity.getString(R.string.first_to_accept_internet_connection);
                    break;

                case 2:
                    message = activity.getString(R.string.first_to_accept_another_worker_accepted);
                    break;
            }
        }

        return message;

    }

    protected void onAcceptResult(Integer result)
    {
        try
        {
            // Caught because progressDialog stays null when onPreExecute found no activity or
            // failed to show it.
            progressDialog.dismiss();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        super.onPostExecute(result);
    }
}
