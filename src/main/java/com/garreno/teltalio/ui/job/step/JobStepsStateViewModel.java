/*
 * Rebuilds a job's workflow stack and selected positions from a SavedStateHandle when the
 * ViewModel is created, and falls back to one starting bundle and no positions when nothing was
 * saved.
 */
package com.garreno.teltalio.ui.job.step;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;

public final class JobStepsStateViewModel extends ViewModel {

    private final SavedStateHandle savedStateHandle;

    // region Model
    private final MutableLiveData<Object> selectedWorkflow = new MutableLiveData<>();
    private final MutableLiveData<Collection<JobWorkflowBundle>> workflowStack = new MutableLiveData<>();
    private final MutableLiveData<Object> positionsLiveData = new MutableLiveData<>();
    private int selectedIndex = -1;
    private final ArrayDeque<Object> selectedPositions = new ArrayDeque<>();
    // endregion

    public JobStepsStateViewModel(final SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;

        selectedWorkflow.setValue(savedStateHandle.get("selectedWorkflow"));
        final ArrayDeque<JobWorkflowBundle> workflow = new ArrayDeque<>();
        // A null value under this key means no earlier state was saved; the stack then starts with
        // a single JobWorkflowBundle(0, 0), so it is never empty.
        Collection<JobWorkflowBundle> set = savedStateHandle.get("workflow_stack");
        if (set == null) {
            set = Collections.singletonList(new JobWorkflowBundle(0, 0));
        }
        workflow.addAll(set);
        this.workflowStack.setValue(workflow);

        Collection<Object> positions = savedStateHandle.get("selected_positions");
        if (positions == null) {
            positions = Collections.emptyList();
        }
        // ArrayDeque rejects null elements, so a saved positions collection that holds a null
        // makes this constructor throw.
        selectedPositions.addAll(positions);
    }
}
