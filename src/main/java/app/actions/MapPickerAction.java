/*
 * Builds intents for picking a file or a location on a map. The map picker is pre-centred from the
 * step's entered value when that value holds two space-separated numbers.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.MapPinPickerActivity;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.UriFileUtils;

import app.ui.base.ActivityEmployeeBase;
import app.workflow.WorkflowStep;

public class MapPickerAction extends ActivityEmployeeBase
{
    public MapPickerAction(Activity activity, Employee employee)
    {
        super(activity, employee);
    }

    public Intent getFilePickerIntent()
    {
       return UriFileUtils.createFilePickerIntent(activity, activity.getString(R.string.open_file));
    }

    public Intent getAnyFileIntent()
    {
        String type = "*/*";
        return UriFileUtils.createOpenDocumentIntent(type);
    }

    public Intent getMapPickerIntent(WorkflowStep workflowStep)
    {
        Intent mapPicker = new Intent(activity, MapPinPickerActivity.class);

        String latlon = workflowStep.getActionValueEntered();
        // Only a value containing a space is parsed. For example, "51.5 -0.12" puts lat 51.5 and
        // lng -0.12.
        if(latlon != null && latlon.contains(" "))
        {
            // Limit -1 keeps empty trailing parts, so "51.5 " yields ["51.5", ""] and the second
            // parse throws. Neither extra is put in that case, because both parses run before
            // either putExtra call.
            String[] split = latlon.split(" ", -1);
            try
            {
                double lat = Double.parseDouble(split[0]);
                double lng = Double.parseDouble(split[1]);
                mapPicker.putExtra("lat", lat);
                mapPicker.putExtra("lng", lng);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        return mapPicker;
    }
}
