package viewmodels2;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import adapters.JobStatusPagerAdapter;
import com.garreno.teltalio.utils.AppPreferences;

public class CurrentTabViewModel extends ViewModel {


    public int getCurrentTab(Context context) {
        // Returns a stored tab id, not an index. It is 1 when nothing has been saved.
        int currentTabId = AppPreferences.getScopedInt(context, "current_tab", 1);

        return currentTabId;
    }

    public void saveCurrentTab(Context context, int currentTabIndex) {
        // Saves the id mapped from the index, so the index must be valid for JobStatusPagerAdapter.tabIds.
        AppPreferences.saveScopedInt(context, "current_tab", JobStatusPagerAdapter.tabIds.get(currentTabIndex));
    }
}
