/*
 * Binds a layout with a search field, a RecyclerView and a confirm button under a ConstraintLayout
 * root, in the same shape as the contract list binding but with its own ids. inflate builds the
 * tree and passes the root to bind. bind finds the three views in order and throws naming the
 * first missing one.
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

public final class SubContractListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final EditText searchSubContract;

  @NonNull
  public final RecyclerView subContractList;

  private SubContractListBinding(@NonNull ConstraintLayout rootView, @NonNull Button confirmButton,
      @NonNull EditText searchSubContract, @NonNull RecyclerView subContractList) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.searchSubContract = searchSubContract;
    this.subContractList = subContractList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubContractListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment to parent happens after inflation, so bind always receives the inflated root.
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_list_of_sub_contract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubContractListBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // Checks run in order: confirm button, search field, list. If both the search field and the
      // list are missing, the message names only searchSubContractET, because the block exits at
      // the first null.
      id = R.id.confirmSubContractForFilter;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.searchSubContractET;
      EditText searchSubContract = ViewBindings.findChildViewById(rootView, id);
      if (searchSubContract == null) {
        break missingId;
      }

      id = R.id.subContractListRV;
      RecyclerView subContractList = ViewBindings.findChildViewById(rootView, id);
      if (subContractList == null) {
        break missingId;
      }

      // Arguments pass the search field before the list, the order the constructor declares them
      // in.
      return new SubContractListBinding((ConstraintLayout) rootView, confirmButton,
          searchSubContract, subContractList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
