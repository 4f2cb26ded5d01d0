/*
 * Binds a contract detail layout whose root is a ConstraintLayout to its card, its contract name
 * text, its subcontractor list and its title. bind is the only way to build the binding, and it
 * takes a view the caller has already inflated. It looks up the four children in order and throws
 * a NullPointerException naming the first id it cannot find.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class ContractDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView contractCard;

  @NonNull
  public final TextView contractName;

  @NonNull
  public final RecyclerView subcontractorList;

  @NonNull
  public final TextView title;

  private ContractDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView contractCard, @NonNull TextView contractName,
      @NonNull RecyclerView subcontractorList, @NonNull TextView title) {
    this.rootView = rootView;
    this.contractCard = contractCard;
    this.contractName = contractName;
    this.subcontractorList = subcontractorList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout. The cast at the return throws ClassCastException
   * otherwise, but only after all four children have been found.
   */
  @NonNull
  public static ContractDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // Field names and ids differ here: contractCard comes from contractCardView and contractName
      // from contractNameTV, so searching by field name will not find the layout entries.
      id = R.id.contractCardView;
      CardView contractCard = ViewBindings.findChildViewById(rootView, id);
      if (contractCard == null) {
        break missingId;
      }

      id = R.id.contractNameTV;
      TextView contractName = ViewBindings.findChildViewById(rootView, id);
      if (contractName == null) {
        break missingId;
      }

      id = R.id.rv_subcontractorList;
      RecyclerView subcontractorList = ViewBindings.findChildViewById(rootView, id);
      if (subcontractorList == null) {
        break missingId;
      }

      // The title is looked up with the id declared in androidx.core's resources rather than the
      // app's own R, so the layout's title view must carry that id.
      id = androidx.core.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ContractDetailBinding((ConstraintLayout) rootView, contractCard, contractName,
          subcontractorList, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
