/*
 * Turns a job-creation request sent to this background service into locally stored job records.
 * onHandleIntent sends a START local broadcast, reads the employee and template IDs and the
 * optional extras, loads the signed-in employee from preferences and passes everything to
 * dispatchJobCreation. That method first lets AddressResolver fill the address when asked to. It
 * then either builds a full Job with its fields and workflows and broadcasts the new job's ID, or
 * builds an UnassignedJob when the chosen owner is not the signed-in employee. Both paths give the
 * record a temporary identifier with a random suffix and mark it dirty.
 */
package com.garreno.teltalio.tasks;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garreno.teltalio.Teltalio;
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
import com.garreno.teltalio.models.JobTemplateField;
import com.garreno.teltalio.models.JobTemplateWorkflow;
import com.garreno.teltalio.models.JobWorkflow;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.models.UnassignedJob;
import com.garreno.teltalio.models.query.AssetQuery;
import com.garreno.teltalio.models.query.EmployeeQuery;
import com.garreno.teltalio.models.query.JobTemplateQuery;

import com.garreno.teltalio.utils.AddressResolver;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.RandomStrings;

import data.DaoManager;

import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.errors.ErrorLog;
import app.errors.SessionExpiredException;

import store.JobWorkflowStore;

/**
 * IntentService hands each request to onHandleIntent on its own worker thread, one intent at a
 * time, so the database work below runs off the main thread and never overlaps itself.
 */
public class CreateJobIntentService extends IntentService {

    /**
     * An {@link IntentService} subclass for handling asynchronous task
     * requests in a service on a separate handler thread.
     */

    public CreateJobIntentService() {
        // IntentService uses this string as the name of its worker thread.
        super("CreateJobIntentService");
    }

    /**
     * Appends " TMP:" followed by a random 10 character string to the job name.
     */
    private String appendTmpSuffix(String jobName) {
        // A null or empty name yields only the suffix, with its leading space: " TMP:" plus the
        // result of randomString(10). A name of "Site visit" becomes "Site visit TMP:" followed by
        // that random part.
        if(jobName == null || jobName.equals("")) {
            return " TMP:"+RandomStrings.randomString(10);
        } else {
            return jobName + " TMP:"+RandomStrings.randomString(10);
        }
    }

    /**
     * Create a Job OR an UnassignedJob
     */
    protected void dispatchJobCreation(
            @NonNull Employee employee,
            @NonNull JobTemplate jobTemplate,
            @NonNull Long startDateTime,
            @Nullable String jobName,
            int statusID,
            int colorID,
            @Nullable Person person,
            @Nullable Address address,
            @Nullable Customer customer,
            @Nullable Asset asset,
            @Nullable Project project,
            boolean isSameEmployee,
            @Nullable Contract contract, @Nullable Subcontractor subcontractor
    ) {



        // The address is filled here, before the branch, so both the Job and the UnassignedJob get
        // the version returned by fillAddress in place of the one passed in.
        if(address != null && address.shouldReversGeocode()) {
            AddressResolver geocoder = new AddressResolver(getApplicationContext());
            address = geocoder.fillAddress(address);
        }


        // true only when the owner chosen in the request is the signed-in employee; otherwise the
        // request becomes an unassigned job.
        if(isSameEmployee) {
            // create job
            Job job = null;
            try {
                // The broadcast below is sent only after createJob returns. If it throws
                // SQLException, the error is reported and no CREATE_JOB broadcast goes out.
                job = createJob(employee, jobTemplate, startDateTime, jobName, statusID, colorID, person, address, customer, asset, project,contract,subcontractor );

                // Create local broadcast of the job created
                Intent createJobBroadcastIntent = new Intent();
                createJobBroadcastIntent.setAction("com.garreno.teltalio.tasks.action.CREATE_JOB");
                // Listeners receive the local ID of the stored job under this extra key. The
                // action string matches the one this service accepts, but it goes out as a local
                // broadcast.
                createJobBroadcastIntent.putExtra("com.garreno.teltalio.tasks.extra.JOB_ID", job.getID());
                LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(createJobBroadcastIntent);
            } catch (SQLException e) {
                ErrorLog.getInstance().report(e);
            }
        }
        else {
            // The unassigned path takes no status or color and sends no broadcast. The null it
            // returns on a database failure is not checked here.
            createUnassignedJob(employee, jobTemplate, startDateTime, jobName, person, address, customer, asset, project,contract,subcontractor);
        }
    }


