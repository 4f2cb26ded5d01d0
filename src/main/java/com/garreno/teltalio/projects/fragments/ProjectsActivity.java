package com.garreno.teltalio.projects.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.garreno.teltalio.R;

/**
 * An activity that shows the project list, or the detail of a single project
 * when a project id is passed in the intent extras.
 */
public class ProjectsActivity extends ProjectsActivityHiltBase {
  private FragmentManager fragmentManager;

  /**
   * Replaces whatever is in fragment_container, so only one list or detail fragment is shown at a
   * time.
   */
  private void showProjectFragment(Bundle arguments) {
    // list or detail fragment
    if (arguments != null && arguments.containsKey("project_id")) {
      // display the detail view for the given project id
      int projectId = arguments.getInt("project_id");
      // The detail path can run from onNewIntent, so this commit tolerates state already being
      // saved; the list path uses commit(), which does not.
      fragmentManager.beginTransaction().replace(R.id.fragment_container, ProjectViewFragment.newInstance(projectId)).commitAllowingStateLoss();
    } else {
      //show project list
      fragmentManager.beginTransaction().replace(R.id.fragment_container, ProjectListFragment.newInstance()).commit();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_list);
    fragmentManager = getSupportFragmentManager();
    setupToolbar();

    //determine if selected project passed to activity
    Intent callerIntent = getIntent();
    Bundle arguments = callerIntent.getExtras();

    //arguments can be null for project list
    showProjectFragment(arguments);

  }

  @Override
  public void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
    // Stored so later getIntent() calls see the new extras rather than the launch intent's.
    setIntent(newIntent);
    Bundle bundle = getIntent().getExtras();
    showProjectFragment(bundle);
  }
}
