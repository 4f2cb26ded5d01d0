/*
 * Builds dial and SMS intents from a workflow step's action values. Before returning an intent, it
 * syncs the step with what will be dialled or sent.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.SystemUtils;
import com.garreno.teltalio.utils.XmlElement;
import com.garreno.teltalio.utils.MessageUtils;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

import org.xml.sax.SAXException;

public class PhoneSmsAction extends ActivityEmployeeBase
{
    public PhoneSmsAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public Intent getDialIntent(WorkflowStep workflowStep)
    {
        // The sync happens when the intent is built, before the dialler opens. ACTION_DIAL only
        // fills in the number; for example, 0123456 becomes tel:0123456.
        sync(workflowStep, workflowStep.getActionValuesWithJobFields());
        String phone = "tel:"+ workflowStep.getActionValuesWithJobFields();
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phone));
        return intent;
    }

    /**
     * Expects XML with address_to and message children. On a parse failure it shows a message and
     * returns null, which the caller receives as the intent.
     */
    public Intent getSmsIntent(WorkflowStep workflowStep)
    {
        XmlElement xmlData = null;

        try
        {
            xmlData = new XmlElement(workflowStep.getActionValuesWithJobFields());
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }

        if(xmlData != null)
        {
            String addressTo = xmlData.findChild("address_to").getText();
            String message = xmlData.findChild("message").getText();
            // Records the recipient and the text on one line, for example "5551234 : On my way".
            sync(workflowStep, addressTo + " : " + message);

            return SystemUtils.createSmsIntent(activity, message, addressTo);
        }
        else
        {
            MessageUtils.showMessage(activity, activity.getString(R.string.SMS_details_not_valid));
            return null;
        }
    }

    public boolean sync(WorkflowStep workflowStep, String msg)
    {
        return workflowStep.doSync(employee, activity, msg);
    }

}
