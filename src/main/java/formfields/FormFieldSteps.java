/*
 * Sets a form field's entered value, done flag, completion time and employee, saves the field
 * through its DAO and then reloads it. markDone and enterIntValue both route through enterValue,
 * and markDone passes a null value.
 */
package formfields;

import android.content.Context;

import app.data.store.DatabaseHelpers;
import app.sync6.SyncHelper;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.FormField;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;

import java.sql.SQLException;

/**
 * Helpers to mark form steps as done and record the values entered on them.
 */
public abstract class FormFieldSteps extends SyncHelper {

    public static void markDone(Context context, Employee employee, FormField field) {
        FormFieldSteps.enterValue(context, employee, field, null);
    }

    public static FormField enterValue(Context c, Employee e, FormField s, String value) {
        getPrefixedString(c, R.string.api_uri_jobworkflow_action_value_entered);
        s.setActionValueEntered(value);
        s.setDone(true);
        s.setDoneAt(DateTimeUtils.nowEpochSeconds());
        s.setDoneBy(e);

        // Refresh local changed values
        if (DatabaseHelpers.getHelperForContext(c).getFormFieldDao().update(s) != 1) {
            MessageUtils.showSnackbar(c, "Cannot update step: " + s.getName());
        } else {
            try {
                s.refresh();
            } catch (SQLException sqle) {
                MessageUtils.showSnackbar(c, "Cannot update step: " + s.getName());
            }
        }
        return s;
    }

    public static FormField enterIntValue(Context c, Employee e, FormField s, int value) {
        // The int is stored as its decimal text, so 42 becomes "42".
        return FormFieldSteps.enterValue(c, e, s, String.valueOf(value));
    }
}
