/*
 * Asks the user for a reason, combining an optional predefined reason picked from a spinner with
 * free text, and passes the formatted string to a ReasonCallback when OK is pressed. The arguments
 * supply "status", which switches the labels, and "reasons", which fills the spinner. The spinner
 * section is made visible only when that list is non-empty. The callback is held in a field set
 * through setCallback, not in the arguments.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.widgets.custom.AutoPopEditText;

import java.util.ArrayList;

public class RejectReasonDialog extends DialogFragment {

    /**
     * Receives the formatted reason; it is not kept in the arguments, so it must be set on
     * whichever instance is shown.
     */
    private ReasonCallback callback;
    private Spinner reasonSpinner;
    private AutoPopEditText reasonBox;

    public void setCallback(ReasonCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.Enter_Reason));

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View viewLayout = inflater.inflate(R.layout.dialog_reject_job, null);

        // Starts with the visibility set in the layout and is switched to VISIBLE only when there
        // are reasons to pick from.
        LinearLayout spinnerLayout = viewLayout.findViewById(R.id.spinner_reason_layout);
        reasonSpinner = viewLayout.findViewById(R.id.spinner_reason);

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            int status = arguments.getInt("status");
            // status 7: the job is being marked incomplete rather than rejected
            if (status == 7) {
                ((TextView) viewLayout.findViewById(R.id.select_reason)).setText(R.string.select_incomplete_reason);
                ((TextView) viewLayout.findViewById(R.id.enter_reason)).setText(R.string.enter_incomplete_reason);
            }

            ArrayList<String> reasons = arguments.getStringArrayList("reasons");
            if (!reasons.isEmpty()) {
                spinnerLayout.setVisibility(View.VISIBLE);
            }

            // Built even for an empty list; the spinner then has no selection.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity().getBaseContext(),
                    R.layout.simple_spinner_item, reasons);
            reasonSpinner.setAdapter(arrayAdapter);
        }

        reasonBox = viewLayout.findViewById(R.id.enter_reason_box);

        builder.setView(viewLayout);

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // getSelectedItem returns null when the spinner has no items, and then only the
                // typed text is used. For example, "Damaged" with "box torn" formats "Damaged box
                // torn" into reason_colon.
                String selectedReason = (String) reasonSpinner.getSelectedItem();
                String reasonForReject = reasonBox.getText().toString();
                if (selectedReason != null) {
                    callback.onReasonChosen(getActivity().getString(R.string.reason_colon, selectedReason + " " + reasonForReject));
                } else {
                    callback.onReasonChosen(getActivity().getString(R.string.reason_colon, reasonForReject));
                }
            }
        });
        // The listener is empty, so Cancel closes the dialog without calling the callback.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        return builder.create();
    }

    public interface ReasonCallback {
        void onReasonChosen(String reason);
    }
}
