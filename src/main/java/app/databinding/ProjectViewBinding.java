/*
 * Binds the views of the project_view layout to typed fields, so callers reach each child without
 * their own lookups. Callers get an instance from inflate, which builds the layout and hands its
 * root to bind, or they call bind directly on a root that is already inflated. bind looks up
 * seventeen child views by id in a fixed order. Only when all of them are found does it call the
 * private constructor, which stores them in final fields. The root must be a ConstraintLayout, and
 * the fields stay fixed for the life of the instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;
import com.google.android.gms.maps.MapView;

public final class ProjectViewBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed only through getRoot; every child field
   * below is found by searching beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addressName;

  @NonNull
  public final TextView contractNameProject;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView dueDateLabel;

  @NonNull
  public final TextView dueDate;

  @NonNull
  public final TextView endDate;

  @NonNull
  public final TextView extraFields;

  /**
   * A ConstraintLayout positioning helper that draws nothing itself; moving it at run time moves
   * the views constrained to it.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageButton moreButton;

  /**
   * A Google Maps MapView stays blank until its host forwards lifecycle calls such as onCreate,
   * onResume and onDestroy to it, so whoever holds this binding must do that.
   */
  @NonNull
  public final MapView projectAddressMap;

  @NonNull
  public final ImageButton projectIcon;

  @NonNull
  public final TextView projectIdentifier;

  @NonNull
  public final TextView projectName;

  @NonNull
  public final TextView projectStatus;

  @NonNull
  public final TextView startDateLabel;

  @NonNull
  public final TextView startDate;

  @NonNull
  public final TextView subContractNameProject;

  private ProjectViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addressName,
      @NonNull TextView contractNameProject, @NonNull TextView customerName,
      @NonNull TextView dueDateLabel, @NonNull TextView dueDate, @NonNull TextView endDate,
      @NonNull TextView extraFields, @NonNull Guideline guideline, @NonNull ImageButton moreButton,
      @NonNull MapView projectAddressMap, @NonNull ImageButton projectIcon,
      @NonNull TextView projectIdentifier, @NonNull TextView projectName,
      @NonNull TextView projectStatus, @NonNull TextView startDateLabel,
      @NonNull TextView startDate, @NonNull TextView subContractNameProject) {
    this.rootView = rootView;
    this.addressName = addressName;
    this.contractNameProject = contractNameProject;
    this.customerName = customerName;
    this.dueDateLabel = dueDateLabel;
    this.dueDate = dueDate;
    this.endDate = endDate;
    this.extraFields = extraFields;
    this.guideline = guideline;
    this.moreButton = moreButton;
    this.projectAddressMap = projectAddressMap;
    this.projectIcon = projectIcon;
    this.projectIdentifier = projectIdentifier;
    this.projectName = projectName;
    this.projectStatus = projectStatus;
    this.startDateLabel = startDateLabel;
    this.startDate = startDate;
    this.subContractNameProject = subContractNameProject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind; after inflate, that is the newly inflated
    // layout, whether or not it was attached.
    return rootView;
  }

  @NonNull
  public static ProjectViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs with attachToRoot false, so parent only supplies layout parameters and
    // the returned view is the layout itself rather than the parent; attaching happens separately
    // below.
    View root = inflater.inflate(R.layout.project_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflated views still go through bind, so a layout lacking one of the ids fails here with the
    // same exception as a direct bind call.
    return bind(root);
  }

  @NonNull
  public static ProjectViewBinding bind(@NonNull View rootView) {
    // Every child view is required; the first one not found is reported by its resource name.
    int id;
    // The labelled block gives early exits: each failed lookup breaks out of it, skips the return
    // and leaves id holding the id just tried. For example, if moreButton is absent, the first
    // eight lookups succeed, id is set to R.id.moreButton, that lookup returns null, and control
    // reaches the getResourceName call with that id.
    missingId: {
      id = R.id.addressNameTextView;
      // findChildViewById searches beneath rootView and returns null when the id is absent; a view
      // of another type carrying this id fails at this assignment with a ClassCastException
      // instead.
      TextView addressName = ViewBindings.findChildViewById(rootView, id);
      if (addressName == null) {
        break missingId;
      }

      id = R.id.contractNameProjectTV;
      TextView contractNameProject = ViewBindings.findChildViewById(rootView, id);
      if (contractNameProject == null) {
        break missingId;
      }

      id = R.id.customerNameTextView;
      TextView customerName = ViewBindings.findChildViewById(rootView, id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.dueDateLabelTextView;
      TextView dueDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (dueDateLabel == null) {
        break missingId;
      }

      id = R.id.dueDateTextView;
      TextView dueDate = ViewBindings.findChildViewById(rootView, id);
      if (dueDate == null) {
        break missingId;
      }

      id = R.id.endDateTextView;
      TextView endDate = ViewBindings.findChildViewById(rootView, id);
      if (endDate == null) {
        break missingId;
      }

      id = R.id.extraFieldsTextView;
      TextView extraFields = ViewBindings.findChildViewById(rootView, id);
      if (extraFields == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.projectAddressMapView;
      MapView projectAddressMap = ViewBindings.findChildViewById(rootView, id);
      if (projectAddressMap == null) {
        break missingId;
      }

      id = R.id.projectIcon;
      ImageButton projectIcon = ViewBindings.findChildViewById(rootView, id);
      if (projectIcon == null) {
        break missingId;
      }

      id = R.id.projectIdentifierTextView;
      TextView projectIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (projectIdentifier == null) {
        break missingId;
      }

      id = R.id.projectNameTextView;
      TextView projectName = ViewBindings.findChildViewById(rootView, id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.projectStatusTextView;
      TextView projectStatus = ViewBindings.findChildViewById(rootView, id);
      if (projectStatus == null) {
        break missingId;
      }

      id = R.id.startDateLabelTextView;
      TextView startDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (startDateLabel == null) {
        break missingId;
      }

      id = R.id.startDateTextView;
      TextView startDate = ViewBindings.findChildViewById(rootView, id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.subContractNameProjectTV;
      TextView subContractNameProject = ViewBindings.findChildViewById(rootView, id);
      if (subContractNameProject == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // ConstraintLayout, even when every child was found.
      return new ProjectViewBinding((ConstraintLayout) rootView, addressName, contractNameProject,
          customerName, dueDateLabel, dueDate, endDate, extraFields, guideline, moreButton,
          projectAddressMap, projectIcon, projectIdentifier, projectName, projectStatus,
          startDateLabel, startDate, subContractNameProject);
    }
    // getResourceName turns the integer id into its full package:type/entry name, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
