/*
 * Shows an options list for after a job is finished and opens a different screen for each tapped
 * entry. The list entries come from a string array resource, and the tapped row index picks the
 * action in the click listener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.job.intents.JobIntents;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MainActivity;
import com.garreno.teltalio.assets.activities.AssetSearchActivity;

public class FinishJobOptionsDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.options));
        // The index passed as which is the row's position in finish_job_dialog_options, so
        // reordering that array changes which screen each row opens. Positions past 2 fall to the
        // default branch and only close the dialog.
        builder.setItems(R.array.finish_job_dialog_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent mainIntent = new Intent(getActivity(), MainActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, a MainActivity already in the task is
                        // brought forward and the activities above it are finished, instead of
                        // stacking a new copy on top.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        break;
                    case 1:
                        // Starts the intent that JobIntents.tabIntent builds for argument 1. No
                        // context is set on it here.
                        Intent tabIntent2 = JobIntents.tabIntent(1);
                        startActivity(tabIntent2);
                        break;
                    case 2:
                        Intent assetIntent = new Intent(getActivity(), AssetSearchActivity.class);
                        startActivity(assetIntent);
                        break;
                    default:
                        //no op
                        break;
                }
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
