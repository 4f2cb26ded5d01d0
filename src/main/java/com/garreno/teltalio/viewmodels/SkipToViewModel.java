package com.garreno.teltalio.viewmodels;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.JobWorkflow;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.store.DatabaseHelpers;
import viewmodels2.ProcessState;
import viewmodels2.StatefulViewModel;

/**
 * A "skipto" question step: of the job's workflows made from the given template workflow ids,
 * the chosen one becomes active and the others inactive, off the main thread. stateData goes
 * PROCESSING, then COMPLETED, or ERROR on a database failure.
 */
public class SkipToViewModel extends StatefulViewModel {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void skipToStep(int jobId, int orderNumber, int selectedWorkflowId, List workflowIds) {
        getStateData().setValue(ProcessState.PROCESSING);
        executor.execute(() -> {
            try {
                DatabaseHelper helper = DatabaseHelpers.getDefaultHelper();
                for (Object id : workflowIds) {
                    QueryBuilder<JobWorkflow, Integer> builder = helper.getJobWorkflowDao().queryBuilder();
                    builder.where().eq("job_id", jobId).and().eq("template_workflow_id", id);
                    JobWorkflow workflow = builder.queryForFirst();
                    if (workflow != null) {
                        workflow.setActive(((Integer) id) == selectedWorkflowId);
                        helper.getJobWorkflowDao().update(workflow);
                    }
                }
                getStateData().postValue(ProcessState.COMPLETED);
            } catch (Exception e) {
                e.printStackTrace();
                getStateData().postValue(ProcessState.ERROR);
            }
        });
    }

    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
