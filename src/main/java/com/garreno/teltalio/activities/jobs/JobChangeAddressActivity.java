/*
 * The job is loaded from the local database once in onCreate. selectedAddress is the only state
 * onClick reads, and it is set either from the extra or by a tapped suggestion. OK does nothing
 * until both a job and an address are present, so the screen stays open.
 */
package com.garreno.teltalio.activities.jobs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.widgets.crm.address.AddressAutoCompleteTextViewRemote;

import app.api.JobActions;
import app.data.store.DatabaseHelpers;

/**
 * Changes the address of the job in the "job_id" extra. The "address" extra, a local address id,
 * starts with that address chosen. OK saves the chosen address on the job (JobActions) and
 * closes; Cancel closes.
 */
public class JobChangeAddressActivity extends BaseLoggedInActivity implements View.OnClickListener {

    private Job job;
    private Address selectedAddress;
    private AddressAutoCompleteTextViewRemote addressAutoComplete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_change_address_activity);
        // Without the extra the id is 0; if no job is found, job stays null and OK has no effect.
        job = (Job) DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(getIntent().getIntExtra("job_id", 0));
        ((TextView) findViewById(R.id.jobChangeText)).setText(R.string.change_address);

        addressAutoComplete = findViewById(R.id.autoAddress);
        addressAutoComplete.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Only a tapped suggestion sets the selection. Typing alone never changes
            // selectedAddress, so OK saves a picked or preloaded address even if the text was
            // edited afterwards.
            selectedAddress = (Address) addressAutoComplete.getAdapter().getItem(position);
            // This is the same text the preloaded address gets.
            addressAutoComplete.setText(selectedAddress.toString());
        });
        if (getIntent().hasExtra("address")) {
            selectedAddress = (Address) DatabaseHelpers.getDefaultHelper().getAddressRuntimeDao().queryForId(getIntent().getIntExtra("address", 0));
            // An unknown id leaves the field empty and no address chosen.
            if (selectedAddress != null) {
                addressAutoComplete.setText(selectedAddress.toString());
            }
        }
        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK) {
            if (selectedAddress != null && job != null) {
                // finish follows the call at once, and no result is set for the caller.
                JobActions.setJobAddress(this, job, selectedAddress);
                finish();
            }
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        }
    }
}
