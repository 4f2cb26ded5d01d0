package com.garreno.teltalio.scripting

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import app.api.JobFieldSync
import app.api.JobWorkflowSync
import app.data.store.DatabaseHelpers
import app.jobs3.CreateJobUseCase
import com.garreno.teltalio.R
import com.garreno.teltalio.data.DatabaseHelper
import com.garreno.teltalio.models.Address
import com.garreno.teltalio.models.Asset
import com.garreno.teltalio.models.Customer
import com.garreno.teltalio.models.Employee
import com.garreno.teltalio.models.Job
import com.garreno.teltalio.models.Person
import com.garreno.teltalio.models.Project
import com.garreno.teltalio.models.query.EmployeeQuery
import com.garreno.teltalio.models.query.JobProjectQuery
import com.garreno.teltalio.models.query.JobTemplateQuery
import com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel
import com.garreno.teltalio.utils.DateTimeUtils
import com.garreno.teltalio.utils.Event
import com.garreno.teltalio.utils.JobTextUtils
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.SelectArgUtils
import dagger.hilt.EntryPoints
import providers3.SchedulerProvider
import viewmodels2.ProcessState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.sql.SQLException
import java.util.TimeZone
import org.apache.commons.lang3.StringEscapeUtils
import org.json.JSONObject

/**
 * JavaScript bridge that lets a page create jobs. Callback arguments are names of page functions,
 * invoked through postScript.
 */
