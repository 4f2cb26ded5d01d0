/*
 * Stores one job template from server JSON and, when the payload includes them, replaces the
 * template's fields, workflows and workflow asset references. The constructor runs three steps in
 * a fixed order. readFields parses the values and creates the JsonFieldReader. saveTemplate writes
 * the template row with its local id equal to the server id. syncFieldsAndWorkflows reuses that
 * reader to rebuild the children against the saved template. Callers then use isStored and
 * getTemplate to check and obtain the result.
 */
package app.sync;

import android.content.Context;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.TemplateWorkflowAssetReference;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import app.data.store.DatabaseHelpers;
import app.errors.InvalidJsonException;
import app.errors.TrackException;

import java.sql.SQLException;
import java.text.ParseException;

import net.sqlcipher.database.SQLiteConstraintException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobTemplateSync extends BaseJsonMapper {
  private JobTemplate jobTemplate = null;
  private int serverId;
  private String name;
  private String identifier;
  private String mobileViewData;
  private String rejectReasons;
  private String incompleteReasons;
  private boolean isDeleted;
  private long updatedOn;
  private int estimatedDurationMinutes;
  private int assetTemplateId;
  private Company company;
  /**
   * Defaults kept when the payload omits the key: status id 1 and mobile display mode 0.
   */
  private int jobTemplateStatusId = 1;
  private int displayModeMobile = 0;
  private String settings;

  public JobTemplateSync(Context context, JSONObject object, Company company) throws InvalidJsonException {
    this.jobTemplate = new JobTemplate();
    this.context = context;
    this.company = company;
    this.readFields(object);
    this.saveTemplate();
    this.syncFieldsAndWorkflows(context, object);
  }

  /**
   * Using the server id as the local id lets createOrUpdate overwrite the same row on each sync. A
   * constraint violation falls back to a plain update.
   */
  private JobTemplate saveTemplate() {
    this.jobTemplate.setID(this.serverId);
    this.jobTemplate.setServerID(this.serverId);
    this.jobTemplate.setCompany(this.company);
    this.jobTemplate.setName(this.name);
    this.jobTemplate.setIdentifier(this.identifier);
    // An absent mobile_view_data is stored as an empty string, not null.
    this.jobTemplate.setMoblieViewData(mobileViewData == null ? "":mobileViewData);
    this.jobTemplate.setRejectReasons(this.rejectReasons);
    this.jobTemplate.setIncompleteReasons(this.incompleteReasons);
    this.jobTemplate.setIsDeleted(this.isDeleted);
    this.jobTemplate.setUpdatedOn(this.updatedOn);
    this.jobTemplate.setEstimateJobDuration(this.estimatedDurationMinutes);
    this.jobTemplate.setAssetTemplateId(this.assetTemplateId);
    this.jobTemplate.setJobTemplateStatusId(this.jobTemplateStatusId);
    this.jobTemplate.setDisplayModeMobile(this.displayModeMobile);
    this.jobTemplate.setSettings(this.settings);

    RuntimeExceptionDao jobTemplateDao = this.getDatabaseHelper().getJobTemplateRuntimeDao();
    try {
      jobTemplateDao.createOrUpdate(this.jobTemplate);
    } catch (SQLiteConstraintException e) {
      jobTemplateDao.update(this.jobTemplate);
    }
    return this.jobTemplate;
  }

  /**
   * Runs only when both job_template_fields and job_template_workflows are present. A payload with
   * only one of them leaves the stored fields and workflows untouched.
   */
  private void syncFieldsAndWorkflows(Context context, JSONObject object) throws InvalidJsonException {
    if (object.has("job_template_fields") && object.has("job_template_workflows")) {
      try {
        // All stored fields and workflows of this template are deleted first, so entries dropped
        // on the server disappear locally. A failed delete is only printed, and the rebuild still
        // runs.
        DeleteBuilder deleteBuilder = DatabaseHelpers.getHelperForContext(context).getJobTemplateFieldDao().deleteBuilder();
        deleteBuilder.where().eq("job_template_id", SelectArgUtils.objectSelectArg(jobTemplate.getID()));
        deleteBuilder.delete();
        deleteBuilder = DatabaseHelpers.getHelperForContext(context).getJobTemplateWorkflowDao().deleteBuilder();
        deleteBuilder.where().eq("job_template_id", SelectArgUtils.objectSelectArg(jobTemplate.getID()));
        deleteBuilder.delete();
      } catch (SQLException e) {
        e.printStackTrace();
      }

      try {
        JSONArray jobTemplateFields = this.jsonReader.getArray("job_template_fields");
        JSONArray jobTemplateWorkflows = this.jsonReader.getArray("job_template_workflows");

        for (int i = 0; i < jobTemplateFields.length(); ++i) {
          JSONObject jobTemplateField = jobTemplateFields.getJSONObject(i);
          // Each JobTemplateFieldSync and JobTemplateWorkflowParser writes its own row while being
          // constructed. One invalid entry stops the loop, and the entries before it stay saved.
          new JobTemplateFieldSync(context, jobTemplateField, this.jobTemplate);
        }

        for (int i = 0; i < jobTemplateWorkflows.length(); ++i) {
          JSONObject jobTemplateWorkflow = jobTemplateWorkflows.getJSONObject(i);
          new JobTemplateWorkflowParser(context, jobTemplateWorkflow, this.jobTemplate);
        }

      } catch (JSONException | TrackException e) {
        throw new InvalidJsonException();
      }

      // Asset references are synced only on this path, after the fields and workflows.
      this.syncAssetReferences(context, object);
    }

  }

  private void readFields(JSONObject object) throws InvalidJsonException {
    try {
      this.jsonReader = new JsonFieldReader(object);
      this.serverId = this.jsonReader.getInt("id");
      this.name = this.jsonReader.getString("name");
      this.identifier = this.jsonReader.getStringOr("identifier", "");
      if(this.jsonReader.hasKey("mobile_view_data"))
        this.mobileViewData = this.jsonReader.getString("mobile_view_data");

      this.updatedOn = this.jsonReader.getTimestamp("updated_on");
      this.isDeleted = this.jsonReader.getBoolean("is_deleted");
      this.rejectReasons = this.jsonReader.getStringOr("reject_reasons", "");
      this.incompleteReasons = this.jsonReader.getStringOr("incomplete_reasons", "");
      // A missing estimate_job_duration is parsed as "00:00". The stored value is whatever
      // DateTimeUtils.parseDurationSeconds returns for the string.
      this.estimatedDurationMinutes = DateTimeUtils.parseDurationSeconds(this.jsonReader.getStringOr("estimate_job_duration", "00:00"));
      this.assetTemplateId = this.jsonReader.getIntOr("asset_template_id", 0);
      if(this.jsonReader.hasKey("job_template_status_id"))
        this.jobTemplateStatusId = this.jsonReader.getIntOr("job_template_status_id", 1);
      if(this.jsonReader.hasKey("display_mode_mobile"))
        this.displayModeMobile = this.jsonReader.getIntOr("display_mode_mobile", 0);
      if(this.jsonReader.hasKey("settings"))
        this.settings = this.jsonReader.getString("settings");
    } catch (JSONException | TrackException | ParseException e) {
      throw new InvalidJsonException();
    }
  }

  private void syncAssetReferences(Context context, JSONObject object) throws InvalidJsonException {
    // References are replaced wholesale: all rows for this template are deleted, then each payload
    // entry is parsed and inserted. Any parse or insert error is reported as InvalidJsonException
    // carrying the original message.
    if (object.has("job_template_workflows_asset_references")) {
      try {
        DeleteBuilder deleteBuilder = DatabaseHelpers.getHelperForContext(context).getTemplateWorkflowAssetReferenceDao().deleteBuilder();
          deleteBuilder.where().eq("template_id", SelectArgUtils.objectSelectArg(this.jobTemplate.getID()));
          deleteBuilder.delete();
      } catch (SQLException e) {
        e.printStackTrace();
      }
      try {
        JSONArray assetReferences = this.jsonReader.getArray("job_template_workflows_asset_references");

        for (int i = 0; i < assetReferences.length(); ++i) {
          JSONObject assetReferenceJson = assetReferences.getJSONObject(i);
          TemplateWorkflowAssetReference templateWorkflowAssetReference = new TemplateWorkflowAssetReference();
          templateWorkflowAssetReference.fromJSONObject(assetReferenceJson);
          templateWorkflowAssetReference.create();
        }
      } catch (TrackException | JSONException | ParseException | SQLException e) {
        throw new InvalidJsonException(e.getMessage());
      }
    }
  }

  /**
   * Checks by serverId, which equals the stored id because saveTemplate sets both to it.
   */
  public boolean isStored() {
    return this.getDatabaseHelper().getJobTemplateRuntimeDao().idExists(this.serverId);
  }

  public JobTemplate getTemplate() {
    return this.jobTemplate;
  }
}
