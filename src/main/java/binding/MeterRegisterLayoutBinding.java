/*
 * Wraps one inflated meter_register_layout whose root is a LinearLayout. It looks up the checkbox,
 * the two spinners and the six TextInputLayout fields once by id, so callers use plain fields
 * instead of repeated lookups. Instances come only from inflate, which inflates without attaching
 * and adds the root to the parent only when asked. getRoot returns that root view.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;

import com.garreno.teltalio.R;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.LayoutResourceIds;

/**
 * Typed holder for the views of the meter_register_layout layout: one M-Bus register's enable
 * box, default and unit pickers, and its six coding fields.
 */
public final class MeterRegisterLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox enableCheckBox;

  @NonNull
  public final Spinner defaultSpinner;

  @NonNull
  public final Spinner unitSpinner;

  @NonNull
  public final TextInputLayout addressLayout;

  @NonNull
  public final TextInputLayout subAddressLayout;

  @NonNull
  public final TextInputLayout thirdLayout;

  @NonNull
  public final TextInputLayout valueLayout;

  @NonNull
  public final TextInputLayout fifthLayout;

  @NonNull
  public final TextInputLayout multiplierLayout;

  private MeterRegisterLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.enableCheckBox = rootView.findViewById(R.id.enableCheckBox);
    this.defaultSpinner = rootView.findViewById(R.id.defaultSpinner);
    this.unitSpinner = rootView.findViewById(R.id.unitSpinner);
    this.addressLayout = rootView.findViewById(R.id.addressLayout);
    this.subAddressLayout = rootView.findViewById(R.id.subAddressLayout);
    this.thirdLayout = rootView.findViewById(R.id.thirdLayout);
    this.valueLayout = rootView.findViewById(R.id.valueLayout);
    this.fifthLayout = rootView.findViewById(R.id.fifthLayout);
    this.multiplierLayout = rootView.findViewById(R.id.multiplierLayout);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeterRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root, not the parent, which the
    // LinearLayout cast below needs. The parent still supplies the layout params.
    View root = inflater.inflate(LayoutResourceIds.meter_register_layout, parent, false);
    if (attachToParent) {
      // When attachToParent is true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new MeterRegisterLayoutBinding((LinearLayout) root);
  }
}
