/*
 * Binds the activity_crm_get_data layout, a ConstraintLayout holding a progress indicator, a name
 * TextView and a WebView. inflate always inflates without attaching, adds the root to parent only
 * when attachToParent is true, and then calls bind on the new root. bind checks the three children
 * in order and throws a NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CrmGetDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView, exposed under a public name.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final WebView webviewDetails;

  private CrmGetDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull CircularProgressIndicator progress,
      @NonNull TextView txtName, @NonNull WebView webviewDetails) {
    this.rootView = rootView;
    this.layout = layout;
    this.progress = progress;
    this.txtName = txtName;
    this.webviewDetails = webviewDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CrmGetDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take the root's layout parameters from parent
    // without adding the root to it. Adding is done explicitly below, so the binding always wraps
    // the inflated view, not parent.
    View root = inflater.inflate(R.layout.activity_crm_get_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CrmGetDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself serves as layout, so no lookup is needed. If rootView is not a
      // ConstraintLayout, the cast throws ClassCastException before any child is searched.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      // The progress field is read from the id progress_circular.
      id = R.id.progress_circular;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.webviewDetails;
      WebView webviewDetails = ViewBindings.findChildViewById(rootView, id);
      if (webviewDetails == null) {
        break missingId;
      }

      return new CrmGetDataBinding((ConstraintLayout) rootView, layout, progress, txtName,
          webviewDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
