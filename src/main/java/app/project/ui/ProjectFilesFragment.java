/*
 * Shows a project's files in a RecyclerView fed by cursors from JobProjectViewModel and opens a
 * tapped file in an external viewer. onCreateView finds the list and the empty view;
 * onViewCreated, which depends on those, sets up the adapter, observes the assets cursor, submits
 * the first search for the project_id argument and resubmits it each time the secondary loader
 * emits. Without an arguments bundle no view model is created and the list stays empty.
 */
package app.project.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.ProjectFilesAdapter;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.SystemUtils;

import app.filter.FileSelectListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.activation.MimetypesFileTypeMap;

import provider.ProjectFileContract;

import viewmodels2.JobProjectViewModel;

public class ProjectFilesFragment extends BaseFragment implements FileSelectListener {
    /**
     * Set in onViewCreated; updateCursor and onFileSelected rely on it, so they need that method
     * to have run.
     */
    private Context context;
    private Company company;
    private JobProjectViewModel viewModel;
    private ProjectFilesAdapter adapter;

    private RecyclerView recyclerView;
    private View emptyView;

    private void updateCursor(Cursor cursor) {
        // A null cursor leaves the adapter and the empty view as they were. The notification URI
        // lets the content resolver notify this cursor when project file data changes.
        if (cursor != null) {
            adapter.setCursor(cursor);
            cursor.setNotificationUri(context.getContentResolver(), ProjectFileContract.projectFileContentUri);
        }

        // Example: an open cursor with 0 rows shows the empty view and one with 3 rows hides it; a
        // closed cursor is still handed to the adapter but leaves the empty view untouched.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    private void reloadFiles(int projectId, Boolean itemRemoved) {
        // Reruns the same asset search as the first load in onViewCreated, for the current
        // employee.
        viewModel.submitAssetSearch(projectId, getEmployee());
    }

    public static ProjectFilesFragment newInstance(int projectID) {
        ProjectFilesFragment fragment = new ProjectFilesFragment();

        Bundle bundle = new Bundle();
        // The id goes into the arguments bundle so it is there again when the fragment is
        // recreated; onViewCreated reads it back under the same key.
        bundle.putInt("project_id", projectID);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onFileSelected(File file) {
        try {
            // From API 26 the type is probed through java.nio.file; earlier versions look it up by
            // file name in MimetypesFileTypeMap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    // probeContentType returns null when it can't tell the type, and that null is
                    // passed straight to createViewFileIntent.
                    String fileType = Files.probeContentType(Paths.get(file.getPath()));
                    Intent intent = SystemUtils.IntentHelper.createViewFileIntent(context, file, fileType);
                    context.startActivity(intent);
                } catch (IOException e) {
                    // An IOException while probing is only printed: no viewer opens and no toast
                    // is shown.
                    e.printStackTrace();
                }
            } else {
                MimetypesFileTypeMap fileNameMap = new MimetypesFileTypeMap();
                String fileType = fileNameMap.getContentType(file.getName());
                Intent intent = SystemUtils.IntentHelper.createViewFileIntent(context, file, fileType);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            // Any other exception, such as no activity able to open the file, ends here with the
            // not-found toast.
            MessageUtils.showToast(context, context.getString(R.string.activity_not_found_message));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_files, container, false);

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

        // Starts with no cursor; data arrives later through updateCursor. Passing this makes
        // onFileSelected the adapter's file callback.
        adapter = new ProjectFilesAdapter(context, null, this);
        recyclerView.setAdapter(adapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            int projectId = bundle.getInt("project_id");
            // Scoped to the fragment, so the same view model survives the view being destroyed and
            // recreated.
            viewModel = new ViewModelProvider(this).get(JobProjectViewModel.class);
            // Observers are bound to the view lifecycle, so they stop with the view and are added
            // again in the next onViewCreated.
            viewModel.getAssetsData().observe(getViewLifecycleOwner(), cursor -> {
                updateCursor((Cursor) cursor);
            });
            viewModel.submitAssetSearch(projectId, getEmployee());

            viewModel.getSecondaryLoader().observe(getViewLifecycleOwner(), itemRemoved -> {
                reloadFiles(projectId, (Boolean) itemRemoved);
            });
        }
    }
}
