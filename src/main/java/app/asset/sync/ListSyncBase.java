/*
 * Base for list-style sync classes, holding the database helper and employee it shares with
 * subclasses.
 */
package app.asset.sync;

import com.garreno.teltalio.data.DatabaseHelper;
import com.garreno.teltalio.models.Employee;

public abstract class ListSyncBase {

    protected DatabaseHelper helper;
    protected Employee employee;

    public ListSyncBase(DatabaseHelper helper, Employee employee) {
        this.helper = helper;
        this.employee = employee;
    }

}
