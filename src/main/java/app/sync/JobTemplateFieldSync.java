/*
 * Builds one job template field from server JSON and writes it to the local database during
 * construction. The constructor first reads every value into fields, turning JSON, tracking and
 * parse errors into InvalidJsonException. Only then does it call saveField, so nothing is written
 * for invalid input.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobTemplateField;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.text.ParseException;

import net.sqlcipher.database.SQLiteConstraintException;

import org.json.JSONException;
import org.json.JSONObject;

public class JobTemplateFieldSync extends BaseJsonMapper {
    private JobTemplateField jobTemplateField = new JobTemplateField();
    private JobTemplate jobTemplate;
    private int serverId;
    private String name;
    private String identifier = "";
    private String action;
    private String actionValues;
    private String actionValueEntered;
    private long updatedOn;
    private long createdOn;
    private int orderNumber;
    /**
     * Defaults used when the payload lacks the key: identifier is empty and showOnMobile is true.
     * orderNumber falls back to 0 through getIntOr.
     */
    private boolean showOnMobile = true;

    public JobTemplateFieldSync(Context context, JSONObject object, JobTemplate jobTemplate) throws InvalidJsonException {
        this.jsonReader = new JsonFieldReader(object);
        this.context = context;
        this.jobTemplate = jobTemplate;
        try {
            serverId = this.jsonReader.getInt("id");
            name = this.jsonReader.getString("name");
            action = this.jsonReader.getString("action");
            orderNumber = this.jsonReader.getIntOr("order_number",0);
            actionValues = this.jsonReader.getString("action_values");
            createdOn = this.jsonReader.getTimestamp("created_on");
            updatedOn = this.jsonReader.getTimestamp("updated_on");
            if(this.jsonReader.hasKey("show_on_mobile"))
                showOnMobile = this.jsonReader.getBoolean("show_on_mobile");
            if(this.jsonReader.hasKey("identifier"))
                identifier = this.jsonReader.getStringOr("identifier","");
        } catch (JSONException e){
            throw new InvalidJsonException();
        } catch (TrackException trackException) {
            throw new InvalidJsonException();
        } catch (ParseException e) {
            throw new InvalidJsonException();
        }
        saveField();
    }

    private JobTemplateField saveField(){
        // The local primary key is set to the server id, so the same server field always maps to
        // the same row and repeated syncs overwrite it.
        jobTemplateField.setID(serverId);
        jobTemplateField.setServerID(serverId);
        jobTemplateField.setJobTemplate(this.jobTemplate);
        jobTemplateField.setOrderNumber(orderNumber);
        jobTemplateField.setName(name);
        jobTemplateField.setIdentifier(identifier);
        jobTemplateField.setAction(action);
        jobTemplateField.setActionValues(actionValues);
        jobTemplateField.setActionValueEntered(actionValueEntered);
        jobTemplateField.setUpdatedOn(updatedOn);
        jobTemplateField.setCreatedOn(createdOn);
        jobTemplateField.setShowOnMobile(showOnMobile);

        RuntimeExceptionDao jobTemplateFieldDao = this.getDatabaseHelper().getJobTemplateFieldRuntimeDao();
        try {
            // If createOrUpdate hits a constraint violation, a plain update of the same row is
            // tried instead. Any other exception propagates to the caller.
            jobTemplateFieldDao.createOrUpdate(jobTemplateField);
        } catch (SQLiteConstraintException e){
            jobTemplateFieldDao.update(jobTemplateField);
        }
        return jobTemplateField;
    }
}
