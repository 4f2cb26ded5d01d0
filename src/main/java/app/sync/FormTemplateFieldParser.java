/*
 * Parses one form template field object and stores it at once under the parent template. Every key
 * read is required. Any missing or mistyped value, or a bad timestamp, becomes
 * InvalidJsonException before save runs, so no partial row is written. The server id is also used
 * as the local id, so createOrUpdate overwrites a stored field with that id rather than adding a
 * second one. FormTemplateParser creates one of these for each element of a template's fields
 * array.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.FormTemplate;
import com.garreno.teltalio.models.FormTemplateField;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.text.ParseException;

import net.sqlcipher.database.SQLiteConstraintException;

import org.json.JSONException;
import org.json.JSONObject;

public class FormTemplateFieldParser extends BaseJsonMapper {
    private FormTemplateField formTemplateField;
    private int id;
    private FormTemplate formTemplate;
    private String name;
    private String action;
    private String actionValues;
    private int nestedWorkflowId;
    private boolean optional;
    private boolean includeInReports;
    private int levelNumber;
    private int orderNumber;
    /**
     * The server's deletion flag is stored as a column; a field marked deleted is still saved, not
     * removed.
     */
    private boolean isDeleted;
    private long createdOn;
    private long updatedOn;

    public FormTemplateFieldParser(Context context, JSONObject jsonFormTemplateField, FormTemplate formTemplate) throws InvalidJsonException {
        this.formTemplateField = new FormTemplateField();
        this.jsonReader = new JsonFieldReader(jsonFormTemplateField);
        this.context = context;
        this.formTemplate = formTemplate;

        try {
            this.id = this.jsonReader.getInt("id");
            this.name = this.jsonReader.getString("name");
            this.action = this.jsonReader.getString("action");
            this.actionValues = this.jsonReader.getString("action_values");
            this.nestedWorkflowId = this.jsonReader.getInt("nested_workflow_id");
            this.optional = this.jsonReader.getBoolean("optional");
            this.includeInReports = this.jsonReader.getBoolean("include_in_reports");
            this.levelNumber = this.jsonReader.getInt("level_number");
            this.orderNumber = this.jsonReader.getInt("order_number");
            this.isDeleted = this.jsonReader.getBoolean("is_deleted");
            this.createdOn = this.jsonReader.getTimestamp("created_on");
            this.updatedOn = this.jsonReader.getTimestamp("updated_on");
        } catch (TrackException | ParseException | JSONException e) {
            throw new InvalidJsonException();
        }

        // Runs only after every value above has parsed.
        this.save();
    }

    private FormTemplateField save() {
        // The same server id fills both the local and server id, making the server id the key that
        // createOrUpdate matches on.
        this.formTemplateField.setID(this.id);
        this.formTemplateField.setServerID(this.id);
        this.formTemplateField.setFormTemplate(this.formTemplate);
        this.formTemplateField.setName(this.name);
        this.formTemplateField.setAction(this.action);
        this.formTemplateField.setActionValues(this.actionValues);
        this.formTemplateField.setNetstedWorkflowID(this.nestedWorkflowId);
        this.formTemplateField.setOptional(this.optional);
        this.formTemplateField.setIncludeInReports(this.includeInReports);
        this.formTemplateField.setLevelNumber(this.levelNumber);
        this.formTemplateField.setOrderNumber(this.orderNumber);
        this.formTemplateField.setIsDeleted(this.isDeleted);
        this.formTemplateField.setUpdatedOn(this.updatedOn);
        this.formTemplateField.setCreatedOn(this.createdOn);
        // The DAO is a runtime-exception DAO, so database errors other than the one caught below
        // surface unchecked.
        RuntimeExceptionDao<FormTemplateField, Integer> dao = this.getDatabaseHelper().getFormTemplateFieldDao();

        try {
            dao.createOrUpdate(this.formTemplateField);
        } catch (SQLiteConstraintException e) {
            // A constraint failure leads to one more createOrUpdate with the same model; if that
            // fails too, the exception propagates.
            dao.createOrUpdate(this.formTemplateField);
        }

        return this.formTemplateField;
    }
}