class ScriptingJobCreate(context: Context, databaseHelper: DatabaseHelper, employee: Employee, webView: WebView, job: Job, jobWorkflowListener: ScriptBridge.JobWorkflowListener?) :
    ScriptBridge(context, databaseHelper, employee, webView, job, jobWorkflowListener) {

    private var workflowsJson: String? = null
    private var fieldsJson: String? = null
    private var assetsJson: String? = null
    private var assignedEmployee: Employee? = null
    lateinit var callbackSuccess: String
    lateinit var callbackFailure: String
    var viewModel: CreateJobAdvancedViewModel? = null
        private set

    @JavascriptInterface
    fun createSimpleJob(
        callbackSuccess: String,
        callbackFailure: String,
        jobTemplateId: Int,
        hour: Int,
        minute: Int,
    ) {
        // -1 ids mean none; null date and time default to today and now.
        createAdvancedJob(
            callbackSuccess, callbackFailure, null, null,
            null, jobTemplateId, -1, -1,
            -1, null, -1, false, hour, minute,
        )
    }

    @JavascriptInterface
    fun createAdvancedJob(
        callbackSuccess: String,
        callbackFailure: String,
        date: String?,
        time: String?,
        jobIdentifier: String?,
        jobTemplateId: Int,
        addressId: Int,
        customerId: Int,
        personId: Int,
        assetOid: String?,
        projectId: Int,
        isCompleted: Boolean,
        hour: Int,
        minute: Int,
    ) {
        createAdvancedJobWithFields(
            callbackSuccess, callbackFailure, date, time,
            jobIdentifier, jobTemplateId, addressId,
            customerId, personId, assetOid, projectId,
            null, null, isCompleted, hour, minute,
        )
    }

    @JavascriptInterface
    fun createAdvancedJobWithFields(
        callbackSuccess: String,
        callbackFailure: String,
        date: String?,
        time: String?,
        jobIdentifier: String?,
        jobTemplateId: Int,
        addressId: Int,
        customerId: Int,
        personId: Int,
        assetOidExplicit: String?,
        projectId: Int,
        workflowsJsonExplicit: String?,
        fieldsJsonExplicit: String?,
        isCompleted: Boolean,
        hour: Int,
        minute: Int,
    ) {
        createJob(
            callbackSuccess,
            callbackFailure,
            jobTemplateId,
            // completed or accepted status
            if (isCompleted) 3 else 6,
            jobIdentifier,
            date,
            time,
            addressId,
            0.0,
            0.0,
            customerId,
            personId,
            assetOidExplicit,
            projectId,
            workflowsJsonExplicit,
            fieldsJsonExplicit,
            "{}",
            -1,
            hour,
            minute,
        )
    }

    /**
     * @param callbackSuccess   The name of function to call when the job has been created, with the new job Id if it is assigned to an employee
     * @param callbackFailure   The name of function to call with the error message when the job could not be created
     * @param jobTemplateId     The ID of the job template to use when creating the new job
     * @param status            The status of the created job. Can be assigned, accepted or completed.
     * @param jobIdentifierExplicit The identifier of the job to be created
     * @param dateStr           The date of the created job, or null for the current date
     * @param timeStr           The time of the created job, or null for the current time
     * @param addressId         The id of the address to associate with the job, or -1 if no address. lat and lng will be ignored if this is set.
     * @param lat               The latitude used, together with lng, to create an Address to associate with the job when no addressId is given.
     * @param lng               The longitude used, together with lat, to create an Address to associate with the job when no addressId is given.
     * @param customerId        The id of the customer to associate with the job or -1 if no customer
     * @param personId          The id of the person to associate with the job or -1 if no contact
     * @param assetIdentifier   The identifier of the asset to associate with the job, or null for no asset
     * @param projectId         The id of the project to associate with this job, or -1 if no project
     * @param jobWorkflowsJson  The JSON representation of the workflow values for the job, in format: {workflowname1: workflow1value, workflowname2: workflow2value, ...}
     * @param jobFieldsJson     The JSON representation of the updatable job fields configured for the job template, in format: {fieldname1: field1value, fieldname2: field2value, ...}
     * @param jobAssetsJson     The JSON representation of the assets to associate to the job, in format: {asset1identifier: asset1Quantity, asset2identifier: asset2Quantity, ...}
     * @param employeeId        The id of the employee to assign this job to or -1 to assign to the current employee.
     */
    @JavascriptInterface
    fun createJob(
        callbackSuccess: String,
        callbackFailure: String,
        jobTemplateId: Int,
        status: Int,
        jobIdentifierExplicit: String?,
        dateStr: String?,
        timeStr: String?,
        addressId: Int,
        lat: Double,
        lng: Double,
        customerId: Int,
        personId: Int,
        assetIdentifier: String?,
        projectId: Int,
        jobWorkflowsJson: String?,
        jobFieldsJson: String?,
        jobAssetsJson: String?,
        employeeId: Int,
        hour: Int,
        minute: Int,
    ) {
        // Kept in fields because workflows, fields and assets are applied later by
        // jobLoadObserver, once the view model has created the job.
        this.callbackSuccess = callbackSuccess
        this.callbackFailure = callbackFailure
        workflowsJson = jobWorkflowsJson
        fieldsJson = jobFieldsJson
        assetsJson = jobAssetsJson
        var date = dateStr
        var time = timeStr
        var address: Address? = null
        var customer: Customer? = null
        var person: Person? = null
        var asset: Asset? = null
        var project: Project? = null
        val jobTemplateQueryBuilder = databaseHelper.jobTemplateDao.queryBuilder()

        try {
            val whereTemplate = jobTemplateQueryBuilder.where()
            whereTemplate.eq("_id", SelectArgUtils.intSelectArg(jobTemplateId))
            val template = jobTemplateQueryBuilder.queryForFirst()

            if (template == null) {
                MessageUtils.showToastText(context, context.getString(R.string.error_job_template_not_found))
                return
            }

            // Only statuses 1, 6 and 3 are accepted. The page gets a script error, and the thrown
            // exception is caught below, which posts a second one.
            if (status != 1 && status != 6 && status != 3) {
                postScript("throw 'Status invalid. Created job can only be set to assigned, accepted or completed'")
                throw Exception("Invalid Status")
            }

            if (employeeId > 0) {
                assignedEmployee = EmployeeQuery(employee.company).getEmployeeById(employeeId)
            } else if (employeeId == -1) {
                assignedEmployee = employee
            } else if (employeeId == -2 && listOf(jobWorkflowsJson, jobFieldsJson, jobAssetsJson).any { it != null && it != "{}" }) {
                postScript("throw 'Invalid parameters passed for an unassigned job creation'")
                throw Exception("Invalid parameters")
            }
            if (date == null) {
                date = DateTimeUtils.todayDate()
            }

            if (time == null) {
                time = DateTimeUtils.nowTime()
            }

            if (addressId > 0) {
                address = employee.company.getAddressByServerId(addressId)
            } else {
                // If no existing Address ID, then check if new Latitude/Longitude values provided and create one of them
                if (lat != 0.0 && lng != 0.0) {
                    address = Address()
                    address.setLat(lat)
                    address.setLng(lng)
                    address.setUpdatedOn(DateTimeUtils.nowEpochSeconds())
                    address.company = employee.company
                    try {
                        address.setDao(DatabaseHelpers.getDefaultHelper().addressDao)
                        address.create()
                    } catch (e: SQLException) {
                        e.printStackTrace()
                    }
                }
            }

            if (customerId > 0) {
                customer = employee.company.getCustomerByServerId(customerId)
            }

            if (personId > 0) {
                person = employee.company.getPersonByServerId(personId)
            }

            // An empty identifier means no asset; deleted assets never match.
            if (assetIdentifier != null && assetIdentifier != "") {
                asset = employee.company.assetQuery.getNotDeletedAssetByIdentifier(assetIdentifier)
            }

            if (projectId > 0) {
                val query = JobProjectQuery(employee.company)
                project = query.getProjectById(projectId)
            }

            //validate all the assets, job workflows and job fields
            validateAssets(jobAssetsJson)
            validateWorkflows(jobTemplateId, jobWorkflowsJson)
            validateJobFields(jobTemplateId, jobFieldsJson)

            //set the data then call CreateJob in the viewmodel
            val finalAddress = address
            val finalCustomer = customer
            val finalPerson = person
            val finalAsset = asset
            val finalProject = project
            val myTemplate = template
            // Seconds are appended, e.g. time "09:30" becomes "<date> 09:30:00".
            val timeInMillis = DateTimeUtils.parseDate(
                "$date $time:00",
            ).time

            // The job is created asynchronously and this method returns first; the outcome reaches
            // the page only through jobLoadObserver and statusObserver.
            GlobalScope.launch(Dispatchers.Default) {
                viewModel?.also { vm ->
                    vm.setEmployeeId(assignedEmployee?.getID() ?: -1)
                    vm.setIdentifier(JobTextUtils.appendTmpSuffix(jobIdentifierExplicit))
                    vm.setStatus(status)
                    vm.setTimeInMillis(timeInMillis)
                    vm.setTemplate(myTemplate!!)
                    vm.onAddressResolved(finalAddress)
                    vm.reverseGeocode()
                    vm.setCustomer(finalCustomer)
                    vm.setPerson(finalPerson)
                    finalAsset?.also { vm.setAssetId(it.id.toInt()) }
                    vm.setProject(finalProject)
                }
                //only create the job via the VM after all the required params are set
                viewModel?.also { vm -> vm.createJob(hour, minute) }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // The message passes through escapeEcmaScript before going into the single-quoted script string.
            postScript("throw ('" + StringEscapeUtils.escapeEcmaScript(ex.message) + "')")
        }
    }

    /**
     * Keys are asset identifiers and values integer quantities. Any failure posts one error, and
     * assets added before it stay on the job.
     */
    private fun addAssetsToJob(partialActivity: Job) {
        if (assetsJson != null) {
            try {
                val jsonObject = JSONObject(assetsJson)
                val assetIdentifierIterator = jsonObject.keys()
                while (assetIdentifierIterator.hasNext()) {
                    val assetIdentifier = assetIdentifierIterator.next()
                    partialActivity.addAsset(
                        employee.company.assetQuery.getNotDeletedAssetByIdentifier(
                            assetIdentifier,
                        ),
                        jsonObject.getInt(assetIdentifier),
                    )


                }
            } catch (ex: Exception) {
                postScript("throw ('" + context.getString(R.string.error_job_parts_not_found) + "')")
            }
        }
    }

    /**
     * Values are read as strings; names the job lacks are skipped silently.
     */
    private fun applyWorkflows(partialActivity: Job) {
        if (workflowsJson != null) {
            try {
                val jsonObject = JSONObject(workflowsJson)
                val workflowNameIterator = jsonObject.keys()
                while (workflowNameIterator.hasNext()) {
                    val workflowName = workflowNameIterator.next()
                    val workflowValue = jsonObject.getString(workflowName)
                    val wf = partialActivity.getJobWorkflowByName(workflowName)
                    if (wf != null) {
                        JobWorkflowSync.enterActionValue(context, wf, employee, workflowValue)
                    }
                }
            } catch (ex: Exception) {
                postScript("throw ('" + context.getString(R.string.error_job_workflows_not_found) + "')")
            }
        }
    }

    /**
     * Throws on the first workflow name the template lacks.
     */
    private fun validateWorkflows(jobTemplateId: Int, workflowJson: String?) {
        val query = JobTemplateQuery()
        if (workflowJson != null) {
            val jsonObject = JSONObject(workflowJson)
            val workflowNameIterator = jsonObject.keys()
            while (workflowNameIterator.hasNext()) {
                val workflowName = workflowNameIterator.next()
                val workflow = query.getJobWorkflowByTemplate(jobTemplateId, workflowName)
                if (workflow == null) {
                    throw Exception("$workflowName not found")
                }
            }
        }
    }

    /**
     * Throws on the first identifier with no matching live asset.
     */
    private fun validateAssets(assetsJson: String?) {
        if (assetsJson != null) {
            val jsonObject = JSONObject(assetsJson)
            val assetNameIterator = jsonObject.keys()
            while (assetNameIterator.hasNext()) {
                val assetName = assetNameIterator.next()
                val asset = employee.company.assetQuery.getNotDeletedAssetByIdentifier(assetName)
                if (asset == null) {
                    throw Exception("$assetName not found")
                }
            }
        }
    }

    /**
     * Throws on the first field name the template lacks.
     */
    private fun validateJobFields(jobTemplateId: Int, jobFieldsJson: String?) {
        val query = JobTemplateQuery()
        if (jobFieldsJson != null) {
            val jsonObject = JSONObject(jobFieldsJson)
            val jobFieldNameIterator = jsonObject.keys()
            while (jobFieldNameIterator.hasNext()) {
                val fieldName = jobFieldNameIterator.next()
                val jobField = query.getJobFieldByTemplate(jobTemplateId, fieldName)
                if (jobField == null) {
                    throw Exception("$fieldName not found")
                }
            }
        }
    }

    /**
     * Values are read as strings; names the job lacks are skipped silently.
     */
    private fun applyFields(partialActivity: Job) {
        if (fieldsJson != null) {
            try {
                val jsonObject = JSONObject(fieldsJson)
                val fieldNameIterator = jsonObject.keys()
                while (fieldNameIterator.hasNext()) {
                    val fieldName = fieldNameIterator.next()
                    val fieldValue = jsonObject.getString(fieldName)
                    val jobField = partialActivity.getJobFieldByName(fieldName)
                    if (jobField != null) {
                        JobFieldSync.enterActionValue(context, jobField, employee, fieldValue)
                    }
                }
            } catch (ex: Exception) {
                postScript("throw ('" + context.getString(R.string.error_job_fields_not_found) + "')")
            }
        }
    }

    /**
     * The observers are registered with observeForever, so they must be removed here or they
     * outlive the bridge.
     */
    override fun release() {
        unobserveViewModel()
        super.release()
    }

    private fun unobserveViewModel() {
        try {
            viewModel?.let { vm ->
                vm.jobCreated?.removeObserver(jobLoadObserver)
                vm.stateData?.removeObserver(statusObserver)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The event is consumed once. Workflows, fields and assets are applied to the created job
     * before the success callback, which gets the job id only when an employee was assigned. The
     * view model is then rebuilt, clearing the stored JSON for the next call.
     */
    private val jobLoadObserver: Observer<Event<Job>> = Observer { event: Event<Job> ->
        event.getContentIfNotHandled()?.let {
            applyWorkflows(it)
            applyFields(it)
            addAssetsToJob(it)
            if (assignedEmployee == null) {
                postScript("$callbackSuccess()")
            } else {
                postScript("$callbackSuccess(${it.getID()})")
            }
            initViewModel(context)
        }
    }

    /**
     * Reports the view model's progress; on ERROR the failure callback gets the view model's error
     * text, and a fresh view model is built for the next call.
     */
    private val statusObserver: Observer<ProcessState> = Observer { processState: ProcessState? ->
        when (processState) {
            ProcessState.COMPLETED -> {
                try {
                    MessageUtils.showToast(context, R.string.job_created)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                hideProgressDialog()
            }
            // The progress dialog is shown only while a context is available.
            ProcessState.PROCESSING -> if (context != null) showProgressDialog()
            ProcessState.ERROR -> {
                try {
                    MessageUtils.showDialog(context, context.getString(R.string.FailedToCreate))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                hideProgressDialog()
                val errorMessage =
                    context.getString((viewModel as CreateJobAdvancedViewModel).getErrorMessageRes())
                postScript("$callbackFailure('" + StringEscapeUtils.escapeEcmaScript(
                        errorMessage) + "')",
                )
                initViewModel(context)
            }
            else -> hideProgressDialog()
        }
    }

    /**
     * This init must stay below jobLoadObserver and statusObserver: initializers run in
     * declaration order, so placed earlier it would register observers that are not yet set.
     */
    init {
        initViewModel(context)
    }

    /**
     * Unhooks the old view model before replacing it and clears per-job state, so values from one
     * scripted call never leak into the next.
     */
    private fun initViewModel(context: Context) {
        viewModel?.let { unobserveViewModel() }
        assetsJson = null
        workflowsJson = null
        fieldsJson = null
        assignedEmployee = null

        val dependencies = EntryPoints.get(
            context.applicationContext, ViewModelDependencies::class.java,
        )

        viewModel = CreateJobAdvancedViewModel(
            SavedStateHandle(),
            dependencies.createJobUseCase,
            dependencies.schedulerProvider,
            dependencies.timeZone,
        )

        viewModel?.apply {
            // observe job creation and processing state
            jobCreated?.observeForever(jobLoadObserver)
            stateData?.observeForever(statusObserver)
        }
    }

    /**
     * Resolved from the application context by EntryPoints each time a view model is built.
     */
    interface ViewModelDependencies {
        val createJobUseCase: CreateJobUseCase
        val schedulerProvider: SchedulerProvider
        val timeZone: TimeZone
    }
}
