package app.inject;

import com.garreno.teltalio.activities.base.BaseProgressFragment;

import viewmodels2.ProgressViewModel;

public abstract class BaseProgressFragmentBinder {

    /**
     * Stores the view model as the fragment's messenger, replacing earlier values.
     */
    public static void bind(BaseProgressFragment fragment, ProgressViewModel messenger) {

        fragment.messenger = messenger;
    }
}
