/*
 * Holds typed references to the views of the fragment_mbus_channel_selector_dialog layout, whose
 * root must be a ConstraintLayout. inflate always passes attachToRoot as false, so parent only
 * supplies layout params, and it adds the root itself when asked. bind finds the one required text
 * view or throws NullPointerException naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.LayoutResourceIds;
import app.resources2.ViewIds;

public final class MbusChannelSelectorDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView mBusChannelsTextView;

  private MbusChannelSelectorDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView mBusChannelsTextView) {
    this.rootView = rootView;
    this.mBusChannelsTextView = mBusChannelsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MbusChannelSelectorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MbusChannelSelectorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutResourceIds.fragment_mbus_channel_selector_dialog, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent, since the root is added to it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MbusChannelSelectorDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = ViewIds.mBusChannelsTextView;
      TextView mBusChannelsTextView = ViewBindings.findChildViewById(rootView, id);
      if (mBusChannelsTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; binding any other view type
      // throws ClassCastException.
      return new MbusChannelSelectorDialogBinding((ConstraintLayout) rootView, mBusChannelsTextView
          );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
