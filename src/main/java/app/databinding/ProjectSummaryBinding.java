/*
 * Holds a ConstraintLayout root and the single ProjectView inside it. Either inflate overload
 * builds the layout and passes the root to bind, which throws naming the id if the ProjectView is
 * not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;
import com.garreno.teltalio.widgets.job.ProjectView;

public final class ProjectSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProjectView projectView;

  private ProjectSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProjectView projectView) {
    this.rootView = rootView;
    this.projectView = projectView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent the root gets no layout parameters
   * from a container, so sizing is left to whoever adds it later.
   */
  @NonNull
  public static ProjectSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProjectSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_project_summary, parent, false);
    if (attachToParent) {
      // Only reached with attachToParent true, which needs a non-null parent. The one-argument
      // overload always passes false, so it never gets here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProjectSummaryBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.projectView;
      ProjectView projectView = ViewBindings.findChildViewById(rootView, id);
      if (projectView == null) {
        break missingId;
      }

      return new ProjectSummaryBinding((ConstraintLayout) rootView, projectView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
