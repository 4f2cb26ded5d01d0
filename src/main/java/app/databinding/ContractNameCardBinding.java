/*
 * Wraps a CardView root and its single contract name TextView. bind finds the text by
 * R.id.contractNameTV and throws a NullPointerException naming that id if it is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class ContractNameCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView contractName;

  private ContractNameCardBinding(@NonNull CardView rootView, @NonNull TextView contractName) {
    this.rootView = rootView;
    this.contractName = contractName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContractNameCardBinding bind(@NonNull View rootView) {
    // With only one lookup there is no labeled block; the id is written out twice instead, so both
    // references must change together.
    TextView contractName = ViewBindings.findChildViewById(rootView, R.id.contractNameTV);
    if (contractName == null) {
      String missingId = rootView.getResources().getResourceName(R.id.contractNameTV);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The CardView cast comes after the lookup, so a root that is not a CardView but does hold the
    // text still throws ClassCastException.
    return new ContractNameCardBinding((CardView) rootView, contractName);
  }
}
