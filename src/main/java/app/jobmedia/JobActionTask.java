package app.jobmedia;

import android.app.Activity;
import android.view.View;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.utils.MessageUtils;

import app.task.AcceptJobTask;

/**
 * Accepts a first-to-accept job through the server (AcceptJobTask) and tells the user whether it
 * was theirs, taken by another worker, or could not be sent; then the activity's menu is bound
 * again for the job's status, and once the server has accepted, the steps page's Accept Job and
 * Reject Job buttons go.
 */
public class JobActionTask extends AcceptJobTask {

    public JobActionTask(Activity activity, Job job) {
        super(activity, job);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onAcceptResult(result);
        Activity activity = getActivity();
        if (activity != null) {
            MessageUtils.showToast(activity, getResultMessage(result));
            activity.invalidateOptionsMenu();
            View accept = activity.findViewById(R.id.acceptJobButton);
            if (result == 0 && accept != null) {
                accept.setVisibility(View.GONE);
                activity.findViewById(R.id.rejectJobButton).setVisibility(View.GONE);
            }
        }
    }
}
