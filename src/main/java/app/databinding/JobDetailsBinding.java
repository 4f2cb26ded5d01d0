/*
 * Gives typed access to the job details layout, whose root is a NestedScrollView. The layout holds
 * custom job widgets, note and field cards, a RecyclerView and two subtrees, each wrapped in its
 * own ContractNameCardBinding. inflate builds the layout from R.layout.fragment_job_details and
 * hands the result to bind; bind can also be called directly on a view inflated elsewhere. bind
 * finds each child in a fixed order and throws a NullPointerException naming the first id it
 * cannot find. Otherwise it passes everything to the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;
import com.garreno.teltalio.widgets.job.AssetView;
import com.garreno.teltalio.widgets.job.CompanyView;
import com.garreno.teltalio.widgets.job.ContactView;
import com.garreno.teltalio.widgets.job.JobAddressView;
import com.garreno.teltalio.widgets.job.ProjectView;

public final class JobDetailsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final JobAddressView addressView;

  @NonNull
  public final AssetView assetView;

  @NonNull
  public final CompanyView companyView;

  @NonNull
  public final ContactView contactView;

  /**
   * Holds a nested binding, not a view: bind finds id contract_external_view and passes that
   * subtree to ContractNameCardBinding.bind.
   */
  @NonNull
  public final ContractNameCardBinding contractExternalView;

  /**
   * Filled from id empty, an id JobTemplatesBinding also uses for its own emptyTextView.
   */
  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final TextView jobFieldsTitleTextView;

  @NonNull
  public final CardView jobNotesCardView;

  @NonNull
  public final TextView jobNotesTextView;

  @NonNull
  public final TextView jobNotesTitleTextView;

  @NonNull
  public final ProjectView projectView;

  @NonNull
  public final CardView recyclerCardView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same binding type as contractExternalView but built from the view with id
   * subcontract_external_view, so each field wraps a different found view.
   */
  @NonNull
  public final ContractNameCardBinding subcontractExternalView;

  /**
   * Takes the root and 14 members by position. The two ContractNameCardBinding parameters have the
   * same type, so swapping them would compile but exchange the contract and subcontract cards.
   */
  private JobDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull JobAddressView addressView, @NonNull AssetView assetView,
      @NonNull CompanyView companyView, @NonNull ContactView contactView,
      @NonNull ContractNameCardBinding contractExternalView, @NonNull TextView emptyTextView,
      @NonNull TextView jobFieldsTitleTextView, @NonNull CardView jobNotesCardView,
      @NonNull TextView jobNotesTextView, @NonNull TextView jobNotesTitleTextView,
      @NonNull ProjectView projectView, @NonNull CardView recyclerCardView,
      @NonNull RecyclerView recyclerView,
      @NonNull ContractNameCardBinding subcontractExternalView) {
    this.rootView = rootView;
    this.addressView = addressView;
    this.assetView = assetView;
    this.companyView = companyView;
    this.contactView = contactView;
    this.contractExternalView = contractExternalView;
    this.emptyTextView = emptyTextView;
    this.jobFieldsTitleTextView = jobFieldsTitleTextView;
    this.jobNotesCardView = jobNotesCardView;
    this.jobNotesTextView = jobNotesTextView;
    this.jobNotesTitleTextView = jobNotesTitleTextView;
    this.projectView = projectView;
    this.recyclerCardView = recyclerCardView;
    this.recyclerView = recyclerView;
    this.subcontractExternalView = subcontractExternalView;
  }

  /**
   * Returns the object given to bind, already narrowed to NestedScrollView.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static JobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from parent without attaching it. Attaching is done by addView only when attachToParent is
    // true, which appends the root as parent's last child.
    View root = inflater.inflate(R.layout.fragment_job_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root's type is checked only by the cast in bind, so a layout whose root is not a
    // NestedScrollView fails there.
    return bind(root);
  }

  @NonNull
  public static JobDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A failed check breaks to the throw below; the only normal exit is the return at the block's
    // end.
    missingId: {
      id = R.id.addressView;
      JobAddressView addressView = ViewBindings.findChildViewById(rootView, id);
      if (addressView == null) {
        break missingId;
      }

      id = R.id.assetView;
      AssetView assetView = ViewBindings.findChildViewById(rootView, id);
      if (assetView == null) {
        break missingId;
      }

      id = R.id.companyView;
      CompanyView companyView = ViewBindings.findChildViewById(rootView, id);
      if (companyView == null) {
        break missingId;
      }

      id = R.id.contactView;
      ContactView contactView = ViewBindings.findChildViewById(rootView, id);
      if (contactView == null) {
        break missingId;
      }

      id = R.id.contract_external_view;
      // Looked up as a plain View because only ContractNameCardBinding.bind below depends on its
      // contents. A missing view still stops here, with contract_external_view named in the
      // message.
      View contractExternalView = ViewBindings.findChildViewById(rootView, id);
      if (contractExternalView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // ahead of a missing empty or recycler_view view.
      ContractNameCardBinding binding_contractExternalView = ContractNameCardBinding.bind(contractExternalView);

      id = R.id.empty;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.jobFieldsTitleTextView;
      TextView jobFieldsTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (jobFieldsTitleTextView == null) {
        break missingId;
      }

      id = R.id.jobNotesCardView;
      CardView jobNotesCardView = ViewBindings.findChildViewById(rootView, id);
      if (jobNotesCardView == null) {
        break missingId;
      }

      id = R.id.jobNotesTextView;
      TextView jobNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (jobNotesTextView == null) {
        break missingId;
      }

      id = R.id.jobNotesTitleTextView;
      TextView jobNotesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (jobNotesTitleTextView == null) {
        break missingId;
      }

      id = R.id.projectView;
      ProjectView projectView = ViewBindings.findChildViewById(rootView, id);
      if (projectView == null) {
        break missingId;
      }

      id = R.id.recyclerCardView;
      CardView recyclerCardView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerCardView == null) {
        break missingId;
      }

      // Filled from id recycler_view, which JobTemplatesBinding also looks up.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subcontract_external_view;
      View subcontractExternalView = ViewBindings.findChildViewById(rootView, id);
      if (subcontractExternalView == null) {
        break missingId;
      }
      // Built only after the thirteen lookups above succeed, since this subtree is checked last.
      ContractNameCardBinding binding_subcontractExternalView = ContractNameCardBinding.bind(subcontractExternalView);

      // The root is cast only after every child and both nested bindings exist. A wrong root type
      // with all children present fails with ClassCastException, not the NullPointerException
      // below.
      return new JobDetailsBinding((NestedScrollView) rootView, addressView, assetView, companyView,
          contactView, binding_contractExternalView, emptyTextView, jobFieldsTitleTextView,
          jobNotesCardView, jobNotesTextView, jobNotesTitleTextView, projectView, recyclerCardView,
          recyclerView, binding_subcontractExternalView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id still holds the value set just before the failing lookup, so the message names exactly
    // the first view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
