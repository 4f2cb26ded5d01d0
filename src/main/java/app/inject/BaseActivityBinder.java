package app.inject;

import com.garreno.teltalio.activities.base.BaseProgressFragment;

import viewmodels2.ProgressViewModel;

public abstract class BaseActivityBinder {

    /**
     * Stores the view model as the activity's messenger, replacing earlier values.
     */
    public static void bind(BaseProgressFragment activity, ProgressViewModel messenger) {

        activity.messenger = messenger;
    }
}
