/*
 * Inflates a layout holding a search field, a RecyclerView and a confirm button, and keeps all
 * three along with the ConstraintLayout root. inflate builds the view tree and then calls bind,
 * which stops at the first missing view and throws with that view's name. A returned binding
 * therefore always has every field non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class ContractListFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RecyclerView contractList;

  @NonNull
  public final EditText searchContract;

  private ContractListFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull RecyclerView contractList, @NonNull EditText searchContract) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.contractList = contractList;
    this.searchContract = searchContract;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets parent supply layout parameters for the
    // root. Attaching happens separately below, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.fragment_list_of_contract, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContractListFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    // Lookups run in a fixed order and stop at the first null. For example, if the RecyclerView is
    // absent, id still holds R.id.contractListRV at the break, and the message names that
    // resource.
    missingId: {
      id = R.id.confirmContractForFilter;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.contractListRV;
      RecyclerView contractList = ViewBindings.findChildViewById(rootView, id);
      if (contractList == null) {
        break missingId;
      }

      id = R.id.searchContractET;
      EditText searchContract = ViewBindings.findChildViewById(rootView, id);
      if (searchContract == null) {
        break missingId;
      }

      return new ContractListFragmentBinding((ConstraintLayout) rootView, confirmButton, contractList,
          searchContract);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
