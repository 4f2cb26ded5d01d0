/*
 * Lets the user pick a new employee and a start date and time for one job, then reassigns the job
 * in the background. The job id comes from the launching intent. The view model loads the job and
 * the assignable employees, and its LiveData fills the list, the identifier and the date and time
 * buttons. The year, month, day, hour and minute fields are shared by the picker dialogs, the
 * button labels and the work input. Confirming runs a unique WorkManager chain of a sync worker
 * then a reassign worker, and the reassign step's outcome closes the spinner and either returns to
 * the main screen or shows an error.
 */
package com.garreno.teltalio.activities.jobs

import adapters.EmployeeAdapter
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.garreno.teltalio.Teltalio
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.MainActivity
import com.garreno.teltalio.tasks.ReassignJobWorker
import com.garreno.teltalio.tasks.SyncJobWorker
import com.garreno.teltalio.ui.job.reassign.JobReassignViewModel
import com.garreno.teltalio.utils.MessageUtils
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.JobReassignBinding
import app.job.intents.JobIntents
import java.util.Calendar

@AndroidEntryPoint
class JobReassignActivity : Hilt_JobReassignActivity() {

    /**
     * Selected start date and time; month is zero-based, as in Calendar and the date picker, so
     * one is added wherever it is shown or sent.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    private var hour = 0
    private var minute = 0

    private lateinit var btnDate: Button
    private lateinit var btnTime: Button
    /**
     * Created in onCreate and shown while the reassign chain runs.
     */
    private lateinit var progressDialog: ProgressDialog

