/*
 * Base for single-record sync classes, holding the database helper and employee it shares with
 * subclasses.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;

public abstract class SyncBase {

    protected DatabaseHelper helper;
    protected Employee employee;

    public SyncBase(DatabaseHelper helper, Employee employee) {
        this.helper = helper;
        this.employee = employee;
    }

}
