/*
 * Wraps an already inflated template-selection layout in a binding object. Its 22 final fields
 * reach a search box, a RecyclerView with an empty-state text, contract, project, template and
 * subcontractor cards, date and time texts and a Flow helper. The static bind method looks up each
 * child by id in a fixed order. It throws a NullPointerException naming the first id it cannot
 * find; otherwise it calls the private constructor, which only stores the references. The view
 * given to bind must be a ConstraintLayout, returned unchanged by getRoot.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

/**
 * Obtained only through bind, because the constructor is private, and every field is non-null once
 * an instance exists.
 */
public final class JobTemplatesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id btnOK, the first lookup in bind, so a layout without it always reports btnOK
   * whatever else is missing.
   */
  @NonNull
  public final Button okButton;

  @NonNull
  public final CardView contractCardView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView dateValue;

  /**
   * Filled from id empty, shared with JobDetailsBinding.
   */
  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final CardView projectCardView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Filled from id searchTemplatesEditText and typed as EditText; another view class under this id
   * fails at lookup with ClassCastException.
   */
  @NonNull
  public final EditText searchTemplatesEditText;

  @NonNull
  public final CardView templateCardView;

  @NonNull
  public final TextView timeTextView;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final TextView contractTextView;

  @NonNull
  public final TextView contractLabel;

  @NonNull
  public final TextView projectTextView;

  /**
   * Filled from id txt_fragCreateJob_ProjectLabel. Its capital P differs from the lowercase p in
   * txt_fragCreateJob_project, and ids are case-sensitive.
   */
  @NonNull
  public final TextView projectLabel;

  @NonNull
  public final TextView subcontractorTextView;

  @NonNull
  public final TextView subcontractorLabel;

  @NonNull
  public final TextView templatesLabel;

  @NonNull
  public final TextView templateTextView;

  @NonNull
  public final TextView templateLabel;

  /**
   * Filled from id vDateTime. Flow is a ConstraintLayout helper, but it is found and null-checked
   * like any other child.
   */
  @NonNull
  public final Flow dateTimeFlow;

  /**
   * Takes the root and 22 members by position. Fifteen of them are TextViews, so argument order
   * here and in bind must match field order, or text lands in the wrong view without a compile
   * error.
   */
  private JobTemplatesBinding(@NonNull ConstraintLayout rootView, @NonNull Button okButton,
      @NonNull CardView contractCardView, @NonNull TextView dateTextView,
      @NonNull TextView dateValue, @NonNull TextView emptyTextView,
      @NonNull ImageButton moreButton, @NonNull CardView projectCardView,
      @NonNull RecyclerView recyclerView, @NonNull EditText searchTemplatesEditText,
      @NonNull CardView templateCardView, @NonNull TextView timeTextView,
      @NonNull TextView timeValue, @NonNull TextView contractTextView,
      @NonNull TextView contractLabel, @NonNull TextView projectTextView,
      @NonNull TextView projectLabel, @NonNull TextView subcontractorTextView,
      @NonNull TextView subcontractorLabel, @NonNull TextView templatesLabel,
      @NonNull TextView templateTextView, @NonNull TextView templateLabel,
      @NonNull Flow dateTimeFlow) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.contractCardView = contractCardView;
    this.dateTextView = dateTextView;
    this.dateValue = dateValue;
    this.emptyTextView = emptyTextView;
    this.moreButton = moreButton;
    this.projectCardView = projectCardView;
    this.recyclerView = recyclerView;
    this.searchTemplatesEditText = searchTemplatesEditText;
    this.templateCardView = templateCardView;
    this.timeTextView = timeTextView;
    this.timeValue = timeValue;
    this.contractTextView = contractTextView;
    this.contractLabel = contractLabel;
    this.projectTextView = projectTextView;
    this.projectLabel = projectLabel;
    this.subcontractorTextView = subcontractorTextView;
    this.subcontractorLabel = subcontractorLabel;
    this.templatesLabel = templatesLabel;
    this.templateTextView = templateTextView;
    this.templateLabel = templateLabel;
    this.dateTimeFlow = dateTimeFlow;
  }

  /**
   * Returns the object given to bind, narrowed to ConstraintLayout, not a copy.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobTemplatesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each failed check breaks to the throw below. The block ends in a return, so an instance is
    // built only after all lookups pass.
    missingId: {
      // Lookups stop at the first miss. A layout missing both btnOK and vDateTime names btnOK.
      // Once btnOK is restored, the message names vDateTime after the 21 lookups before it
      // succeed.
      id = R.id.btnOK;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.contractCardView;
      CardView contractCardView = ViewBindings.findChildViewById(rootView, id);
      if (contractCardView == null) {
        break missingId;
      }

      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = ViewBindings.findChildViewById(rootView, id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.moreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.projectCardView;
      CardView projectCardView = ViewBindings.findChildViewById(rootView, id);
      if (projectCardView == null) {
        break missingId;
      }

      // Filled from id recycler_view, which JobDetailsBinding also looks up.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchTemplatesEditText;
      EditText searchTemplatesEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchTemplatesEditText == null) {
        break missingId;
      }

      id = R.id.templateCardView;
      CardView templateCardView = ViewBindings.findChildViewById(rootView, id);
      if (templateCardView == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      id = R.id.timeValue;
      TextView timeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeValue == null) {
        break missingId;
      }

      // The txt_fragCreateJob and txt_fragCreateJobShortcut ids are shared with CreateJobBinding,
      // so renaming one in resources changes what both classes find.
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

      id = R.id.txt_fragCreateJob_project;
      TextView projectTextView = ViewBindings.findChildViewById(rootView, id);
      if (projectTextView == null) {
        break missingId;
      }

      id = R.id.txt_fragCreateJob_ProjectLabel;
      TextView projectLabel = ViewBindings.findChildViewById(rootView, id);
      if (projectLabel == null) {
        break missingId;
      }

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

      id = R.id.txt_fragCreateJobShortcut_templatesLabel;
      TextView templatesLabel = ViewBindings.findChildViewById(rootView, id);
      if (templatesLabel == null) {
        break missingId;
      }

      id = R.id.txt_fragCreateJob_template;
      TextView templateTextView = ViewBindings.findChildViewById(rootView, id);
      if (templateTextView == null) {
        break missingId;
      }

      id = R.id.txt_fragCreateJob_templateLabel;
      TextView templateLabel = ViewBindings.findChildViewById(rootView, id);
      if (templateLabel == null) {
        break missingId;
      }

      // Last lookup, reached only when all 21 earlier views were found.
      id = R.id.vDateTime;
      Flow dateTimeFlow = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeFlow == null) {
        break missingId;
      }

      // The cast happens only after all 22 lookups succeed. A root of another type that holds
      // every child fails with ClassCastException rather than the NullPointerException below.
      return new JobTemplatesBinding((ConstraintLayout) rootView, okButton, contractCardView,
          dateTextView, dateValue, emptyTextView, moreButton, projectCardView, recyclerView,
          searchTemplatesEditText, templateCardView, timeTextView, timeValue, contractTextView,
          contractLabel, projectTextView, projectLabel, subcontractorTextView, subcontractorLabel,
          templatesLabel, templateTextView, templateLabel, dateTimeFlow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id names the first missing view in lookup order, and no
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
