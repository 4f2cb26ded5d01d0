/*
 * Shows one project as four tabs (summary, jobs, files, notes), each placed in fragment_container
 * through the child fragment manager. newInstance puts the project id in the arguments;
 * onViewCreated loads the project from a local query, builds the tabs, shows the summary and
 * starts a silent background sync. The menu's sync item runs the same worker but reports success
 * or failure in a snackbar. If loading fails, the exception is printed and the host activity is
 * finished.
 */
package com.garreno.teltalio.projects.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.query.JobProjectQuery;
import com.garreno.teltalio.tasks.SyncProjectWorker;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import app.project.ui.ProjectFilesFragment;
import app.project.ui.ProjectNotesFragment;
import app.project.ui.ProjectSummaryFragment;

public class ProjectViewFragment extends ProjectFragmentHiltBase implements TabLayout.OnTabSelectedListener {

    private TabLayout tabLayout;
    /**
     * Loaded in onViewCreated; tab switching and syncing read its id, so both depend on that load
     * having succeeded.
     */
    private Project project;
    /**
     * Called on every state change of the work. Only SUCCEEDED and FAILED can show a message, and
     * only when the flag is set; other states, such as running or cancelled, do nothing.
     */
    private void onSyncResult(boolean showSuccessMessage, WorkInfo workinfo) {
        if (workinfo != null && workinfo.getState() == WorkInfo.State.SUCCEEDED) {
            if (getView() != null) {
                View view = getView().findViewById(R.id.fragment_container);
                if (showSuccessMessage) {
                    Snackbar snackbar = Snackbar.make(view, R.string.project_updated, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        } else if (workinfo != null && workinfo.getState() == WorkInfo.State.FAILED) {
            if (getView() != null) {
                View view = getView().findViewById(R.id.fragment_container);
                if (showSuccessMessage) {
                    Snackbar snackbar = Snackbar.make(view, R.string.project_failed_to_sync, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
            }
        }
    }

    /**
     * The id is stored under "project_id", the key onViewCreated reads back.
     */
    public static ProjectViewFragment newInstance(int projectId) {
        ProjectViewFragment fragment = new ProjectViewFragment();
        Bundle args = new Bundle();
        args.putInt("project_id", projectId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Observing with the view lifecycle owner means results arriving after the view is destroyed
     * are not delivered.
     */
    private void syncProject(boolean showSuccess) {
        Data.Builder builder = new Data.Builder();
        builder.putInt("project_id", project.getId());
        OneTimeWorkRequest syncProjectsRequest = new OneTimeWorkRequest.Builder(SyncProjectWorker.class)
                .setInputData(builder.build())
                .build();

        WorkManager.getInstance(requireActivity()).enqueue(syncProjectsRequest);
        WorkManager.getInstance(requireActivity()).getWorkInfoByIdLiveData(syncProjectsRequest.getId())
                .observe(this.getViewLifecycleOwner(), workinfo -> onSyncResult(showSuccess, workinfo));

    }

    /**
     * Tabs are added only when none exist, so a rebuilt view does not duplicate tabs or register
     * the listener twice. The tab order here must match the positions handled in onTabSelected.
     */
    private void setupTabs() {
        if (tabLayout != null) {

            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            if (tabLayout.getTabCount() == 0) {
                tabLayout.addTab(tabLayout.newTab().setText(R.string.summary_title));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.jobs_title));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.files_title));
                tabLayout.addTab(tabLayout.newTab().setText(R.string.notes_title));
                tabLayout.addOnTabSelectedListener(this);
            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_view, container, false);
        tabLayout = view.findViewById(R.id.projectTabLayout);
        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();

        // Position 1 gets the whole Project object; the other tabs get only its id.
        // commitAllowingStateLoss lets a replace made after state is saved go through, but the
        // change can be lost on restore.
        switch (position) {
            case 0:
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, ProjectSummaryFragment.newInstance(project.getId()))
                        .commitAllowingStateLoss();
                break;
            case 1:
                this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, ProjectJobsFragment.newInstance(project))
                        .commitAllowingStateLoss();
                break;
            case 2:
                this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, ProjectFilesFragment.newInstance(project.getId()))
                        .commitAllowingStateLoss();
                break;
            case 3:
                this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_container, ProjectNotesFragment.newInstance(project.getId()))
                        .commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            int projectId = args.getInt("project_id");
            JobProjectQuery jobProjectQuery = new JobProjectQuery(this.getCompany());
            try {
                // A null result also ends in the catch block, because project.getId() below would
                // throw.
                project = jobProjectQuery.getProjectById(projectId);
                setupTabs();
                // The first tab is auto-selected before the listener is added, so onTabSelected is
                // not called for it; the summary is therefore placed here directly.
                this.getChildFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, ProjectSummaryFragment.newInstance(project.getId()))
                        .commit();
                // The first sync runs silently; only a sync from the menu shows its result.
                syncProject(false);
            } catch (Exception e) {
                e.printStackTrace();
                Activity activity = this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    private final MenuProvider menuProvider = new MenuProvider() {
        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.project_view_menu, menu);
        }

        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            int id = menuItem.getItemId();

            // A manual sync passes true so the outcome is reported to the user.
            if (id == R.id.menu_sync) {
                syncProject(true);
                return true;
            }
            return false;
        }

    };
}
