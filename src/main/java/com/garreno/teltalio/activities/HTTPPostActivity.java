package com.garreno.teltalio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.models.JobWorkflow;

import app.data.store.DatabaseHelpers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs an "httppost" step: posts to the URL held in the step's action values (job fields filled
 * in) and returns the response body as "result". The step is a job workflow ("job_workflow_id")
 * or a form field ("form_field_id"); its id goes along as a form parameter. A failed post returns
 * RESULT_CANCELED.
 */
public class HTTPPostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));

        Intent intent = getIntent();
        final FormBody.Builder body = new FormBody.Builder();
        final String url;
        if (intent.hasExtra("job_workflow_id")) {
            int id = intent.getIntExtra("job_workflow_id", 0);
            JobWorkflow step = DatabaseHelpers.getDefaultHelper().getJobWorkflowDao().queryForId(id);
            url = step == null ? null : step.getActionValuesWithJobFields();
            body.add("job_workflow_id", String.valueOf(id));
        } else {
            int id = intent.getIntExtra("form_field_id", 0);
            FormField step = DatabaseHelpers.getDefaultHelper().getFormFieldDao().queryForId(id);
            url = step == null ? null : step.getActionValuesWithJobFields();
            body.add("form_field_id", String.valueOf(id));
        }

        new Thread(() -> {
            String result = null;
            try {
                Request request = new Request.Builder().url(url.trim()).post(body.build()).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        result = response.body().string();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String value = result;
            runOnUiThread(() -> {
                if (value != null) {
                    setResult(RESULT_OK, new Intent().putExtra("result", value));
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            });
        }).start();
    }
}
