/*
 * Binds the activity_job_reassign screen: date and time buttons with their text views, an employee
 * RecyclerView, an identifier text, a title text and a nested confirm-buttons view. The
 * one-argument inflate delegates with no parent and no attaching. The three-argument form inflates
 * detached, optionally adds the root to parent, and then calls bind. bind searches eight children
 * in order and passes the linearLayout1 view to ConfirmButtonsBinding.bind; the first missing id
 * ends the search with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garreno.teltalio.R;

public final class JobReassignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnDate;

  @NonNull
  public final Button btnTime;

  @NonNull
  public final RecyclerView employeeList;

  @NonNull
  public final TextView identifierText;

  /**
   * Holds a nested binding rather than a view, and callers reach those inner views through it. The
   * field name differs from the layout id linearLayout1.
   */
  @NonNull
  public final ConfirmButtonsBinding linearLayout;

  /**
   * Refers to the same object as rootView, exposed publicly.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView startDateText;

  @NonNull
  public final TextView startTimeText;

  @NonNull
  public final TextView title;

  private JobReassignBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDate,
      @NonNull Button btnTime, @NonNull RecyclerView employeeList,
      @NonNull TextView identifierText, @NonNull ConfirmButtonsBinding linearLayout,
      @NonNull ConstraintLayout layout, @NonNull TextView startDateText,
      @NonNull TextView startTimeText, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnDate = btnDate;
    this.btnTime = btnTime;
    this.employeeList = employeeList;
    this.identifierText = identifierText;
    this.linearLayout = linearLayout;
    this.layout = layout;
    this.startDateText = startDateText;
    this.startTimeText = startTimeText;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobReassignBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout parameters from a container until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobReassignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_job_reassign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobReassignBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnDate;
      Button btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.btnTime;
      Button btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.employeeListView;
      RecyclerView employeeList = ViewBindings.findChildViewById(rootView, id);
      if (employeeList == null) {
        break missingId;
      }

      id = R.id.identifierText;
      TextView identifierText = ViewBindings.findChildViewById(rootView, id);
      if (identifierText == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      // Fetched as a plain View, because its children are bound by ConfirmButtonsBinding.bind
      // rather than here.
      View linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }
      // The nested bind runs outside this method's id tracking, so anything it throws propagates
      // directly instead of passing through the break path below.
      ConfirmButtonsBinding binding_linearLayout = ConfirmButtonsBinding.bind(linearLayout);

      // The root doubles as layout. The cast sits in the middle of the lookups, so a wrong root
      // type throws ClassCastException only after the first five children have been found and the
      // nested bind has run.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.startDateTextView;
      TextView startDateText = ViewBindings.findChildViewById(rootView, id);
      if (startDateText == null) {
        break missingId;
      }

      id = R.id.startTimeTextView;
      TextView startTimeText = ViewBindings.findChildViewById(rootView, id);
      if (startTimeText == null) {
        break missingId;
      }

      // The title field is read from the id txtTitle.
      id = R.id.txtTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new JobReassignBinding((ConstraintLayout) rootView, btnDate, btnTime, employeeList,
          identifierText, binding_linearLayout, layout, startDateText, startTimeText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
