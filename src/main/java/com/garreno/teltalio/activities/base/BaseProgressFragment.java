/*
 * Shows and hides progress through the messenger view model, with the app name as title; messenger
 * must be assigned before either method runs.
 */
package com.garreno.teltalio.activities.base;

import com.garreno.teltalio.R;

import viewmodels2.ProgressViewModel;

public class BaseProgressFragment extends HiltOrmLiteBaseFragment {

    public ProgressViewModel messenger;

    protected void showMessage(int content) {
        messenger.showProgress(R.string.app_name, content);
    }

    protected void dismissProgress() {
        this.messenger.hideProgress();
    }

}
