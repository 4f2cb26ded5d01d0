/*
 * Describes one step of a job workflow: its name, action, entered values, order, completion state,
 * photo folder and URI. It also supports reloading from the database and, for an employee, saving
 * with or without sending.
 */
package app.workflow;

import android.content.Context;
import android.net.Uri;

import com.garreno.teltalio.models.AssetField;
import com.garreno.teltalio.models.Employee;

import java.io.File;
import java.sql.SQLException;

public interface WorkflowStep
{
    String getName();
    String getAction();
    Integer getID();
    String getActionValues();
    String getActionValueEntered();
    String getActionValueEnteredWithActionValue();
    public boolean isMandatory();
    String getActionValuesWithJobFields();
    AssetField getTemplateWorkflowAssetReferenceAssetField();

    boolean getDone();
    /**
     * Reloads the step from storage and may throw SQLException, which callers must handle.
     */
    int refresh() throws SQLException;
    File getPhotoDir();
    Uri toUri();
    Integer getOrderNumber();

    boolean doSync(Employee employee, Context context, String password);
    boolean doSaveWithoutSend(Employee employee, Context context, String password);
}
