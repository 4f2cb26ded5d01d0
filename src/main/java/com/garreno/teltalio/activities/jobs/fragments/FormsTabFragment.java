/*
 * Inflates the fragment_form layout as its view. Each time its menu visibility is set to true, it
 * launches the FormsTab activity.
 */
package com.garreno.teltalio.activities.jobs.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.FormsTab;

public class FormsTabFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_form, container, false);

        return v;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // Every call with true starts the activity again, so repeated visibility changes launch it
        // repeatedly.
        if (visible) {

            // Fragment is visible
            Intent formIntent = new Intent(Teltalio.getAppContext(), FormsTab.class);
            // NEW_TASK is needed because the launch uses the application context rather than an
            // activity.
            formIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Teltalio.getAppContext().startActivity(formIntent);
        }

    }
}
