/*
 * Stores a ProgressViewModel in the activity's locationLiveData field, so code outside the
 * activity can supply that dependency.
 */
package app.inject;

import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

import viewmodels2.ProgressViewModel;

public abstract class ToolbarActivityBinder {

    public static void bind(BaseLoggedInToolbarFragmentActivity activity, ProgressViewModel viewModel) {
        activity.locationLiveData = viewModel;
    }
}
