/*
 * Wraps an already inflated job-creation layout in one object whose public final fields give typed
 * access to 32 of its child views. The static bind method looks up each child by resource id in a
 * fixed order. It stops at the first id that finds nothing and throws a NullPointerException
 * naming that id. Only when every lookup succeeds does it call the private constructor, which
 * copies the views into fields. The view given to bind must be a ConstraintLayout, and getRoot
 * hands that same object back. All fields are final, so the view references never change after
 * construction.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

/**
 * Instances come only from bind, because the constructor is private; bind null-checks every child
 * before constructing, so a caller holding an instance can read any field without a null check.
 */
public final class CreateJobBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id actionsGuideLine, whose capital L differs from the field name; resource ids are
   * case-sensitive.
   */
  @NonNull
  public final Guideline actionsGuideline;

  @NonNull
  public final ConstraintLayout actionsLayout;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView assetTextView;

  @NonNull
  public final TextView assignedToLabel;

  @NonNull
  public final TextView assignedToTextView;

  /**
   * Filled from id btnCancel, so search the layout by that id rather than the field name.
   */
  @NonNull
  public final Button cancelButton;

  /**
   * Filled from id btnOK, the same id JobTemplatesBinding uses for its own okButton.
   */
  @NonNull
  public final Button okButton;

  /**
   * Filled from id color_picker and typed as Spinner; a view of another class under that id fails
   * at lookup.
   */
  @NonNull
  public final Spinner colorPicker;

  @NonNull
  public final TextView companyTextView;

  @NonNull
  public final TextView contactTextView;

  @NonNull
  public final CardView contractCardView;

  @NonNull
  public final TextView crmLabel;

  @NonNull
  public final Button endDateTimeButton;

  @NonNull
  public final TextView endDateTimeTextView;

  @NonNull
  public final Guideline jobCreateGuideline;

  /**
   * Filled from id jobIDEditText, and its label comes from jobIDLabel; the case differs from the
   * field names.
   */
  @NonNull
  public final EditText jobIdEditText;

  @NonNull
  public final TextView jobIdLabel;

  @NonNull
  public final TextView jobProjectTextView;

  @NonNull
  public final TextView jobTemplateTextView;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView projectLabel;

  @NonNull
  public final ImageButton projectMoreButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button startDateTimeButton;

  @NonNull
  public final TextView startDateTimeTextView;

  /**
   * Filled from id textView3, so a search for the field name in the layout finds nothing.
   */
  @NonNull
  public final TextView sectionTextView;

  /**
   * Filled from txt_fragCreateJob_contract, an id JobTemplatesBinding also looks up, so renaming
   * it in resources affects both classes.
   */
  @NonNull
  public final TextView contractTextView;

  @NonNull
  public final TextView contractLabel;

  @NonNull
  public final TextView subcontractorTextView;

  @NonNull
  public final TextView subcontractorLabel;

  @NonNull
  public final ImageButton contractMoreButton;

  /**
   * Takes the root and 32 views by position, in field order. Many parameters share the type
   * TextView, so swapping two of them here or in bind still compiles but wires a field to the
   * wrong view.
   */
  private CreateJobBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline actionsGuideline,
      @NonNull ConstraintLayout actionsLayout, @NonNull TextView addressTextView,
      @NonNull TextView assetTextView, @NonNull TextView assignedToLabel,
      @NonNull TextView assignedToTextView, @NonNull Button cancelButton, @NonNull Button okButton,
      @NonNull Spinner colorPicker, @NonNull TextView companyTextView,
      @NonNull TextView contactTextView, @NonNull CardView contractCardView,
      @NonNull TextView crmLabel, @NonNull Button endDateTimeButton,
      @NonNull TextView endDateTimeTextView, @NonNull Guideline jobCreateGuideline,
      @NonNull EditText jobIdEditText, @NonNull TextView jobIdLabel,
      @NonNull TextView jobProjectTextView, @NonNull TextView jobTemplateTextView,
      @NonNull ImageButton moreButton, @NonNull TextView projectLabel,
      @NonNull ImageButton projectMoreButton, @NonNull ScrollView scrollView,
      @NonNull Button startDateTimeButton, @NonNull TextView startDateTimeTextView,
      @NonNull TextView sectionTextView, @NonNull TextView contractTextView,
      @NonNull TextView contractLabel, @NonNull TextView subcontractorTextView,
      @NonNull TextView subcontractorLabel, @NonNull ImageButton contractMoreButton) {
    this.rootView = rootView;
    this.actionsGuideline = actionsGuideline;
    this.actionsLayout = actionsLayout;
    this.addressTextView = addressTextView;
    this.assetTextView = assetTextView;
    this.assignedToLabel = assignedToLabel;
    this.assignedToTextView = assignedToTextView;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.colorPicker = colorPicker;
    this.companyTextView = companyTextView;
    this.contactTextView = contactTextView;
    this.contractCardView = contractCardView;
    this.crmLabel = crmLabel;
    this.endDateTimeButton = endDateTimeButton;
    this.endDateTimeTextView = endDateTimeTextView;
    this.jobCreateGuideline = jobCreateGuideline;
    this.jobIdEditText = jobIdEditText;
    this.jobIdLabel = jobIdLabel;
    this.jobProjectTextView = jobProjectTextView;
    this.jobTemplateTextView = jobTemplateTextView;
    this.moreButton = moreButton;
    this.projectLabel = projectLabel;
    this.projectMoreButton = projectMoreButton;
    this.scrollView = scrollView;
    this.startDateTimeButton = startDateTimeButton;
    this.startDateTimeTextView = startDateTimeTextView;
    this.sectionTextView = sectionTextView;
    this.contractTextView = contractTextView;
    this.contractLabel = contractLabel;
    this.subcontractorTextView = subcontractorTextView;
    this.subcontractorLabel = subcontractorLabel;
    this.contractMoreButton = contractMoreButton;
  }

  /**
   * Returns the same ConstraintLayout object that was passed to bind, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateJobBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each failed check breaks out of this labeled block to the throw below. The block ends in a
    // return, so no other path leaves it, and a partly filled binding is never built.
    missingId: {
      // Lookups run in this order and stop at the first miss. If both color_picker and scrollView
      // were absent, only color_picker would be named, because it is checked earlier and later ids
      // are never tried.
      id = R.id.actionsGuideLine;
      // findChildViewById returns null when nothing under rootView carries the id. Its generic
      // result is cast to the local's type at assignment, so a view of a different class with this
      // id throws ClassCastException here and never reaches the null check.
      Guideline actionsGuideline = ViewBindings.findChildViewById(rootView, id);
      if (actionsGuideline == null) {
        break missingId;
      }

      id = R.id.actionsLayout;
      ConstraintLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = R.id.addressTextView;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.assetTextView;
      TextView assetTextView = ViewBindings.findChildViewById(rootView, id);
      if (assetTextView == null) {
        break missingId;
      }

      id = R.id.assignedToLabel;
      TextView assignedToLabel = ViewBindings.findChildViewById(rootView, id);
      if (assignedToLabel == null) {
        break missingId;
      }

      id = R.id.assignedToTextView;
      TextView assignedToTextView = ViewBindings.findChildViewById(rootView, id);
      if (assignedToTextView == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // btnOK is the eighth lookup. A layout lacking only this button passes the first seven
      // checks, leaves id at R.id.btnOK and throws with that id's resource name.
      id = R.id.btnOK;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.color_picker;
      Spinner colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.companyTextView;
      TextView companyTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyTextView == null) {
        break missingId;
      }

      id = R.id.contactTextView;
      TextView contactTextView = ViewBindings.findChildViewById(rootView, id);
      if (contactTextView == null) {
        break missingId;
      }

      id = R.id.contractCardView;
      CardView contractCardView = ViewBindings.findChildViewById(rootView, id);
      if (contractCardView == null) {
        break missingId;
      }

      id = R.id.crmLabel;
      TextView crmLabel = ViewBindings.findChildViewById(rootView, id);
      if (crmLabel == null) {
        break missingId;
      }

      id = R.id.endDateTimeButton;
      Button endDateTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeButton == null) {
        break missingId;
      }

      id = R.id.endDateTimeTextView;
      TextView endDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (endDateTimeTextView == null) {
        break missingId;
      }

      id = R.id.jobCreateGuideLine;
      Guideline jobCreateGuideline = ViewBindings.findChildViewById(rootView, id);
      if (jobCreateGuideline == null) {
        break missingId;
      }

      id = R.id.jobIDEditText;
      EditText jobIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobIdEditText == null) {
        break missingId;
      }

      id = R.id.jobIDLabel;
      TextView jobIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (jobIdLabel == null) {
        break missingId;
      }

      id = R.id.jobProjectTextView;
      TextView jobProjectTextView = ViewBindings.findChildViewById(rootView, id);
      if (jobProjectTextView == null) {
        break missingId;
      }

      id = R.id.jobTemplateTextView;
      TextView jobTemplateTextView = ViewBindings.findChildViewById(rootView, id);
      if (jobTemplateTextView == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.projectLabel;
      TextView projectLabel = ViewBindings.findChildViewById(rootView, id);
      if (projectLabel == null) {
        break missingId;
      }

      id = R.id.projectMoreButton;
      ImageButton projectMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (projectMoreButton == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.startDateTimeButton;
      Button startDateTimeButton = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeButton == null) {
        break missingId;
      }

      id = R.id.startDateTimeTextView;
      TextView startDateTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTimeTextView == null) {
        break missingId;
      }

      // This is the one lookup whose id name shares nothing with its field name.
      id = R.id.textView3;
      TextView sectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (sectionTextView == null) {
        break missingId;
      }

      id = R.id.txt_fragCreateJob_contract;
      TextView contractTextView = ViewBindings.findChildViewById(rootView, id);
      if (contractTextView == null) {
        break missingId;
      }

      id = R.id.txt_fragCreateJob_contractLabel;
      TextView contractLabel = ViewBindings.findChildViewById(rootView, id);
      if (contractLabel == null) {
        break missingId;
      }

      // Both subcontractor ids are also looked up by JobTemplatesBinding under the same names.
      id = R.id.txt_fragCreateJobShortcut_subcontractor;
      TextView subcontractorTextView = ViewBindings.findChildViewById(rootView, id);
      if (subcontractorTextView == null) {
        break missingId;
      }

      id = R.id.txt_fragCreateJobShortcut_subcontractorLabel;
      TextView subcontractorLabel = ViewBindings.findChildViewById(rootView, id);
      if (subcontractorLabel == null) {
        break missingId;
      }

      // This is the last lookup, so it is reached only when all 31 earlier views were found.
      id = R.id.contractMoreButton;
      ImageButton contractMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (contractMoreButton == null) {
        break missingId;
      }

      // The cast runs only after all 32 lookups succeed. A root that is not a ConstraintLayout but
      // holds every child therefore fails with ClassCastException instead of the exception below.
      // Argument order must match the constructor's parameter order exactly.
      return new CreateJobBinding((ConstraintLayout) rootView, actionsGuideline, actionsLayout,
          addressTextView, assetTextView, assignedToLabel, assignedToTextView, cancelButton,
          okButton, colorPicker, companyTextView, contactTextView, contractCardView, crmLabel,
          endDateTimeButton, endDateTimeTextView, jobCreateGuideline, jobIdEditText, jobIdLabel,
          jobProjectTextView, jobTemplateTextView, moreButton, projectLabel, projectMoreButton,
          scrollView, startDateTimeButton, startDateTimeTextView, sectionTextView, contractTextView,
          contractLabel, subcontractorTextView, subcontractorLabel, contractMoreButton);
    }
    // getResourceName returns the full package:type/entry form, for example
    // "com.garreno.teltalio:id/btnOK". That text can be searched for directly in the layout files.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id holding the first missing view's id; nothing is
    // returned on this path.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
