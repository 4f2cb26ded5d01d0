/*
 * Turns one job-template workflow object from the API into a stored JobTemplateWorkflow for the
 * given JobTemplate. The constructor reads every field through a JsonFieldReader and turns any
 * read failure into InvalidJsonException. Only after all fields are read does it call save, so
 * nothing is written for a rejected object. save copies the read values onto the model and writes
 * it through the runtime DAO, so building a parser is enough to persist the row.
 */
package app.sync;

import android.content.Context;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.text.ParseException;

import net.sqlcipher.database.SQLiteConstraintException;

import org.json.JSONException;
import org.json.JSONObject;

public class JobTemplateWorkflowParser extends BaseJsonMapper {

    private JobTemplateWorkflow workflow = new JobTemplateWorkflow();
    private int id;
    private JobTemplate jobTemplate;
    private String name, identifier = "";
    private String action;
    private String actionValueEntered;
    private int orderNumber;
    private int levelNumber;
    private int nestedWorkflowId;
    private boolean optional;
    private long createdOn, updatedOn;

    /**
     * Constructor
     *
     * @param c            A valid android context
     * @param json         A valid JSONObject pulled from the API
     * @param jobTemplate  The JobTemplate to associate with the workflow
     * @throws app.errors.InvalidJsonException
     */
    public JobTemplateWorkflowParser(Context c, JSONObject json, JobTemplate jobTemplate) throws
            InvalidJsonException {
        this.jsonReader = new JsonFieldReader(json);
        context = c;
        this.jobTemplate = jobTemplate;
        try {
            // id, name, action, action_value_entered, nested_workflow_id, optional and both
            // timestamps are required; a missing key throws TrackException, which is rethrown
            // below as InvalidJsonException.
            this.id = this.jsonReader.getInt("id");
            this.name = this.jsonReader.getString("name");
            // identifier may be missing, use default "" in that case
            this.identifier = this.jsonReader.getStringOr("identifier", "");

            this.action = this.jsonReader.getString("action");
            this.actionValueEntered = this.jsonReader.getString("action_value_entered");

            // A missing or non-integer order_number or level_number becomes 0 instead of failing
            // the parse.
            this.orderNumber = this.jsonReader.getIntOr("order_number", 0);
            this.levelNumber = this.jsonReader.getIntOr("level_number", 0);
            this.nestedWorkflowId = this.jsonReader.getInt("nested_workflow_id");
            // optional accepts the strings "0" and "1" as well as JSON booleans, through
            // JsonFieldReader.getBoolean.
            this.optional = this.jsonReader.getBoolean("optional");
            this.createdOn = this.jsonReader.getTimestamp("created_on");
            this.updatedOn = this.jsonReader.getTimestamp("updated_on");
        } catch (JSONException jsonEx) {
            throw new InvalidJsonException();
        } catch (TrackException trakEx) {
            throw new InvalidJsonException();
        } catch (ParseException e) {
            throw new InvalidJsonException();
        }

        // This runs only after all fields were read, since each catch above leaves the constructor
        // by throwing.
        this.save();
    }

    /**
     * Saves the model
     *
     * @return the saved workflow
     */
    private JobTemplateWorkflow save() {
        // The server id serves as both the local primary key and the server id, so a later sync of
        // the same workflow targets the same row.
        this.workflow.setID(this.id);
        this.workflow.setServerID(this.id);
        this.workflow.setJobTemplate(this.jobTemplate);
        this.workflow.setName(this.name);
        this.workflow.setIdentifier(this.identifier);
        this.workflow.setOrderNumber(this.orderNumber);
        this.workflow.setLevelNumber(this.levelNumber);

        this.workflow.setAction(this.action);
        this.workflow.setActionValueEntered(this.actionValueEntered);

        this.workflow.setNetstedWorkflowID(this.nestedWorkflowId);
        this.workflow.setOptional(this.optional);
        this.workflow.setUpdatedOn(this.updatedOn);
        this.workflow.setCreatedOn(this.createdOn);

        final RuntimeExceptionDao<JobTemplateWorkflow, Integer> dao = getDatabaseHelper()
                .getJobTemplateWorkflowRuntimeDao();
        try {
            // If createOrUpdate hits a SQLite constraint conflict, a plain update of the row with
            // this id is tried instead; any other exception leaves save uncaught.
            dao.createOrUpdate(this.workflow);
        } catch (SQLiteConstraintException exception) {
            dao.update(this.workflow);
        }

        return this.workflow;
    }
}
