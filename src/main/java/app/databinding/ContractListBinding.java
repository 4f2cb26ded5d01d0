/*
 * Binds a ConstraintLayout-rooted contract list layout to its RecyclerView and its title view.
 * bind looks both up in order, throws a NullPointerException naming the first missing id, and
 * otherwise wraps the root together with both children.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class ContractListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView contractList;

  @NonNull
  public final TextView title;

  private ContractListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView contractList, @NonNull TextView title) {
    this.rootView = rootView;
    this.contractList = contractList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The RecyclerView is exposed as contractList but is declared in the layout as
      // rv_contractList.
      id = R.id.rv_contractList;
      RecyclerView contractList = ViewBindings.findChildViewById(rootView, id);
      if (contractList == null) {
        break missingId;
      }

      // As in the contract detail binding, the title uses androidx.core's R.id.title rather than
      // an app id.
      id = androidx.core.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs last, so a root of the wrong type shows up as a ClassCastException only when
      // both children exist.
      return new ContractListBinding((ConstraintLayout) rootView, contractList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
