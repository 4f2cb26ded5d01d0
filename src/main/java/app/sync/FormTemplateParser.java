/*
 * Parses a form template object, saves it, and then parses and saves its fields and workflows,
 * passing the saved template as their parent. The template is written before any child, so each
 * child row refers to a template already in the store. Children are handled only when both
 * "form_template_fields" and "form_template_workflows" are present. If either is missing, only the
 * template itself is saved. A failure in any child stops the loops, leaving the template and the
 * children saved before it in place.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.FormTemplate;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.text.ParseException;

import net.sqlcipher.database.SQLiteConstraintException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormTemplateParser extends BaseJsonMapper {
    private FormTemplate formTemplate;
    private int id;
    private Company company;
    private String name;
    private long updatedOn;
    private boolean isDeleted;
    private JSONArray fieldsJson;
    private JSONArray workflowsJson;

    public FormTemplateParser(Context context, JSONObject jsonFormTemplate, Company company) throws InvalidJsonException {
        this.formTemplate = new FormTemplate();
        this.jsonReader = new JsonFieldReader(jsonFormTemplate);
        this.context = context;
        this.company = company;

        try {
            this.id = this.jsonReader.getInt("id");
            this.name = this.jsonReader.getString("name");
            this.updatedOn = this.jsonReader.getTimestamp("updated_on");
            this.isDeleted = this.jsonReader.getBoolean("is_deleted");
        } catch (TrackException | ParseException | JSONException e) {
            throw new InvalidJsonException();
        }

        // Saved before the children so they can reference the stored template.
        this.save();
        if (jsonFormTemplate.has("form_template_fields") && jsonFormTemplate.has("form_template_workflows")) {
            try {
                this.fieldsJson = this.jsonReader.getArray("form_template_fields");
                this.workflowsJson = this.jsonReader.getArray("form_template_workflows");

                int i;
                JSONObject jsonFormTemplateField;
                FormTemplateFieldParser fieldParser;
                // Each field parser saves in its constructor; the instances are created only for
                // that effect and then discarded.
                for (i = 0; i < this.fieldsJson.length(); ++i) {
                    jsonFormTemplateField = this.fieldsJson.getJSONObject(i);
                    fieldParser = new FormTemplateFieldParser(context, jsonFormTemplateField, this.formTemplate);
                }

                // Workflows are parsed only after every field has been saved; a bad field stops
                // them all.
                for (i = 0; i < this.workflowsJson.length(); ++i) {
                    jsonFormTemplateField = this.workflowsJson.getJSONObject(i);
                    FormTemplateWorkflowParser workflowParser = new FormTemplateWorkflowParser(context, jsonFormTemplateField, this.formTemplate);
                }
            } catch (JSONException e) {
                // An InvalidJsonException from a child parser is not caught here and reaches the
                // caller unchanged.
                throw new InvalidJsonException();
            } catch (TrackException e) {
                throw new InvalidJsonException();
            }
        }

    }

    private FormTemplate save() {
        this.formTemplate.setID(this.id);
        this.formTemplate.setServerID(this.id);
        this.formTemplate.setCompany(this.company);
        this.formTemplate.setName(this.name);
        this.formTemplate.setIsDeleted(this.isDeleted);
        this.formTemplate.setUpdatedOn(this.updatedOn);
        RuntimeExceptionDao<FormTemplate, Integer> dao = this.getDatabaseHelper().getFormTemplateRuntimeDao();
        try {
            dao.createOrUpdate(this.formTemplate);
        } catch (SQLiteConstraintException e) {
            // On a constraint failure the row with the same id is updated instead.
            dao.update(this.formTemplate);
        }
        return this.formTemplate;
    }

    /**
     * Returns the saved template whether or not any children were parsed.
     */
    public FormTemplate getFormTemplate() {
        return this.formTemplate;
    }
}
