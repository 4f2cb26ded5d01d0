package viewmodels;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.utils.AppPreferences;

/**
 * Remembers the job status tab last selected, stored as its status id under "current_tab" (the key
 * JobIntents.currentTabIntent reads).
 */
public class JobTabViewModel extends ViewModel {

    /** The stored status id; 1 (new jobs) when none was stored. */
    public int getTabStatusId(Context context) {
        return AppPreferences.getScopedInt(context, "current_tab", 1);
    }

    public void setTabIndex(Context context, int position) {
        AppPreferences.saveScopedInt(context, "current_tab", JobStatus.sStatuses.get(position));
    }
}
