/*
 * Produces intents for reading a barcode through an external scanner app or an RFID tag through
 * the app's own reader. A message is shown and null returned when no app resolves the scan action
 * or NFC is off.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.actions.RFIDReader;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.NfcUtils;
import com.garreno.teltalio.utils.MessageUtils;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class ScanAction extends ActivityEmployeeBase
{

    public ScanAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    /**
     * Returns an intent for an external scanner's action by name, or null if no scanner is
     * installed; the caller starts it.
     */
    public Intent getBarcodeIntent(WorkflowStep workflowStep)
    {
        Intent intent = null;
        try
        {
            intent = new Intent("com.google.zxing.client.android.SCAN");
            // resolveActivity returning null means no installed app handles the action. The user
            // is asked to install one, and null is returned.
            if (intent.resolveActivity(activity.getPackageManager()) == null)
            {
                MessageUtils.showMessage(activity, activity.getString(R.string.please_install_barcode_app));
                return null;
            }
        }
        catch(ActivityNotFoundException e)
        {
            // If this exception is raised, the message is shown and the intent already built is
            // still returned.
            MessageUtils.showMessage(activity, activity.getString(R.string.please_install_barcode_app));
        }
        return intent;
    }

    public Intent getRfidIntent(WorkflowStep workflowStep)
    {
        // NFC is checked first, so the reader is only opened with NFC enabled.
        if (!NfcUtils.isNfcEnabled(activity))
        {
            MessageUtils.showMessage(activity, activity.getString(R.string.nfc_unavailable));
            return null;
        }
        Intent intent = new Intent(activity, RFIDReader.class);
        intent.putExtra("job_workflow_id", workflowStep.getID());
        return intent;
    }
}
