/*
 * Holds typed references to the ten required views of the meter_configuration_layout layout, under
 * a ConstraintLayout root. inflate creates the root unattached, optionally adds it to parent, and
 * passes it to bind. bind looks up the views in declaration order and builds the binding only if
 * every one is found; otherwise the id left from the last lookup names the missing resource in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

public final class MeterConfigurationLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addAccessConfiguration;

  @NonNull
  public final Spinner baudRateSpinner;

  @NonNull
  public final TextView baudRateTextView;

  @NonNull
  public final TextView mBusChannelsTextView;

  @NonNull
  public final TextView meterAccessTextView;

  @NonNull
  public final TextInputEditText meterIdentifierTextInputEditText;

  @NonNull
  public final TextInputLayout meterIdentifierTextInputLayout;

  @NonNull
  public final TextView meterIdentifierTextView;

  @NonNull
  public final TextView selectedAccessTextView;

  @NonNull
  public final Button testConfigButton;

  /**
   * The parameters follow bind's lookup order, and each is stored as-is in its matching public
   * final field.
   */
  private MeterConfigurationLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button addAccessConfiguration, @NonNull Spinner baudRateSpinner,
      @NonNull TextView baudRateTextView, @NonNull TextView mBusChannelsTextView,
      @NonNull TextView meterAccessTextView,
      @NonNull TextInputEditText meterIdentifierTextInputEditText,
      @NonNull TextInputLayout meterIdentifierTextInputLayout,
      @NonNull TextView meterIdentifierTextView, @NonNull TextView selectedAccessTextView,
      @NonNull Button testConfigButton) {
    this.rootView = rootView;
    this.addAccessConfiguration = addAccessConfiguration;
    this.baudRateSpinner = baudRateSpinner;
    this.baudRateTextView = baudRateTextView;
    this.mBusChannelsTextView = mBusChannelsTextView;
    this.meterAccessTextView = meterAccessTextView;
    this.meterIdentifierTextInputEditText = meterIdentifierTextInputEditText;
    this.meterIdentifierTextInputLayout = meterIdentifierTextInputLayout;
    this.meterIdentifierTextView = meterIdentifierTextView;
    this.selectedAccessTextView = selectedAccessTextView;
    this.testConfigButton = testConfigButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeterConfigurationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root itself, which bind casts to
    // ConstraintLayout.
    View root = inflater.inflate(LayoutResourceIds.meter_configuration_layout, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeterConfigurationLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step reassigns id before searching, and a null result breaks to the error path with
    // that id still set.
    missingId: {
      id = ViewIds.addAccessConfiguration;
      Button addAccessConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (addAccessConfiguration == null) {
        break missingId;
      }

      id = ViewIds.baudRateSpinner;
      Spinner baudRateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (baudRateSpinner == null) {
        break missingId;
      }

      id = ViewIds.baudRateTextView;
      TextView baudRateTextView = ViewBindings.findChildViewById(rootView, id);
      if (baudRateTextView == null) {
        break missingId;
      }

      // ViewIds.mBusChannelsTextView is also bound by MbusChannelSelectorDialogBinding; each
      // search stays below its own root, so the two layouts do not interfere.
      id = ViewIds.mBusChannelsTextView;
      TextView mBusChannelsTextView = ViewBindings.findChildViewById(rootView, id);
      if (mBusChannelsTextView == null) {
        break missingId;
      }

      id = ViewIds.meterAccessTextView;
      TextView meterAccessTextView = ViewBindings.findChildViewById(rootView, id);
      if (meterAccessTextView == null) {
        break missingId;
      }

      // The edit text and its TextInputLayout are looked up separately; the lookup searches all
      // descendants of rootView, so a view nested deeper is still found.
      id = ViewIds.meterIdentifierTextInputEditText;
      TextInputEditText meterIdentifierTextInputEditText = ViewBindings.findChildViewById(rootView, id);
      if (meterIdentifierTextInputEditText == null) {
        break missingId;
      }

      id = ViewIds.meterIdentifierTextInputLayout;
      TextInputLayout meterIdentifierTextInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (meterIdentifierTextInputLayout == null) {
        break missingId;
      }

      id = ViewIds.meterIdentifierTextView;
      TextView meterIdentifierTextView = ViewBindings.findChildViewById(rootView, id);
      if (meterIdentifierTextView == null) {
        break missingId;
      }

      id = ViewIds.selectedAccessTextView;
      TextView selectedAccessTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectedAccessTextView == null) {
        break missingId;
      }

      id = ViewIds.testConfigButton;
      Button testConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (testConfigButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; binding any other view type
      // throws ClassCastException.
      return new MeterConfigurationLayoutBinding((ConstraintLayout) rootView,
          addAccessConfiguration, baudRateSpinner, baudRateTextView, mBusChannelsTextView,
          meterAccessTextView, meterIdentifierTextInputEditText, meterIdentifierTextInputLayout,
          meterIdentifierTextView, selectedAccessTextView, testConfigButton);
    }
    // getResourceName turns the failing id into a name of the form package:id/entry for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
