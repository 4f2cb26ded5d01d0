/*
 * Binds the views of the settings_security_fragment layout, whose root is a ScrollView, to typed
 * fields. inflate builds the layout and passes the root to bind. bind looks up seven children by
 * id in a fixed order and constructs the binding only when all of them are present; otherwise it
 * throws with the name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class SettingsSecurityFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button keyActionButton;

  @NonNull
  public final TextView keyActionDescription;

  @NonNull
  public final TextView keyActionText;

  @NonNull
  public final TextView keyInformation;

  /**
   * Typed as a plain View, so a view of any kind carrying this id satisfies the lookup.
   */
  @NonNull
  public final View line3;

  /**
   * This field holds the view with id relativeLayout7, and that view must be a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView securitySettingsHeader;

  private SettingsSecurityFragmentBinding(@NonNull ScrollView rootView,
      @NonNull Button keyActionButton, @NonNull TextView keyActionDescription,
      @NonNull TextView keyActionText, @NonNull TextView keyInformation, @NonNull View line3,
      @NonNull ConstraintLayout relativeLayout, @NonNull TextView securitySettingsHeader) {
    this.rootView = rootView;
    this.keyActionButton = keyActionButton;
    this.keyActionDescription = keyActionDescription;
    this.keyActionText = keyActionText;
    this.keyInformation = keyInformation;
    this.line3 = line3;
    this.relativeLayout = relativeLayout;
    this.securitySettingsHeader = securitySettingsHeader;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated ScrollView, not the parent, becomes the
    // binding's root; attaching is done afterwards only on request.
    View root = inflater.inflate(R.layout.settings_security_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsSecurityFragmentBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // Each lookup first stores its id in id, so breaking out of this block leaves id naming the
    // view that could not be found. The lookups run in declaration order, so only the first gap is
    // reported, even when several views are missing.
    missingId: {
      id = R.id.keyActionButton;
      Button keyActionButton = ViewBindings.findChildViewById(rootView, id);
      if (keyActionButton == null) {
        break missingId;
      }

      id = R.id.keyActionDescriptionTextView;
      TextView keyActionDescription = ViewBindings.findChildViewById(rootView, id);
      if (keyActionDescription == null) {
        break missingId;
      }

      id = R.id.keyActionTextView;
      TextView keyActionText = ViewBindings.findChildViewById(rootView, id);
      if (keyActionText == null) {
        break missingId;
      }

      id = R.id.keyInformationTextView;
      TextView keyInformation = ViewBindings.findChildViewById(rootView, id);
      if (keyInformation == null) {
        break missingId;
      }

      // This id is taken from androidx.core's R class, not the app's R.id. The layout's view
      // must carry that same id for the lookup to succeed.
      id = androidx.core.R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.relativeLayout7;
      ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.securitySettingsHeader;
      TextView securitySettingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (securitySettingsHeader == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the cast fails with ClassCastException if
      // the root is not a ScrollView.
      return new SettingsSecurityFragmentBinding((ScrollView) rootView, keyActionButton,
          keyActionDescription, keyActionText, keyInformation, line3, relativeLayout,
          securitySettingsHeader);
    }
    // Resolves the saved id to its full resource name, so the message identifies the missing view
    // by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
