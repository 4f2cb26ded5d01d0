package com.garreno.teltalio.about;

import android.os.Bundle;

import app.about.LicenseListFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInFragmentActivity;

/**
 * Host the {@link LicenseListFragment}
 * in an activity, where the fragment will fill the activity view
 */
public class AboutPageActivity extends BaseLoggedInFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is added, because the fragment goes into
        // R.id.fragment_container from this layout.
        setContentView(R.layout.activity_fragment_container);
        LicenseListFragment licenseListFragment = new LicenseListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, licenseListFragment)
                .commit();
    }
}
