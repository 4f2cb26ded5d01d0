/*
 * Reconciles one job from server JSON with the local database. A caller builds the object and then
 * calls applyJson. applyJson reads the server id and uses the stored row's dirty flag and
 * updated_on to decide whether to keep the local job. Otherwise it resolves the related records
 * into fields, and saveJob copies them onto the job row. It then syncs the job's field files,
 * fields and workflows, and its assets unless local asset edits are pending. Finally it marks the
 * job viewable and notifies content observers; getSyncState and getJob report the outcome.
 */
package app.sync;

import android.content.Context;
import android.net.Uri;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobField;
import com.garreno.teltalio.models.JobStatus;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import app.sync6.ApiRequestBuilder;
import app.asset.sync.AssetSync;
import parsing.CompanyJsonParser;
import app.data.store.DatabaseHelpers;
import employee.CurrentEmployeeRepository;
import employee.EmployeeRepositoryProvider;
import app.errors.AssetSyncException;
import app.errors.InvalidJsonException;
import app.errors.TrackException;
import app.filter.ProjectSync;
import app.jobs.contract.JobFieldContract;
import app.jobs.contract.JobWorkflowContract;
import app.repository2.JobFieldRepositories;
import app.repository2.JobFieldRepository;
import app.repository2.JobWorkflowRepositories;
import app.repository2.JobWorkflowRepository;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold the values parsed by applyJson until saveJob copies them onto the job entity. A
 * related-record field stays null when the payload had no matching record.
 */
public class JobSync extends BaseJsonMapper {
  private int serverId;
  private String identifier;
  private String estimatedDuration;
  private String ratePerHour;
  private JobStatus jobStatus;
  private Date startDateTime;
  private String startDate;
  private String startTime;
  private Date preferredStartAt;
  private Date preferredEndAt;
  private String duration;
  private String priority;
  private String color;
  private Person person = null;
  private Address address = null;
  private Customer customer = null;
  private String notes = null;
  private Employee createdBy = null;
  private Asset asset = null;
  private Project project = null;
  private Contract contract = null;
  private Subcontractor subcontractor = null;
  private long createdOn;
  private long updatedOn;
  private long updateCycleOn;
  private JobTemplate jobTemplate;
  private Employee jobEmployee;
  private boolean isFirstToAccept;

  private Company company;

  private Job job;
  private Employee currentEmployee;


  /**
   * Starts as 3 and stays 3 when applyJson keeps a stored job and returns early. Otherwise it
   * becomes 3 if the job row existed before saving, or 1 if the row was created.
   */
  private int syncState;

  public JobSync(Employee currentEmployee, Context context, JSONObject object, long updateCycleOn) {
    this.job = new Job();
    this.syncState = 3;
    this.jsonReader = new JsonFieldReader(object);
    this.context = context;
    this.updateCycleOn = updateCycleOn;
    this.currentEmployee = currentEmployee;
  }

  /**
   * When a row with this server id exists, this.job is replaced by that stored row, so
   * createOrUpdate updates it instead of inserting. A stored row flagged dirty is left unchanged
   * and nothing is written. jobTemplate must be set, because its settings are copied.
   */
  private void saveJob() {
    if (this.isStored()) {
      this.job = this.findJob();
    }

    if (this.isDirty()) {
      return;
    }

    this.job.setServerID(this.serverId);
    this.job.setIdentifier(this.identifier);
    this.job.setEstimatedDuration(this.estimatedDuration);
    this.job.setRatePerHour(this.ratePerHour);
    this.job.setJobStatus(this.jobStatus);
    this.job.setStartDateTime(this.startDateTime);
    this.job.setStartDate(this.startDate);
    this.job.setStartTime(this.startTime);
    this.job.setIsFirstToAccept(this.isFirstToAccept);
    this.job.setPreferedStartAt(this.preferredStartAt);
    this.job.setPreferedEndAt(this.preferredEndAt);
    this.job.setDuration(this.duration);
    this.job.setPriority(this.priority);
    this.job.setColor(this.color);
    this.job.setPerson(this.person);
    this.job.setAddress(this.address);
    this.job.setCustomer(this.customer);
    this.job.setNotes(this.notes);
    this.job.setJobTemplate(this.jobTemplate);
    this.job.setSettings(this.jobTemplate.getSettings());
    this.job.setEmployee(this.jobEmployee);
    this.job.setCreatedBy(this.createdBy);
    this.job.setCompany(this.company);
    this.job.setCreatedOn(this.createdOn);
    this.job.setUpdatedOn(this.updatedOn);
    this.job.setViewable(this.job.isViewable());
    this.job.setUpdateCycleOn(this.updateCycleOn);
    this.job.setAsset(this.asset);
    this.job.setProject(this.project);
    this.job.setContract(this.contract);
    this.job.setSubcontractor(this.subcontractor);

    this.getDatabaseHelper().getJobRuntimeDao().createOrUpdate(this.job);
  }