    /**
     * creates and returns a job
     */
    protected Job createJob(
            @NonNull Employee employee,
            @NonNull JobTemplate jobTemplate,
            @NonNull Long startDateTime,
            @Nullable String jobName,
            int statusID,
            int colorID,
            @Nullable Person person,
            @Nullable Address address,
            @Nullable Customer customer,
            @Nullable Asset asset, @Nullable Project project, @Nullable Contract contract, @Nullable Subcontractor subcontractor) throws SQLException {
        // Get the DAO manager instance
        DaoManager daoManager = DaoManager.getInstance();

        // Create Job
        Job job = Job.createJobWithDao(daoManager.getJobDao());

        // first create a temporary static identifier.
        String nameWithTmpSuffix = appendTmpSuffix(jobName);


        // Set job properties
        job.setServerID(0);
        // The identifier is the temporary name built by appendTmpSuffix; the caller in this
        // service always passes a null name, so it holds only the suffix.
        job.setIdentifier(nameWithTmpSuffix);
        job.setJobStatus(JobStatus.fromID(statusID));
        // The same epoch-millisecond value is stored three ways: as a Date, and as date and time
        // strings formatted in Locale.ENGLISH so the text does not depend on the device language.
        job.setStartDateTime(new Date(startDateTime));
        job.setStartDate(DateTimeUtils.formatDateOnly(startDateTime,Locale.ENGLISH));
        job.setStartTime(DateTimeUtils.formatTime(startDateTime,Locale.ENGLISH));
        // The duration is kept as the string form of the template's estimated duration.
        job.setDuration(String.valueOf(jobTemplate.getEstimateJobDuration()));

        // -1 is the value onHandleIntent uses when no color extra was sent; any other ID is
        // resolved through the app's resources.
        if(colorID != -1) {
            job.setColorCode(getApplicationContext().getResources(), colorID);
        }

        // set first to accept
        job.setIsFirstToAccept(false);

        // Set Person
        if (person != null) {
            job.setPerson(person);
        }

        // Set Address
        if (address != null) {
            job.setAddress(address);
        }

        // Set Customer
        if (customer != null) {
            job.setCustomer(customer);
        }

        // Set Asset
        if (asset != null) {
            job.setAsset(asset);
        }

        // Set Project
        if (project != null) {
            job.setProject(project);
        }
        if (contract != null) {
            job.setContract(contract);
        }
        if (subcontractor != null) {
            job.setSubcontractor(subcontractor);
        }

        // Set Job Template
        job.setJobTemplate(jobTemplate);

        // Set Job Settings
        job.setSettings(jobTemplate.getSettings());

        // Set Employee and Company
        job.setEmployee(employee);
        // The signed-in employee is both the assignee and the creator. Their company is saved here
        // and reused for every workflow below.
        job.setCreatedBy(employee);
        Company company = employee.getCompany();
        job.setCompany(company);

        // set defaults
        job.setCreatedOn(DateTimeUtils.nowEpochSeconds());
        // Each timestamp calls nowEpochSeconds separately, so the three values can differ if a
        // second boundary passes between calls.
        job.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
        job.setViewable(true);
        job.setDirty(true);
        job.setUpdateCycleOn(DateTimeUtils.nowEpochSeconds());

        // create job
        daoManager.getJobStore().create(job);


        // after creating a JOB, create a job field for each template field
        List<JobTemplateField> jobTemplateFields = jobTemplate.getJobTemplateFields();

        // The job is stored before this loop so each field can point to it. Fields are created one
        // at a time, outside any transaction.
        for (JobTemplateField jobTemplateField : jobTemplateFields) {

            // Create JobField Object
            JobField jobField = new JobField();

            jobField.setJob(job);

            jobField.setJobTemplateField(jobTemplateField);


            jobField.setName(jobTemplateField.getName());
            jobField.setAction(jobTemplateField.getAction());
            jobField.setActionValues(jobTemplateField.getActionValues());

            // Only "text" and "longnote" fields with non-empty template values are prefilled: the
            // template value becomes the entered value, marked done by the signed-in employee now,
            // and the field is set dirty. For example, a "text" field whose template value is
            // "N/A" starts with "N/A" entered. Every other field starts with an empty entered
            // value.
            if((jobTemplateField.getAction().equals("text") || jobTemplateField.getAction().equals("longnote") ) && !"".equals(jobTemplateField.getActionValues())){
                jobField.setDirty(true);
                jobField.setCompany(employee.getCompany());
                jobField.setDoneBy(employee);
                jobField.setActionValueEntered(jobTemplateField.getActionValues());
                jobField.setDoneAt(DateTimeUtils.nowEpochSeconds());
            }else{
                jobField.setActionValueEntered("");
            }

            // The mobile visibility flag is copied from the template field.
            jobField.setShowOnMobile(jobTemplateField.isShowOnMobile());

            // Save stuff
            daoManager.getJobFieldStore().create(jobField);
        }

        /**
         * Create Job Workflows
         */
        JobWorkflowStore workflowDao = daoManager.getJobWorkflowStore();

        // Workflows are first built in memory, then written together in the runInTransaction call
        // below.
        List<JobTemplateWorkflow> templateWorkflows = jobTemplate.getJobTemplateWorkflows();

        final List<JobWorkflow> workflows = new ArrayList<>();

        for(JobTemplateWorkflow jobTemplateWorkflow : templateWorkflows) {
            // Insert matching Workflow
            JobWorkflow jobWorkflow = new JobWorkflow();

            jobWorkflow.setName(jobTemplateWorkflow.getName());
            jobWorkflow.setAction(jobTemplateWorkflow.getAction());

            // For "table", the template's entered value has the form header1|||header2|||rest. For
            // example, "A|||B|||r1|||r2" gives action values "A|||B" and entered value "r1|||r2".
            if (jobTemplateWorkflow.getAction().equals("table")) {
                // The template workflow holds the whole table serialized with "|||":
                // the first two parts become the action values, the rest the entered value.
                try {
                    // TextUtils.split takes a regular expression, so the pipes are escaped here.
                    // TextUtils.join below takes the literal "|||". An empty input splits into an
                    // empty array.
                    String[] parts = TextUtils.split(jobTemplateWorkflow.getActionValueEntered(), "\\|\\|\\|");
                    // With exactly two parts, the entered value becomes an empty string. With
                    // fewer than two, neither value is set, and the same holds when an exception
                    // is caught below; the workflow is still saved either way.
                    if (parts.length >= 2) {

                        // join body
                        ArrayList<String> body = new ArrayList<>();
                        for (int i = 2; i < parts.length; i++) {
                            body.add(parts[i]);
                        }

                        String bodyStr = TextUtils.join("|||", body);
                        jobWorkflow.setActionValueEntered(bodyStr);
                        jobWorkflow.setActionValues(parts[0] + "|||" + parts[1]);
                    }
                } catch (Exception ex) {
                }
            } else {
                // For other actions, the template's entered value becomes the job workflow's
                // action values, and the entered value is left unset.
                jobWorkflow.setActionValues(jobTemplateWorkflow.getActionValueEntered());
            }

            jobWorkflow.setCompany(company);
            jobWorkflow.setJob(job);
            // Keeps the link back to the template workflow and copies its nested-workflow ID and
            // optional flag.
            jobWorkflow.setTemplateWorkflowId(jobTemplateWorkflow.getID());
            jobWorkflow.setNetstedWorkflowID(jobTemplateWorkflow.getNetstedWorkflowID());
            jobWorkflow.setOptional(jobTemplateWorkflow.isOptional());

            workflows.add(jobWorkflow);
        }

        // The Callable inserts every prepared workflow through runInTransaction, after all of them
        // have been built.
        workflowDao.runInTransaction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (JobWorkflow workflow : workflows) {
                    workflowDao.create(workflow);
                }
                return null;
            }
        });


        // The returned job is already stored; dispatchJobCreation reads its ID for the broadcast.
        return job;
    }

    /**
     * creates and returns an unassignedJob
     */
