package com.garreno.teltalio.activities.jobs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.SelectCustomerActivity;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Job;

import app.api.JobActions;
import app.data.store.DatabaseHelpers;

/**
 * Changes the company of the job in the "job_id" extra. The "customer" extra, a local customer
 * id, starts with that company chosen. OK saves the chosen company on the job (JobActions) and
 * closes.
 */
public class JobChangeCustomerActivity extends SelectCustomerActivity {

    private Job job;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        job = (Job) DatabaseHelpers.getDefaultHelper().getJobRuntimeDao().queryForId(getIntent().getIntExtra("job_id", 0));
        ((TextView) findViewById(R.id.jobChangeText)).setText(R.string.change_company);

        if (getIntent().hasExtra("customer")) {
            selectedCustomer = (Customer) DatabaseHelpers.getDefaultHelper().getCustomerRuntimeDao().queryForId(getIntent().getIntExtra("customer", 0));
            if (selectedCustomer != null) {
                ((TextView) findViewById(R.id.autoCustomer)).setText(selectedCustomer.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOK && job != null && selectedCustomer instanceof Customer) {
            JobActions.setJobCustomer(this, job, selectedCustomer);
            finish();
        } else {
            super.onClick(v);
        }
    }
}
