/*
 * Lists a project's notes from cursors supplied by JobProjectViewModel, in the same shape as the
 * files screen but without a file callback. onViewCreated observes getEmployeesData, runs
 * submitEmployeeSearch for the project_id argument and runs it again each time getCompanyLoader
 * emits; updateCursor hands each non-null cursor to the adapter and toggles the empty view.
 */
package app.project.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ProjectNotesAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Company;

import provider.ProjectNoteContract;

import viewmodels2.JobProjectViewModel;

public class ProjectNotesFragment extends BaseFragment {

    private Context context;
    private Company company;
    private JobProjectViewModel viewModel;
    private ProjectNotesAdapter adapter;

    private RecyclerView recyclerView;
    private View emptyView;

    private void updateCursor(Cursor cursor) {
        if (cursor != null) {
            adapter.setCursor(cursor);
            // Registers the cursor against the project note URI so the content resolver can notify
            // it when note data changes.
            cursor.setNotificationUri(context.getContentResolver(), ProjectNoteContract.projectNoteContentUri);
        }

        // The empty view shows only for an open cursor with 0 rows; a null or closed cursor leaves
        // it as it was.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void reloadNotes(int projectId, Boolean itemRemoved) {
        // Reruns the same search as the first load, for the current employee.
        viewModel.submitEmployeeSearch(projectId, getEmployee());
    }

    public static ProjectNotesFragment newInstance(int projectID) {
        ProjectNotesFragment fragment = new ProjectNotesFragment();

        Bundle bundle = new Bundle();
        // Read back in onViewCreated under the same key; with no arguments bundle, nothing is
        // loaded.
        bundle.putInt("project_id", projectID);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_notes, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.empty);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = getContext();
        company = getCompany();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with no cursor until the first search result arrives.
        adapter = new ProjectNotesAdapter(context, null);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            int projectId = bundle.getInt("project_id");
            // Fragment-scoped, so the same instance comes back after the view is recreated.
            viewModel = new ViewModelProvider(this).get(JobProjectViewModel.class);
            viewModel.getEmployeesData().observe(getViewLifecycleOwner(), cursor -> {
                updateCursor((Cursor) cursor);
            });
            viewModel.submitEmployeeSearch(projectId, getEmployee());

            // Each emission of this loader triggers a fresh search for the same project id.
            viewModel.getCompanyLoader().observe(getViewLifecycleOwner(), itemRemoved -> {
                reloadNotes(projectId, (Boolean) itemRemoved);
            });
        }
    }
}