  /**
   * Persists this.job as it stands. Used after saveJob and the child syncs, when the row already
   * exists.
   */
  private void updateJob() {
    this.getDatabaseHelper().getJobRuntimeDao().update(this.job);
  }

  /**
   * Runs a query on every call.
   */
  public boolean isStored() {
    return findJob() instanceof Job;
  }

  /**
   * Returns the first row whose server_id matches, or null when nothing matches. A failed query is
   * rethrown unchecked. serverId is 0 until applyJson has read "id".
   */
  public Job findJob() {
    QueryBuilder qb = this.getDatabaseHelper().getJobDao().queryBuilder();
    Job fJob = null;

    try {
      qb.where().eq("server_id", SelectArgUtils.intSelectArg(serverId));
      fJob = (Job) qb.queryForFirst();
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }

    return fJob;
  }

  public int getSyncState() {
    return this.syncState;
  }

  public Job getJob() {
    return this.job;
  }

  /**
   * Queries the database up to twice. A job with no stored row is never dirty.
   */
  public boolean isDirty() {
    return this.isStored() ? this.findJob().getDirty() : false;
  }

  /**
   * Does all parsing and writing and must be called after construction. A related record that
   * cannot be found or parsed fails the whole job as InvalidJsonException. If the failure comes
   * after saveJob, the job row it wrote stays in the database.
   */
  public void applyJson() throws SQLException, InvalidJsonException {
    try {
      // The id is read first so findJob can look up the stored row. A failure here is only
      // printed; the same read inside the try below reports it as InvalidJsonException.
      serverId = this.jsonReader.getInt("id");
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (TrackException e) {
      e.printStackTrace();
    }

    Job existingJob = findJob();
    try {
      serverId = this.jsonReader.getInt("id");
      // A stored job with local changes or an equal or newer timestamp is kept as it is
      if (existingJob != null) {
        // Example: a stored, clean job with updated_on 200 and a payload with 150 is marked dirty
        // and kept. With 250 the timestamps differ and the stored row is older, so parsing
        // continues and the payload replaces it. A missing updated_on counts as 0.
        if(!existingJob.isDirty() && !(existingJob.getUpdatedOn() == this.jsonReader.getTimestampOr("updated_on", 0L))) {
          if (existingJob.getUpdatedOn() > this.jsonReader.getTimestampOr("updated_on", 0L)) {
            existingJob.updateDirty(true);
            this.job = existingJob;
            return;
          }
        }else{
          this.job = existingJob;
          return;
        }
      }


      this.identifier = this.jsonReader.getString("identifier");
      this.estimatedDuration = this.jsonReader.getString("estimated_duration");
      this.ratePerHour = this.jsonReader.getString("rate_per_hour");
      int statusID = this.jsonReader.getInt("job_status_id");
      // The status is looked up by id in the local table. An unknown id leaves jobStatus null
      // instead of failing.
      JobStatus status = (JobStatus) this.getDatabaseHelper().getJobStatusDao().queryForId(statusID);
      this.jobStatus = status;
      this.startDateTime = this.jsonReader.getDateOr("start_date_time", (Date) null);

      if (this.startDateTime == null) {
        this.startDate = null;
        this.startTime = null;
      } else {
        // Both parts are formatted in the device's default time zone.
        this.startDate = (new SimpleDateFormat("yyyy-MM-dd")).format(this.startDateTime);
        this.startTime = (new SimpleDateFormat("HH:mm:ss")).format(this.startDateTime);
      }

      this.isFirstToAccept = this.jsonReader.getBooleanOr("first_to_accept", false);
      this.preferredStartAt = this.jsonReader.getDateOr("prefered_start_date_time", (Date) null);
      this.preferredEndAt = this.jsonReader.getDateOr("prefered_stop_date_time", (Date) null);
      this.duration = this.jsonReader.getString("duration");
      this.priority = this.jsonReader.getString("priority_text");
      this.color = this.jsonReader.getString("priority_color");
      JSONObject companyObj = this.jsonReader.getObject("company");
      CompanyJsonParser companyParser = new CompanyJsonParser(this.getDatabaseHelper().getCompanyDao(), DatabaseHelpers.getDefaultHelper().getEmployeeRuntimeDao(), this.context);
      this.company = companyParser.parseCompany(companyObj, false);
      JSONObject contractObj = this.jsonReader.optObject("contract");
      // A contract whose id is null means none. A non-null id must already exist locally, or the
      // job is rejected. The subcontractor below follows the same rule.
      if(contractObj != null && !contractObj.isNull("id")) {
        Integer contractId = contractObj.getInt("id");
        Contract storedContract = (Contract) DatabaseHelpers.getDefaultHelper().getContractDao().queryForId(contractId);
        if(storedContract == null) {
          throw new InvalidJsonException("Contract not found " + contractId);
        }

        this.contract = storedContract;
      }
      JSONObject subcontractorObj = this.jsonReader.optObject("subcontractor");
      if(subcontractorObj != null && !subcontractorObj.isNull("id")) {
        Integer subcontractorId = subcontractorObj.getInt("id");
        Subcontractor storedSubcontractor = (Subcontractor) DatabaseHelpers.getDefaultHelper().getSubcontractorDao().queryForId(subcontractorId);
        if(storedSubcontractor == null) {
          throw new InvalidJsonException("Subcontractor not found " + subcontractorId);
        }

        this.subcontractor = storedSubcontractor;
      }

      JSONObject personObj = this.jsonReader.getObject("person");
      // Person, customer and address are each kept only when their parser reports that the record
      // exists; otherwise the field stays null.
      PersonParser personParser = new PersonParser(this.context, personObj, this.company);
      if (personParser.personExists()) {
        this.person = personParser.getPerson();
      }

      JSONObject customerObj = this.jsonReader.getObject("customer");
      CustomerParser customerParser = new CustomerParser(this.context, customerObj, this.company);
      if (customerParser.exists()) {
        this.customer = customerParser.getCustomer();
      }

      JSONObject addressObj = this.jsonReader.getObject("address");
      AddressMapper addressMapper = new AddressMapper(this.context, addressObj, this.company);
      if (addressMapper.exists()) {
        this.address = addressMapper.getResolvedAddress();
      }

      if (this.jsonReader.hasKey("asset")) {
        JsonFieldReader assetReader = new JsonFieldReader(this.jsonReader.getObject("asset"));
        // The asset is synced from the embedded JSON and then looked up by identifier in the
        // current employee's company, not the job's. An empty or missing identifier skips the
        // asset.
        if (!assetReader.getStringOr("identifier", "").equals("")) {
          AssetSync assetSync = new AssetSync(DatabaseHelpers.getDefaultHelper(), this.currentEmployee);

          try {
            assetSync.applyAssetJson(this.jsonReader.getObject("asset"));

              String assetIdentifier = assetReader.getString("identifier");
              this.asset = this.currentEmployee.getCompany().getAssetQuery().getAssetByIdentifier(assetIdentifier);

          } catch (AssetSyncException e) {
              throw new InvalidJsonException(e.getMessage());
          }
        }
      }

      if (this.jsonReader.hasKey("project")) {
        JSONObject projectObj = this.jsonReader.getObject("project");
        JsonFieldReader projectJsonReader = new JsonFieldReader(projectObj);
        // An id given as "null" or empty means the job has no project.
        if (!projectJsonReader.getString("id").equals("null") && !projectJsonReader.getString("id").equals("")) {
          Project existingProject = Project.fromID(projectJsonReader.getInt("id"));
          // The project is fetched from the server when it is not stored locally or the stored
          // copy's updated_on is older than the payload's. In both cases its expiry is then reset.
          if (existingProject == null || existingProject.getUpdatedOn() < projectJsonReader.getTimestamp("updated_on")) {
            ProjectSync projectSync = new ProjectSync(this.context, new ApiRequestBuilder(), this.getDatabaseHelper(), this.currentEmployee);
            existingProject = projectSync.syncProject(projectJsonReader.getInt("id"), true);
          }

          existingProject.setExpiresOn(Project.getExpiryDate());
          this.project = existingProject;
        }
      }

      this.notes = this.jsonReader.getStringOr("notes", "");
      JSONObject templateObj = this.jsonReader.getObject("job_template");
      // Constructing JobTemplateSync stores the template and its children. If the row still does
      // not exist afterwards, the job cannot be saved.
      JobTemplateSync jobTemplateSync = new JobTemplateSync(this.context, templateObj, this.company);
      if (!jobTemplateSync.isStored()) {
        throw new InvalidJsonException();
      }

      this.jobTemplate = jobTemplateSync.getTemplate();
      // A template with no stored workflows triggers a separate fetch of the full template from
      // the server.
      if (this.jobTemplate.getCountOfJobTemplateWorkflows() == 0) {
        app.api.JobTemplateSync.fetchTemplate(this.context, this.jobTemplate.getID(), new ApiRequestBuilder());
      }

      this.job.setSettings(jobTemplateSync.getTemplate().getSettings());
      JSONObject employeeObj = this.jsonReader.getObject("employee");
      CurrentEmployeeRepository repository = EmployeeRepositoryProvider.createRepository(this.context, DatabaseHelpers.getDefaultHelper());
      // The assigned employee and the creator are both built within the job's company and saved
      // through the same repository.
      Employee employee = repository.createEmployee(this.company, employeeObj);
      this.jobEmployee = repository.saveEmployee(employee);

      JSONObject createdBy = this.jsonReader.getObject("created_by");
      Employee creator = repository.createEmployee(this.company, createdBy);
      this.createdBy = repository.saveEmployee(creator);
      this.createdOn = this.jsonReader.getTimestamp("created_on");
      this.updatedOn = this.jsonReader.getTimestamp("updated_on");

    } catch (JSONException e) {
      throw new InvalidJsonException();
    } catch (TrackException e) {
      throw new InvalidJsonException();
    } catch (ParseException e) {
      throw new InvalidJsonException();
    }

    // Evaluated before saveJob, so it records whether the job row existed before this sync.
    this.syncState = this.isStored() ? 3 : 1;
    this.saveJob();

    try {
      JSONArray jobFields = this.jsonReader.getArray("job_fields");
      JSONArray jobFieldFiles = this.jsonReader.getArrayOr("job_field_files", null);
      JSONArray jobWorkflows = this.jsonReader.getArray("job_workflows");
      this.jsonReader.getArray("job_status_change_messages");
      // Field and workflow timestamps are parsed in the device's default time zone.
      TimeZone timeZone = TimeZone.getDefault();

      if(jobFieldFiles != null) {
        for (int i=0; i< jobFieldFiles.length(); i++) {
          JSONObject jobFieldFile = jobFieldFiles.getJSONObject(i);
          // Each field file syncs itself in its constructor. An InvalidJsonException from one
          // entry aborts the rest of applyJson.
          new JobFieldFileSync(context, jobFieldFile, job);
        }
      }
      JobFieldRepository jobFieldsRepository = JobFieldRepositories.getJobFieldRepository(
        this.getDatabaseHelper());
      // Show-on-mobile is set to false for the job's stored fields before the payload's fields are
      // saved. The third argument to saveJobField tells the repository whether the payload omitted
      // show_on_mobile. In that case the parsed value is just the parser's default of true.
      jobFieldsRepository.updateShowOnMobile(job.getID(), false);
      if(jobFields != null){
        JobFieldParser parser = new JobFieldParser(timeZone);
        for (int i=0; i< jobFields.length(); i++) {
          JSONObject jsonObject = jobFields.getJSONObject(i);
          JobField jobField = parser.parse(job, jsonObject, i);
          jobFieldsRepository.saveJobField(job.getID(), jobField, !jsonObject.has("show_on_mobile"));
        }
        context.getContentResolver().notifyChange(JobFieldContract.CONTENT_URI, null);
      }

      JobWorkflowRepository jobWorkflowsRepository = JobWorkflowRepositories.getJobWorkflowRepository(
        this.getDatabaseHelper());
      // Workflows follow the same approach: visibility is cleared for the job's stored workflows
      // before the payload's workflows are saved.
      jobWorkflowsRepository.updateVisibility(job.getID(), false);
      if(jobWorkflows != null) {
        JobWorkflowParser parser = new JobWorkflowParser(timeZone);
        for (int i=0; i< jobWorkflows.length(); i++){
          JSONObject jsonObject = jobWorkflows.getJSONObject(i);
          JobWorkflow jobWorkflow = parser.parseWorkflow(job, jsonObject, i);
          jobWorkflowsRepository.saveWorkflow(job.getID(), jobWorkflow);
        }
        context.getContentResolver().notifyChange(JobWorkflowContract.CONTENT_URI, null);
      }

      // Payload assets are applied only when the job has no pending local asset changes. A failure
      // syncing one asset is printed and the loop moves on. An asset that still cannot be found by
      // identifier is skipped.
      if(!job.getDirtyAssets()) {
        JSONArray jobAssets = this.jsonReader.getArray("job_assets");
        for (int i = 0; i < jobAssets.length(); i++) {
          JSONObject jobAsset = jobAssets.getJSONObject(i);
          try {
            AssetSync assetSync = new AssetSync(this.getDatabaseHelper(), currentEmployee);
            JSONObject assetJson = jobAsset.getJSONObject("asset");
            assetSync.applyAssetJson(assetJson);

            Asset asset = this.currentEmployee.getCompany().getAssetQuery().getAssetByIdentifier(jobAsset.getJSONObject("asset").getString("identifier"));
            if (asset != null)
              job.addAsset(asset,
                jobAsset.getInt("amount"),
                jobAsset.getDouble("selling_price"),
                jobAsset.getDouble("cost_price"),
                jobAsset.getDouble("sales_tax_rate"));
          } catch (AssetSyncException e) {
            e.printStackTrace();
          }
        }
      }


    } catch (JSONException e){
      throw new InvalidJsonException();
    } catch (TrackException trackException) {
      throw new InvalidJsonException();
    }

    // The job becomes viewable only after its fields, workflows and assets have been processed.
    this.job.setViewable(true);
    this.updateJob();


    // Observers of this job's content URI, built from the local id, are told to reload.
    Uri updateUri = new Uri.Builder()
      .scheme("content")
      .authority("com.garreno.teltalio.job")
      .appendPath("job")
      .appendPath(String.valueOf(job.getID()))
      .build();

    this.context.getContentResolver().notifyChange(updateUri, null);

    // A second notification is sent only for jobs that carry a server id.
    if(job.getServerID() != 0) {
      Uri clientUri = new Uri.Builder()
        .scheme("content")
        .authority("com.garreno.teltalio.job")
        .appendPath("job")
        .appendPath(String.valueOf(job.getID()))
        .build();

      this.context.getContentResolver().notifyChange(clientUri, null);
    }
  }
}
