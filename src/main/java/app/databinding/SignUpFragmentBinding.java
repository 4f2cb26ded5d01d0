/*
 * Binds a ScrollView layout holding two text views and an image view. inflate creates the tree and
 * hands its root to bind. bind finds the three views by id in order and either builds the binding
 * or throws naming the first id it could not resolve.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class SignUpFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView infoTextBottom;

  @NonNull
  public final TextView infoTextTop;

  @NonNull
  public final ImageView promoImage;

  private SignUpFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView infoTextBottom,
      @NonNull TextView infoTextTop, @NonNull ImageView promoImage) {
    this.rootView = rootView;
    this.infoTextBottom = infoTextBottom;
    this.infoTextTop = infoTextTop;
    this.promoImage = promoImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while leaving attachment off gives the root its layout parameters but lets
    // bind run before the view joins parent. A null parent with attachToParent true throws at
    // addView.
    View root = inflater.inflate(R.layout.fragment_sign_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignUpFragmentBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      // These two ids have the same names as ones in RequestDemoBinding. Each lookup only searches
      // under this binding's own root, so one layout's views are never picked up by the other's
      // binding.
      id = R.id.infoTextBottom;
      TextView infoTextBottom = ViewBindings.findChildViewById(rootView, id);
      if (infoTextBottom == null) {
        break missingId;
      }

      id = R.id.infoTextTop;
      TextView infoTextTop = ViewBindings.findChildViewById(rootView, id);
      if (infoTextTop == null) {
        break missingId;
      }

      id = R.id.promoImage;
      ImageView promoImage = ViewBindings.findChildViewById(rootView, id);
      if (promoImage == null) {
        break missingId;
      }

      return new SignUpFragmentBinding((ScrollView) rootView, infoTextBottom, infoTextTop, promoImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
