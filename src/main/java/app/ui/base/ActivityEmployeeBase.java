/*
 * Base for helpers that act for one employee inside an Activity, keeping both for subclasses.
 */
package app.ui.base;

import android.app.Activity;

import com.garreno.teltalio.models.Employee;

public abstract class ActivityEmployeeBase {

    protected Activity activity;
    protected Employee employee;

    public ActivityEmployeeBase(Activity activity, Employee employee) {
        this.activity = activity;
        this.employee = employee;
    }
}
