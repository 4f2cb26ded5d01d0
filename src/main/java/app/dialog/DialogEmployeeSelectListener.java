package app.dialog;

import com.garreno.teltalio.dialogs.DialogEmployeeSelect;

/**
 * Callback that receives the DialogEmployeeSelect instance itself when an employee is chosen.
 */
public interface DialogEmployeeSelectListener {
    void onEmployeeSelected(DialogEmployeeSelect dialog);
}