    private val viewModel: JobReassignViewModel by viewModels()

    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, y, m, d -> onDateSet(y, m, d) }
    private val timeSetListener = TimePickerDialog.OnTimeSetListener { _, h, min -> onTimeSet(h, min) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = JobReassignBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        progressDialog = ProgressDialog(this)
        progressDialog.setTitle(getString(R.string.please_wait))
        progressDialog.setMessage(getString(R.string.reassign_job))
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        val bundleExtra = intent.extras
        if (bundleExtra != null) {
            // A bundle without job_id yields 0 here.
            val jobId = bundleExtra.getInt("job_id")
            binding.linearLayout.ok.setOnClickListener { v -> onAssignClick(jobId, v) }

            // Taps in the list go to selectEmployee, and the selection comes back through
            // selectedEmployee to the adapter and is read again by onAssignClick.
            val adapter = EmployeeAdapter(viewModel::selectEmployee)
            binding.employeeList.apply {
                layoutManager = LinearLayoutManager(this@JobReassignActivity)
                this.adapter = adapter
            }

            btnDate = binding.btnDate
            btnDate.setOnClickListener { v -> onDateClick(v) }

            btnTime = binding.btnTime
            btnTime.setOnClickListener(::onTimeClick)

            binding.linearLayout.cancel.setOnClickListener(::onHomeClick)

            viewModel.jobDetails.observe(this) { jobDetails -> applyUiState(binding, jobDetails) }
            viewModel.assignableEmployees.observe(this, adapter::setEmployees)
            viewModel.selectedEmployee.observe(this, adapter::setSelectedEmployee)

            viewModel.loadJob(jobId)
            viewModel.loadAssignableEmployees(jobId)
        } else {
            // Without extras there is no job to reassign, so the activity goes to the jobs tab and
            // finishes.
            navigateToHome()
        }
    }

    /**
     * Ids 0 and 1 are the ones passed to showDialog by onDateClick and onTimeClick. The activity
     * keeps each dialog after it is first created, so each picker starts from the field values at
     * that first call.
     */
    override fun onCreateDialog(id: Int): Dialog {
        return when (id) {
            0 -> DatePickerDialog(
                this,
                dateSetListener,
                year, month, day
            )

            // false selects the 12-hour picker layout.
            1 -> TimePickerDialog(this, timeSetListener, hour, minute, false)

            else -> throw IllegalArgumentException("unknown dialog")
        }
    }

    private fun updateDateButton() {
        // Because the field is zero-based, month 0 is shown as 01.
        btnDate.text = (formatTwoDigits(year) + "-"
                + formatTwoDigits(month + 1) + "-"
                + formatTwoDigits(day))
    }

    private fun updateTimeButton() {
        btnTime.text = (formatTwoDigits(hour) + ":"
                + formatTwoDigits(minute))
    }

    private fun navigateToHome() {
        startActivity(JobIntents.currentTabIntent())
        finish()
    }

    override fun onDestroy() {
        hideProgressDialog()
        // pruneWork removes finished work records from WorkManager's database, including those
        // from earlier reassign chains.
        WorkManager.getInstance(this).pruneWork()
        super.onDestroy()
    }

    private fun onAssignClick(jobId: Int, v: View) {
        val employeeId = viewModel.selectedEmployee.value
        // If nothing is chosen in the list yet, the user is asked to select someone and no confirm
        // dialog opens.
        if (employeeId == null) {
            MessageUtils.showToast(this, getString(R.string.selece_employee))
            return
        }

        showConfirmDialog(employeeId.id, jobId)
    }

    private fun applyUiState(
        binding: JobReassignBinding,
        jobDetails: JobReassignViewModel.JobUIModel?,
    ) {
        // A job id of zero or less means there is no usable job, so the activity leaves for the
        // jobs tab.
        if (jobDetails!!.jobId > 0) {
            binding.identifierText.text = jobDetails.identifier
            applyDateTimeStrings(jobDetails.startDate, jobDetails.startTime)
            return
        }
        navigateToHome()
    }

    private fun showSuccessAndReturn(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        // The observer passes the application context, which is not an Activity, so starting an
        // activity from it needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Toast.makeText(
            Teltalio.getAppContext(),
            getString(R.string.job_reassigned),
            Toast.LENGTH_SHORT
        ).show()
        context.startActivity(intent)
    }

    private fun onDateSet(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        updateDateButton()
    }

    private fun onTimeSet(hour: Int, minute: Int) {
        this.hour = hour
        this.minute = minute
        updateTimeButton()
    }

    private fun onHomeClick(v: View) {
        startActivity(JobIntents.currentTabIntent())
    }


    fun showProgressDialog() {
        progressDialog.show()
    }

    private fun onDateClick(v: View) {
        showDialog(0)
    }

    private fun onTimeClick(view: View) {
        showDialog(1)
    }


    private fun observeReassignWork(workContinuation: WorkContinuation) {
        // This runs once per confirmed reassignment. The LiveData reports every request in the
        // chain, but only the reassign-tagged one ends the wait. A failed sync step also marks the
        // dependent reassign step FAILED, so both failures reach the error branch. Enqueued and
        // running states are ignored, and the spinner stays up.
        workContinuation.workInfosLiveData.observe(this) { workInfoList ->
            if (workInfoList.isNullOrEmpty()) {
                return@observe
            }
            val context = Teltalio.getAppContext()
            for (workInfo: WorkInfo in workInfoList) {
                if (workInfo.tags.contains("reassign_worker_task_tag")) {
                    if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                        hideProgressDialog()
                        showSuccessAndReturn(context)
                        return@observe
                    } else if (workInfo.state == WorkInfo.State.FAILED) {
                        MessageUtils.showDialog(
                            this, getString(R.string.cannot_reassign_job_message)
                        )
                        hideProgressDialog()
                        return@observe
                    }
                }
            }
        }
    }

    private fun showConfirmDialog(employeeId: Int, jobId: Int) {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.Reassign_Job))
            .setMessage(getString(R.string.confirm_job_reassign))
            .setPositiveButton(getString(R.string.OK)) { dialog, which ->
                onConfirmReassign(employeeId, jobId, dialog, which)
            }
            .setNegativeButton(getString(R.string.Cancel)) { dialog, which ->
                onCancelReassign(dialog, which)
            }
            .show()
    }

    private fun onConfirmReassign(employeeId: Int, jobId: Int, dialog: DialogInterface, which: Int) {
        // Work is queued when employee.getID() is null or differs from the chosen employee. A
        // match shows an error instead.
        val currentEmployeeId = employee.getID()
        if (currentEmployeeId == null || employeeId != currentEmployeeId) {
            val workContinuation = enqueueReassignWork(jobId, employeeId)
            observeReassignWork(workContinuation)
        } else {
            MessageUtils.showDialog(
                this,
                getString(R.string.cannot_reassign_to_yourself_message)
            )
        }
    }

    private fun onCancelReassign(dialog: DialogInterface, which: Int) {
    }

    private fun applyDateTimeStrings(startDate: String?, startTime: String?) {
        // The fields start at the current date and time. Each parse below overrides them only as
        // far as it gets, so a null or malformed string keeps the current values, and a failure
        // part-way keeps the parts already assigned.
        val c = Calendar.getInstance()
        year = c.get(Calendar.YEAR)
        month = c.get(Calendar.MONTH)
        day = c.get(Calendar.DAY_OF_MONTH)
        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)

        try {
            // Expects year, month and day separated by dashes, with a 1-based month; a middle part
            // of 3 becomes month index 2.
            val dateParts = startDate!!.split("-".toRegex())
                .toTypedArray()
            year = dateParts[0].toInt()
            month = dateParts[1].toInt() - 1
            day = dateParts[2].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // A value like 9:5 gives hour 9 and minute 5, and any seconds part is ignored.
            val timeParts = startTime!!.split(":".toRegex())
                .toTypedArray()
            hour = timeParts[0].toInt()
            minute = timeParts[1].toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        updateDateButton()
        updateTimeButton()
    }

    private fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun enqueueReassignWork(jobId: Int, employeeId: Int): WorkContinuation {
        val inputData: Data.Builder
        val syncRequest: OneTimeWorkRequest
        val reassignWorkRequest: OneTimeWorkRequest
        val workContinuation: WorkContinuation

        val builder = Data.Builder()
        // Only the sync request gets this input.
        builder.putInt("employee_assign_to", employeeId)
        builder.putInt("job_id", jobId)
        // Unlike the button labels, these strings are not zero-padded: month index 2 is sent as 3,
        // and hour 9 with minute 5 is sent as 9:5:00.
        builder.putString("start_date", "$year-${month + 1}-$day")
        builder.putString("start_time", "$hour:$minute:00")
        inputData = builder

        syncRequest = OneTimeWorkRequest.Builder(SyncJobWorker::class.java)
            .setInputData(inputData.build())
            .addTag("sync_worker_task_tag")
            .build()
        // No input is set here. In a WorkManager chain, this worker receives the sync worker's
        // output as its input.
        reassignWorkRequest = OneTimeWorkRequest.Builder(ReassignJobWorker::class.java)
            .addTag("reassign_worker_task_tag")
            .build()
        // The spinner is shown before enqueueing and is dismissed by observeReassignWork or
        // onDestroy.
        showProgressDialog()
        // The reassignment only runs after the job has been synced.
        workContinuation = WorkManager.getInstance(Teltalio.getAppContext())
            .beginUniqueWork("sync_and_reassign_task_tag", ExistingWorkPolicy.REPLACE, syncRequest)
            .then(reassignWorkRequest)
        // Both requests are enqueued under one unique name, and with REPLACE a chain still pending
        // from an earlier confirm is cancelled and replaced.
        workContinuation.enqueue()
        return workContinuation
    }

    companion object {
        private fun formatTwoDigits(value: Int): String {
            // Pads single digits, so 7 becomes 07 and 12 stays 12.
            return if (value >= 10) value.toString() else "0$value"
        }
    }
}
