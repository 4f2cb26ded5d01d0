/*
 * Holds typed references to the fragment_meter_config layout's save and cancel buttons and its
 * MeterConfigurationView, under a ConstraintLayout root. inflate creates the root unattached,
 * optionally adds it to parent, and passes it to bind. bind looks up the three views in order and
 * throws NullPointerException naming the first missing resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;
import teltalio.edm.com.smartmeter.ui.fragments.views.MeterConfigurationView;

public final class MeterConfigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final MeterConfigurationView meterConfigurationView;

  @NonNull
  public final Button saveButton;

  /**
   * The parameter order (save, cancel, view) differs from the field order, but each value is
   * assigned by name; bind passes them in lookup order.
   */
  private MeterConfigBinding(@NonNull ConstraintLayout rootView, @NonNull Button saveButton,
      @NonNull Button cancelButton, @NonNull MeterConfigurationView meterConfigurationView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.meterConfigurationView = meterConfigurationView;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeterConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResourceIds.fragment_meter_config, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeterConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // The save button is looked up first under ViewIds.SaveButton, so a layout missing all three
      // views reports that id.
      id = ViewIds.SaveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ViewIds.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = ViewIds.meterConfigurationView;
      // The lookup is generic, so a view of another class under this id fails with
      // ClassCastException at this assignment rather than returning null.
      MeterConfigurationView meterConfigurationView = ViewBindings.findChildViewById(rootView, id);
      if (meterConfigurationView == null) {
        break missingId;
      }

      return new MeterConfigBinding((ConstraintLayout) rootView, saveButton, cancelButton,
          meterConfigurationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
