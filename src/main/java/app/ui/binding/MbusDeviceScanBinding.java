/*
 * Holds typed references to the seven required views of the fragment_mbus_device_scan layout,
 * rooted in a ConstraintLayout. inflate creates the root unattached, so parent only supplies
 * layout params, then adds it when asked and passes it to bind. bind checks each view in a fixed
 * order and returns a binding only when every lookup succeeds; otherwise it throws
 * NullPointerException naming the first missing resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

public final class MbusDeviceScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final MaterialButton mbusScanButton;

  @NonNull
  public final MaterialButton meterConfigurationButton;

  @NonNull
  public final TextView meterConfigurationLabelTextView;

  @NonNull
  public final TextView meterConfigurationTextView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ProgressBar scanProgressBar;

  /**
   * The parameters follow bind's lookup order, and each one is stored unchanged in the field of
   * the same name.
   */
  private MbusDeviceScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyTextView, @NonNull MaterialButton mbusScanButton,
      @NonNull MaterialButton meterConfigurationButton,
      @NonNull TextView meterConfigurationLabelTextView,
      @NonNull TextView meterConfigurationTextView, @NonNull RecyclerView recyclerView,
      @NonNull ProgressBar scanProgressBar) {
    this.rootView = rootView;
    this.emptyTextView = emptyTextView;
    this.mbusScanButton = mbusScanButton;
    this.meterConfigurationButton = meterConfigurationButton;
    this.meterConfigurationLabelTextView = meterConfigurationLabelTextView;
    this.meterConfigurationTextView = meterConfigurationTextView;
    this.recyclerView = recyclerView;
    this.scanProgressBar = scanProgressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MbusDeviceScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, not parent, which is what
    // bind expects.
    View root = inflater.inflate(LayoutResourceIds.fragment_mbus_device_scan, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MbusDeviceScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // ViewIds.emptyTextView and ViewIds.recyclerView are also used by ListViewBinding; each
      // lookup searches only below its own rootView, so the shared ids do not clash.
      id = ViewIds.emptyTextView;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = ViewIds.mbusScanButton;
      MaterialButton mbusScanButton = ViewBindings.findChildViewById(rootView, id);
      if (mbusScanButton == null) {
        break missingId;
      }

      id = ViewIds.meterConfigurationButton;
      MaterialButton meterConfigurationButton = ViewBindings.findChildViewById(rootView, id);
      if (meterConfigurationButton == null) {
        break missingId;
      }

      id = ViewIds.meterConfigurationLabelTextView;
      TextView meterConfigurationLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (meterConfigurationLabelTextView == null) {
        break missingId;
      }

      id = ViewIds.meterConfigurationTextView;
      TextView meterConfigurationTextView = ViewBindings.findChildViewById(rootView, id);
      if (meterConfigurationTextView == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.scanProgressBar;
      ProgressBar scanProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (scanProgressBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, so binding another view type
      // throws ClassCastException.
      return new MbusDeviceScanBinding((ConstraintLayout) rootView, emptyTextView, mbusScanButton,
          meterConfigurationButton, meterConfigurationLabelTextView, meterConfigurationTextView,
          recyclerView, scanProgressBar);
    }
    // The resource name comes from the last id tried, which is the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