protected UnassignedJob createUnassignedJob(
        @NonNull Employee employee,
        @NonNull JobTemplate jobTemplate,
        @NonNull Long startDateTime,
        @Nullable String jobName,
        @Nullable Person person,
        @Nullable Address address,
        @Nullable Customer customer,
        @Nullable Asset asset,
        @Nullable Project project,
        @Nullable Contract contract, @Nullable Subcontractor subcontractor
) {
    // Create UnassignedJob
    UnassignedJob unassignedJob = new UnassignedJob();

    // The company comes from the signed-in employee, not from the requested owner.
    unassignedJob.setCompany(employee.getCompany());
    // first create a temporary static identifier.
    String nameWithTmpSuffix = appendTmpSuffix(jobName);
    // The temporary identifier works the same way as for a full job.
    unassignedJob.setJobIndentifier(nameWithTmpSuffix);
    // Only date and time strings are set here. An unassigned job gets no Date, status, color,
    // duration, fields or workflows.
    unassignedJob.setStartDate(DateTimeUtils.formatDateOnly(startDateTime,Locale.ENGLISH));
    unassignedJob.setStartTime(DateTimeUtils.formatTime(startDateTime,Locale.ENGLISH));

    // Set Person
    if (person != null) {
        unassignedJob.setPerson(person);
    }

    // Set Address
    if (address != null) {
        unassignedJob.setAddress(address);
    }

    // Set Customer
    if (customer != null) {
        unassignedJob.setCustomer(customer);
    }

    // Set Asset
    if (asset != null) {
        unassignedJob.setAsset(asset);
    }

    // Set Project
    if (project != null) {
        unassignedJob.setProject(project);
    }
    if (contract != null) {
        unassignedJob.setContract(contract);
    }
    if (subcontractor != null) {
        unassignedJob.setSubcontractor(subcontractor);
    }

    // Set Job Template
    unassignedJob.setJobTemplate(jobTemplate);

    // set defaults
    unassignedJob.setDirty(true);

    // create job
    try {
        // On failure the error is reported and null is returned.
        unassignedJob.create();
    } catch (SQLException e) {
        // On failure the record is not returned; dispatchJobCreation ignores the return value in
        // both cases.
        ErrorLog.getInstance().report(e);
        return null;
    }



    return unassignedJob;
}

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored without sending any broadcast.
        if (intent != null) {
            final String action = intent.getAction();

            Intent startTasksBroadcastIntent = new Intent();
            // START is sent for every non-null intent, before the extras and the action are
            // checked, so listeners hear it even when no job gets created.
            startTasksBroadcastIntent.setAction("com.garreno.teltalio.tasks.action.START");
            LocalBroadcastManager.getInstance(Teltalio.getAppContext()).sendBroadcast(startTasksBroadcastIntent);

            final Bundle extras = intent.getExtras();
            // Without extras nothing more happens, even for a CREATE_JOB action.
            if(extras != null) {
                if ("com.garreno.teltalio.tasks.action.CREATE_JOB".equals(action)) {

                    // A missing employee or template extra becomes -1, which is then used for the
                    // lookup as is.
                    int employeeID = intent.getIntExtra("com.garreno.teltalio.tasks.extra.EXTRA_EMPLOYEE_ID", -1);
                    int jobTemplateID = intent.getIntExtra("com.garreno.teltalio.tasks.extra.EXTRA_TEMPLATE_ID", -1);

                    try {
                        // getEmployee can throw SessionExpiredException. The catch below only
                        // prints the stack trace, so no job is created.
                        final Employee employee = AppPreferences.getEmployee(getApplicationContext());
                        Employee owner = new EmployeeQuery(employee.getCompany()).getEmployeeById(employeeID);
                        JobTemplate jobTemplate = new JobTemplateQuery(employee.getCompany()).getTemplateByID(jobTemplateID);
                        // The start time must arrive as a serialized Instant; it is converted to
                        // epoch milliseconds in the call to dispatchJobCreation.
                        Instant startDateTimeSeialized = (Instant) intent.getSerializableExtra("com.garreno.teltalio.tasks.extra.EXTRA_START_DATE_TIME");

                        // Status ID 6 is used unless the request supplies one.
                        int statusID = 6;
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_STATUS_ID")) {
                            statusID = extras.getInt("com.garreno.teltalio.tasks.extra.EXTRA_STATUS_ID");
                        }

                        // -1 means no color and is checked in createJob.
                        int colorID = -1;
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_COLOR_ID")) {
                            colorID = extras.getInt("com.garreno.teltalio.tasks.extra.EXTRA_COLOR_ID");
                        }


                        Person person = null;
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_PERSON_ID")) {
                            person = Person.fromID(extras.getInt("com.garreno.teltalio.tasks.extra.EXTRA_PERSON_ID"));
                        }

                        Address address = null;
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_ADDRESS_ID")) {
                            address = Address.fromID(extras.getInt("com.garreno.teltalio.tasks.extra.EXTRA_ADDRESS_ID"));
                        }

                        Customer customer = null;
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_CUSTOMER_ID")) {
                            customer = Customer.fromID(extras.getInt("com.garreno.teltalio.tasks.extra.EXTRA_CUSTOMER_ID"));
                        }

                        Asset asset = null;
                        // The asset is looked up by its string identifier. Person, address,
                        // customer and project are loaded from integer IDs.
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_ASSET_IDENTIFIER")) {
                            String assetIdentifier = extras.getString("com.garreno.teltalio.tasks.extra.EXTRA_ASSET_IDENTIFIER");
                            asset = new AssetQuery().getAssetByIdentifier(assetIdentifier);
                        }

                        Project project = null;
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.EXTRA_PROJECT_ID")) {
                            project = Project.fromID(extras.getInt("com.garreno.teltalio.tasks.extra.EXTRA_PROJECT_ID"));
                        }
                        Contract contract = null;
                        // No contract is loaded here: a new object carries only the ID, and an ID
                        // of -1 counts as absent.
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.CONTRACT_ID")) {
                            int contractID = extras.getInt("com.garreno.teltalio.tasks.extra.CONTRACT_ID", -1);
                            if (contractID != -1) {
                                contract = new Contract();
                                contract.setId(contractID);
                            }
                        }
                       Subcontractor subcontractor = null;
                        // Subcontractor follows the same rule as contract: a bare object holding
                        // only the ID, with -1 treated as absent.
                        if(extras.containsKey("com.garreno.teltalio.tasks.extra.SUBCONTRACTOR_ID")) {
                            int subcontractorID = extras.getInt("com.garreno.teltalio.tasks.extra.SUBCONTRACTOR_ID", -1);
                            if (subcontractorID != -1) {
                                subcontractor = new Subcontractor();
                                subcontractor.setId(subcontractorID);
                            }
                        }

                        // The owner is used only for this comparison; a full job is always
                        // assigned to the signed-in employee. equals compares the ID objects by
                        // value.
                        boolean isSameEmployee = owner.getID().equals(employee.getID());

                        // The job name is always null here, so the identifier is only the
                        // temporary suffix.
                        dispatchJobCreation(employee, jobTemplate, startDateTimeSeialized.toEpochMilli(), null, statusID, colorID, person, address, customer, asset, project, isSameEmployee, contract,subcontractor);
                    } catch (SessionExpiredException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
