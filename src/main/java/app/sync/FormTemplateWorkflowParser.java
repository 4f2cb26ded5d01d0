/*
 * Parses one form template workflow object and stores it at once under the given template, using
 * the server id as the local id as well. All six keys read are required. A missing or malformed
 * one becomes InvalidJsonException, and nothing is saved. FormTemplateParser creates one of these
 * for each element of a template's workflows array.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.models.FormTemplateWorkflow;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.text.ParseException;

import net.sqlcipher.database.SQLiteConstraintException;

import org.json.JSONException;
import org.json.JSONObject;

public class FormTemplateWorkflowParser extends BaseJsonMapper {
    private FormTemplateWorkflow formTemplateWorkflow;
    private int id;
    private FormTemplate formTemplate;
    private String name;
    private String action;
    private String actionValues;
    private String actionValueEntered;
    private long createdOn;
    private long updatedOn;

    public FormTemplateWorkflowParser(Context context, JSONObject jsonFormTemplateWorkflow, FormTemplate formTemplate) throws InvalidJsonException {
        this.formTemplateWorkflow = new FormTemplateWorkflow();
        this.jsonReader = new JsonFieldReader(jsonFormTemplateWorkflow);
        this.context = context;
        this.formTemplate = formTemplate;

        try {
            this.id = this.jsonReader.getInt("id");
            this.name = this.jsonReader.getString("name");
            this.action = this.jsonReader.getString("action");
            this.actionValues = this.jsonReader.getString("action_values");
            this.createdOn = this.jsonReader.getTimestamp("created_on");
            this.updatedOn = this.jsonReader.getTimestamp("updated_on");
        } catch (TrackException | ParseException | JSONException e) {
            throw new InvalidJsonException();
        }

        // Runs only once every value has parsed, so a failed parse writes no row.
        this.save();
    }

    private FormTemplateWorkflow save() {
        this.formTemplateWorkflow.setID(this.id);
        // The shared id makes createOrUpdate replace any stored workflow with the same server id.
        this.formTemplateWorkflow.setServerID(this.id);
        this.formTemplateWorkflow.setFormTemplate(this.formTemplate);
        this.formTemplateWorkflow.setName(this.name);
        this.formTemplateWorkflow.setAction(this.action);
        this.formTemplateWorkflow.setActionValues(this.actionValues);
        this.formTemplateWorkflow.setActionValueEntered(this.actionValueEntered);
        this.formTemplateWorkflow.setUpdatedOn(this.updatedOn);
        this.formTemplateWorkflow.setCreatedOn(this.createdOn);
        // The DAO is a runtime-exception DAO, so database errors other than a constraint failure
        // surface unchecked.
        RuntimeExceptionDao<FormTemplateWorkflow, Integer> dao = this.getDatabaseHelper().getFormTemplateWorkflowDao();

        try {
            dao.createOrUpdate(this.formTemplateWorkflow);
        } catch (SQLiteConstraintException e) {
            // A constraint failure falls back to updating the row with the same id.
            dao.update(this.formTemplateWorkflow);
        }

        return this.formTemplateWorkflow;
    }
}
