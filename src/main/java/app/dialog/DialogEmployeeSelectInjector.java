package app.dialog;

import com.garreno.teltalio.dialogs.DialogEmployeeSelect;

/**
 * Injects a DialogEmployeeSelect once it is attached.
 */
public interface DialogEmployeeSelectInjector {
    void injectDialogEmployeeSelect(DialogEmployeeSelect dialog);
}
