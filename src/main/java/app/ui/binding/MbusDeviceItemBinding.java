/*
 * Holds typed references to the four required views of the m_bus_device_item layout, rooted in a
 * CardView. inflate builds the card without attaching it, adds it to parent when asked, and hands
 * it to bind. bind looks the views up in a fixed order, and the first one missing ends the search
 * with a NullPointerException naming that resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

public final class MbusDeviceItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView deviceStatusTextView;

  @NonNull
  public final MaterialButton installButton;

  @NonNull
  public final TextView mBusDeviceTypeNameTextView;

  @NonNull
  public final TextView mBusIdentificationNumberTextView;

  private MbusDeviceItemBinding(@NonNull CardView rootView,
      @NonNull TextView deviceStatusTextView, @NonNull MaterialButton installButton,
      @NonNull TextView mBusDeviceTypeNameTextView,
      @NonNull TextView mBusIdentificationNumberTextView) {
    this.rootView = rootView;
    this.deviceStatusTextView = deviceStatusTextView;
    this.installButton = installButton;
    this.mBusDeviceTypeNameTextView = mBusDeviceTypeNameTextView;
    this.mBusIdentificationNumberTextView = mBusIdentificationNumberTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MbusDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false applies the parent's layout params to the card while
    // keeping the card itself as the returned root.
    View root = inflater.inflate(LayoutResourceIds.m_bus_device_item, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MbusDeviceItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is reassigned before each lookup, so if installButton and a later view are both missing,
    // the message names only installButton's resource.
    missingId: {
      id = ViewIds.deviceStatusTextView;
      TextView deviceStatusTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceStatusTextView == null) {
        break missingId;
      }

      id = ViewIds.installButton;
      MaterialButton installButton = ViewBindings.findChildViewById(rootView, id);
      if (installButton == null) {
        break missingId;
      }

      id = ViewIds.mBusDeviceTypeNameTextView;
      TextView mBusDeviceTypeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (mBusDeviceTypeNameTextView == null) {
        break missingId;
      }

      id = ViewIds.mBusIdentificationNumberTextView;
      TextView mBusIdentificationNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (mBusIdentificationNumberTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView.
      return new MbusDeviceItemBinding((CardView) rootView, deviceStatusTextView, installButton,
          mBusDeviceTypeNameTextView, mBusIdentificationNumberTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
