/*
 * Base for employee-bound helpers, holding a context, the employee, and unsaved-changes and
 * read-only flags that start false and are set by subclasses. The inner listener keeps the dialog
 * it is built with.
 */
package app.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garreno.teltalio.models.Employee;

public abstract class EmployeeBase {

    protected boolean hasUnsavedChanges = false;
    protected boolean isReadOnly = false;
    public Context context;
    protected Employee employee;

    public EmployeeBase(Context context, Employee employee) {
        this.context = context;
        this.employee = employee;
    }

    public abstract class DialogClickListener implements View.OnClickListener {

        private final Dialog dialog;

        public DialogClickListener(Dialog dialog) {
            this.dialog = dialog;

        }

    }
}
