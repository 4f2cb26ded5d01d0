/*
 * Binds the filter layout: a ConstraintLayout root holding a calendar image button, cancel,
 * confirm and reset buttons, two spinners and several text views. inflate builds the tree and
 * passes it to bind, which looks up thirteen views by id in a fixed order. bind throws with the
 * name of the first view it cannot find, and builds the binding only when all are present. The
 * layout field is not looked up; it is the root itself, so it and getRoot() return the same
 * object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class JobFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton calendarButton;

  @NonNull
  public final Button cancelFilter;

  /**
   * Holds the same ConstraintLayout as rootView. bind assigns it from the root rather than
   * searching by id.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final Button confirmFilter;

  @NonNull
  public final TextView contract;

  @NonNull
  public final TextView contractFiltered;

  @NonNull
  public final TextView filterBy;

  @NonNull
  public final Spinner filterBySpinner;

  /**
   * Bound to the view with id textView2.
   */
  @NonNull
  public final TextView label;

  @NonNull
  public final TextView orderBy;

  @NonNull
  public final Spinner orderBySpinner;

  @NonNull
  public final Button resetFilter;

  @NonNull
  public final TextView subcontractor;

  @NonNull
  public final TextView subcontractorFiltered;

  /**
   * Parameters come in a different order from the field declarations: contractFiltered comes
   * before contract, and subcontractorFiltered before subcontractor. Since many of them share the
   * type TextView, a swapped argument at the call site still compiles and silently binds the wrong
   * view.
   */
  private JobFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton calendarButton, @NonNull Button cancelFilter,
      @NonNull ConstraintLayout layout, @NonNull Button confirmFilter,
      @NonNull TextView contractFiltered, @NonNull TextView contract, @NonNull TextView filterBy,
      @NonNull TextView orderBy, @NonNull Button resetFilter, @NonNull Spinner filterBySpinner,
      @NonNull Spinner orderBySpinner, @NonNull TextView subcontractorFiltered,
      @NonNull TextView subcontractor, @NonNull TextView label) {
    this.rootView = rootView;
    this.calendarButton = calendarButton;
    this.cancelFilter = cancelFilter;
    this.layout = layout;
    this.confirmFilter = confirmFilter;
    this.contract = contract;
    this.contractFiltered = contractFiltered;
    this.filterBy = filterBy;
    this.orderBy = orderBy;
    this.resetFilter = resetFilter;
    this.filterBySpinner = filterBySpinner;
    this.orderBySpinner = orderBySpinner;
    this.subcontractor = subcontractor;
    this.subcontractorFiltered = subcontractorFiltered;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets layout parameters. Attachment happens after inflation
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.job_filter_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobFilterBinding bind(@NonNull View rootView) {
    // Keeps the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.calendarIB;
      ImageButton calendarButton = ViewBindings.findChildViewById(rootView, id);
      if (calendarButton == null) {
        break missingId;
      }

      id = R.id.cancelFilterChanges;
      Button cancelFilter = ViewBindings.findChildViewById(rootView, id);
      if (cancelFilter == null) {
        break missingId;
      }

      // This cast comes after the first two lookups succeed but before any later view is checked.
      // A root that is not a ConstraintLayout throws ClassCastException here, even if later views
      // are missing.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.confirmFilterChanges;
      Button confirmFilter = ViewBindings.findChildViewById(rootView, id);
      if (confirmFilter == null) {
        break missingId;
      }

      id = R.id.contractFilteredTV;
      TextView contractFiltered = ViewBindings.findChildViewById(rootView, id);
      if (contractFiltered == null) {
        break missingId;
      }

      id = R.id.contractTV;
      TextView contract = ViewBindings.findChildViewById(rootView, id);
      if (contract == null) {
        break missingId;
      }

      id = R.id.filterByTV;
      TextView filterBy = ViewBindings.findChildViewById(rootView, id);
      if (filterBy == null) {
        break missingId;
      }

      id = R.id.orderByTV;
      TextView orderBy = ViewBindings.findChildViewById(rootView, id);
      if (orderBy == null) {
        break missingId;
      }

      id = R.id.resetFilterChanges;
      Button resetFilter = ViewBindings.findChildViewById(rootView, id);
      if (resetFilter == null) {
        break missingId;
      }

      // Lookups stop at the first null. If the filter spinner is absent, the eight views before it
      // have been found, id still holds R.id.spinnerFilterBy, and the exception names that
      // resource.
      id = R.id.spinnerFilterBy;
      Spinner filterBySpinner = ViewBindings.findChildViewById(rootView, id);
      if (filterBySpinner == null) {
        break missingId;
      }

      id = R.id.spinnerOrderBy;
      Spinner orderBySpinner = ViewBindings.findChildViewById(rootView, id);
      if (orderBySpinner == null) {
        break missingId;
      }

      id = R.id.subcontractorFilteredTV;
      TextView subcontractorFiltered = ViewBindings.findChildViewById(rootView, id);
      if (subcontractorFiltered == null) {
        break missingId;
      }

      id = R.id.subcontractorTV;
      TextView subcontractor = ViewBindings.findChildViewById(rootView, id);
      if (subcontractor == null) {
        break missingId;
      }

      // This is the thirteenth and last lookup; the binding is built only after it succeeds.
      id = R.id.textView2;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the field order.
      return new JobFilterBinding((ConstraintLayout) rootView, calendarButton, cancelFilter, layout,
          confirmFilter, contractFiltered, contract, filterBy, orderBy, resetFilter, filterBySpinner,
          orderBySpinner, subcontractorFiltered, subcontractor, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
