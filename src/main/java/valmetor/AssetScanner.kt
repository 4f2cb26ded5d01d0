/*
 * Handles a single scan of an asset by an employee. handleScan records the scan and reloads the
 * asset's template. It then branches on the template's scan action string: offer job templates,
 * raise a panic alarm, show, start, stop or toggle a shift, or fall back to the asset viewer. Job
 * creation runs through a view model built from Hilt entry-point dependencies, and its state and
 * result LiveData drive a progress dialog, messages and the job screen. Shift changes are saved
 * through the activity's shift DAO and announced with in-process local broadcasts.
 */
package valmetor

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.SavedStateHandle

import app.data.store.DatabaseHelpers
import app.job.intents.JobIntents
import app.adapters.JobTemplateSpinnerAdapter
import app.jobs3.CreateJobUseCase
import dagger.hilt.EntryPoints
import providers3.SchedulerProvider
import viewmodels2.ProcessState
import app.dialog4.AppProgressDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.garreno.teltalio.R
import com.garreno.teltalio.activities.ShiftActivity
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity
import com.garreno.teltalio.assets.activities.AssetViewerActivity
import com.garreno.teltalio.location.Latlng
import com.garreno.teltalio.valviro.service.AlarmService
import com.garreno.teltalio.models.Asset
import com.garreno.teltalio.models.AssetTemplate
import com.garreno.teltalio.models.Employee
import com.garreno.teltalio.models.Job
import com.garreno.teltalio.models.JobTemplate
import com.garreno.teltalio.models.Shift
import com.garreno.teltalio.models.query.TrackQuery
import com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.DateTimeUtils
import com.garreno.teltalio.utils.Event
import com.garreno.teltalio.utils.MessageUtils

import java.sql.SQLException
import java.util.TimeZone

/**
 * Class that handles the scenario when the user's employee
 * scans an asset.
 */
class AssetScanner(
    private val activity: AppCompatActivity,
    private val employee: Employee,
    private val asset: Asset

){
    /**
     * Holds the most recent dialog built by the template chooser or the start, stop and toggle
     * shift dialogs, and getDialog exposes it; the dialog from showShiftDialog is never stored
     * here.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Shift touched by the latest start, stop or lookup on this scanner; startShift only creates a
     * new record while this is still null.
     */
    private var shift: Shift? = null
    /**
     * Assigned when the view model reports PROCESSING and dismissed on ERROR, COMPLETED or READY.
     */
    private var progressDialog: AppProgressDialog? = null

    /**
     * Built once per scanner from the application context's entry point, with a fresh
     * SavedStateHandle, so no saved state carries over from any earlier screen or scanner.
     */
    private val viewModel  =  run{
        val appContext = activity.applicationContext
        val deps = EntryPoints.get(appContext, ScanDependencies::class.java)
        CreateJobAdvancedViewModel(
            SavedStateHandle(),
            deps.createJobUseCase(),
            deps.schedulerProvider(),
            deps.timeZone(),
        )
    }

    /**
     * Contract that EntryPoints resolves to supply the view model's collaborators.
     */
    interface ScanDependencies {
        fun createJobUseCase(): CreateJobUseCase
        fun schedulerProvider(): SchedulerProvider
        fun timeZone():  TimeZone
    }


    /**
     * Start the shift
     */
    private fun startShift(): String{
        // Stays empty when a shift is already held, so the caller's dialog then has an empty
        // message.
        var message = ""
        // Guards against a second call on the same scanner creating a duplicate shift record.
        if (shift == null){
            shift = Shift().apply {
                company = this@AssetScanner.employee.getCompany()
                this.employee= this@AssetScanner.employee
                startOn = DateTimeUtils.nowEpochSeconds()
                // Start coordinates stay unset when lastLocation finds no track.
                lastLocation?.let {
                    startLat = it.lat
                    startLng = it.lng
                }
                dirty = true
            }

            // The DAO is fetched from the activity's database helper on every call, not cached.
            val shiftDao = DatabaseHelpers.getHelperForActivity(activity).shiftDao
            shiftDao.create(shift)

            message = activity.getString(R.string.your_shift_has_been_started)

            // Broadcast within the app process only, and only after the create call has returned.
            Intent().apply {
                action = "com.garreno.teltalio.receivers.START_SHIFT"
                LocalBroadcastManager.getInstance(activity).sendBroadcast(this)
            }
        }

        return message
    }

    /**
     * Stop the shift
     */
    private fun stopShift(): String{
        // load the employee's last shift
        shift = employee.getLastShift()?.apply {
            // clock out of this shift
            stopOn = DateTimeUtils.nowEpochSeconds()
        }

        // Stop coordinates come from the same last-track lookup as the start coordinates; when no
        // last shift was found, shift is null and these setters are skipped.
        lastLocation?.let {
            shift?.setStopLat(it.lat)
            shift?.stopLng = it.lng

        }

        // createOrUpdate writes the stop time and coordinates over the existing shift row rather
        // than adding a new one.
        shift?.dirty = true
        val shiftDao = DatabaseHelpers.getHelperForActivity(activity).shiftDao
        shiftDao.createOrUpdate(shift)

        // Sent on every call after the save, whether or not a last shift was found.
        Intent().apply {
            action = "com.garreno.teltalio.receivers.STOP_SHIFT"
            LocalBroadcastManager.getInstance(activity).sendBroadcast(this)
        }
        return activity.getString(R.string.your_shift_has_been_stopped)
    }

    /**
     * Start or stop the employee's shift
     */
    private fun toggleShift(): String{
        // Stops when the employee reports a running shift and starts one otherwise; the result is
        // the message shown in the toggle dialog.
        return when(employee){
            is Employee-> if (employee.isShiftRunning()) stopShift() else startShift()
            else ->  ""
        }
    }

    /**
     * Recomputed on every read: it takes the company's last added track point and wraps its
     * latitude and longitude. Any exception during the lookup, such as no track existing, yields
     * null.
     */
    val lastLocation: Latlng? get(){
        try {
            val query = TrackQuery(employee.getCompany())
            val track = query.lastTrackAdded
            return Latlng(track.latitude, track.longitude)
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Creates a job
     */
    private fun createJob(template: JobTemplate) {
        val contractId = asset.getContract()?.getId()
        val subcontractorId = asset.getSubcontractor()?.getId()
        // All inputs are set on the view model before createJob runs. The job's employee is the
        // current employee from AppPreferences, which is read separately from the employee passed
        // to this scanner.
        viewModel.setTemplate(template)
        viewModel.setTimeInMillis(System.currentTimeMillis())
        viewModel.onAddressResolved(asset.address)
        viewModel.setCustomer(null)
        viewModel.setAssetId(asset.getId().toInt())
        viewModel.setEmployeeId(AppPreferences.getCurrentEmployee(activity).getId().toInt())
        // Both observers are bound to the activity's lifecycle, so they stop delivering once the
        // activity is destroyed.
        viewModel.stateData.observe(activity, { onCreateState(it as ProcessState?) })
        viewModel.jobCreated.observe(activity, { onJobResult(it as Event<*>?) })
        // Template, time, address, asset and employee are all set above before createJob() runs.
        // The view model's createJob takes the job type and priority; it has no contract inputs.
        viewModel.createJob(null, null)
    }

    /**
     * Turns view model process states into UI. Only PROCESSING opens a dialog. ERROR and COMPLETED
     * show their message only while the activity is not finishing, but always dismiss the progress
     * dialog. READY just dismisses it, and any other value, including null, does nothing.
     */
    private fun onCreateState(state: ProcessState?) {
        when (state) {
            ProcessState.PROCESSING -> {
                activity?.let {
                    progressDialog = AppProgressDialog.show(
                        it,
                        it.getString(R.string.please_wait),
                        it.getString(R.string.getting_job),
                        true
                    )
                }
            }
            ProcessState.ERROR -> {
                activity?.takeUnless { it.isFinishing }
                    ?.apply {
                        MessageUtils.showDialog(activity, getString(R.string.FailedToCreate))
                    }
                progressDialog?.dismiss()
            }
            ProcessState.COMPLETED -> {
                activity?.takeUnless { it.isFinishing }
                    ?.apply {
                        MessageUtils.showToast(activity, R.string.job_created)
                    }
                progressDialog?.dismiss()
            }
            ProcessState.READY -> {
                progressDialog?.dismiss()
            }
            else -> {}
        }
    }

    private fun onJobResult(event: Event<*>?) {
        // Proceeds only when contentIfNotHandled yields a Job; any other content, or a null event,
        // opens nothing.
        val job = event?.contentIfNotHandled as? Job
        job?.let {
            activity?.startActivity(
                JobIntents.jobIntentWithAccept(it, 0, true)
            )
        }
    }

    /**
     * The button index is ignored; the choice is read from the list's checked position, which
     * starts at 0 from setSingleChoiceItems. When the dialog shows the no-templates message
     * instead of a list, the list has no children and the dialog simply closes without creating a
     * job.
     */
    private fun onTemplateSelected(dialog: DialogInterface, which: Int) {
        val chooser: AlertDialog = dialog as AlertDialog
        val selectedTemplate: JobTemplate
        val lv: ListView? = chooser.getListView()
        if (lv != null && lv.childCount > 0) {
            selectedTemplate = lv.adapter.getItem(lv.checkedItemPosition) as JobTemplate
            chooser.dismiss()
            createJob(selectedTemplate)
        } else {
            chooser.dismiss()
        }
    }

    private fun onCancelTemplate(dialog: DialogInterface?, which: Int) {
    }

    /**
     * Neutral button of the template chooser; the dialog closes through AlertDialog's default
     * button handling before the viewer opens.
     */
    private fun onViewAssetTemplate(dialog: DialogInterface?, which: Int) {
        // display the full asset view
        val viewerIntent = AssetViewerActivity.createIntent(activity, asset.getIdentifier())
        activity?.startActivity(viewerIntent)
    }

    // Dialog listeners
    private fun onGoToShift(dialog: DialogInterface?, which: Int) {
        // Closed before the shift screen launches, so it is not left behind the new activity.
        dialog?.dismiss()
        activity?.startActivity(Intent(activity, ShiftActivity::class.java))
    }

    private fun onDismissShiftDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Same viewer launch as onViewAssetTemplate, wired to the neutral button of the shift dialog.
     */
    private fun onViewAssetFromShift(dialog: DialogInterface?, which: Int) {
        // display the full asset view
        val viewerIntent = AssetViewerActivity.createIntent(activity, asset.getIdentifier())
        activity?.startActivity(viewerIntent)
    }

    /**
     * With a non-null asset, builds a single-choice dialog titled with the asset's full name and
     * listing the job templates the adapter loads for that asset.
     */
    private fun showTemplateChooser(asset: Asset?, template: AssetTemplate) {
        if (asset != null) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            val titleView = TextView(activity)
            titleView.text = activity.getString(R.string.create_job_for) + asset.getFullName()
            titleView.setTextColor(ResourcesCompat.getColor(activity.resources,R.color.accent,null))
            titleView.textSize = 20f
            titleView.setPadding(20, 20, 20, 20)
            builder.setCustomTitle(titleView)
            val jobTemplates = JobTemplateSpinnerAdapter(
                activity,
                android.R.layout.simple_list_item_single_choice,
                asset
            )
            // With no templates there is no list, only a message, and OK just dismisses via
            // onTemplateSelected.
            if (jobTemplates.isEmpty) {
                builder.setMessage(R.string.no_templates_found)
            } else {
                builder.setSingleChoiceItems(jobTemplates, 0, null)
            }
            builder.setPositiveButton(R.string.OK) { dialog: DialogInterface, which: Int ->
                onTemplateSelected(
                    dialog,
                    which
                )
            }
            builder.setNegativeButton(R.string.Cancel) { dialog: DialogInterface?, which: Int ->
                onCancelTemplate(
                    dialog,
                    which
                )
            }
            builder.setNeutralButton(R.string.view_asset) { dialog: DialogInterface?, which: Int ->
                onViewAssetTemplate(
                    dialog,
                    which
                )
            }

            // Any chooser still on screen is dismissed so two chooser dialogs never stack.
            if (alertDialog != null) {
                if (alertDialog?.isShowing == true) {
                    alertDialog?.dismiss()
                }
            }
            alertDialog = builder.create()
            // if there is only one template then automatically press ok;
            if (jobTemplates.count != 1) {
                alertDialog?.show()
            } else if (!jobTemplates.isEmpty) {
                val selectedTemplate: JobTemplate? = jobTemplates.getItem(0)
                createJob(selectedTemplate!!)
            }
        } else {
            // A null asset gets a toast and no dialog.
            MessageUtils.showToast(activity, activity.getString(R.string.no_result_asset))
        }
    }

    /**
     * Execute this code block when a panic scan result has been detected
     */
    private fun triggerPanic(asset: Asset, template: AssetTemplate?) {
        // On API 31 (Android 12) and above, when the host is a
        // BaseLoggedInToolbarFragmentActivity, the activity's warning is shown instead of starting
        // the alarm service. Otherwise the service is started directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && (activity is BaseLoggedInToolbarFragmentActivity)) {
            activity.showValviRoWarning()
        } else {
            val panicIntent = Intent(activity, AlarmService::class.java)
            panicIntent.putExtra(
                "com.garreno.teltalio.loneworked.activities.alarmservice.command", 1
            )
            panicIntent.putExtra(
                "com.garreno.teltalio.valviro.activites.alarmservice.alarmtype", 3
            )
            activity.startService(panicIntent)
        }
    }

    /**
     * Present the shift dialog to the user
     */
    private fun showShiftDialog(asset: Asset, template: AssetTemplate?) {
        // Unlike the other dialogs, this one is shown without being stored in alertDialog, so
        // getDialog does not return it.
        AlertDialog.Builder(activity).setTitle(R.string.Shift)
            .setMessage(R.string.goto_shift)
            .setPositiveButton(
            R.string.OK,
            { dialog: DialogInterface?, which: Int -> onGoToShift(dialog, which) })
            .setNegativeButton(
                R.string.Cancel,
                { dialog: DialogInterface?, which: Int ->
                    onDismissShiftDialog(
                        dialog,
                        which
                    )
                }).setNeutralButton(R.string.view_asset,
                { dialog: DialogInterface?, which: Int ->
                    onViewAssetFromShift(
                        dialog,
                        which
                    )
                }).show()
    }

    /**
     * Start current employee's shift
     */
    @Synchronized
    private fun showStartShiftDialog(asset: Asset, template: AssetTemplate?) {
        // @Synchronized locks on this scanner instance, so the start, stop and toggle dialogs
        // never run their shift changes at the same time. A running shift is only referenced here,
        // not restarted.
        if (employee is Employee){

            val message = if (employee?.isShiftRunning() == true) {
                // if the employees shift is running then store a reference to it
                shift = employee.getLastShift()
                activity.getString(R.string.shift_already_started)
            } else {
                // When shift is already set on this scanner, startShift writes nothing and returns
                // an empty message.
                startShift()
            }

            // Display a dialog
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setTitle(R.string.start_shift)
            dialogBuilder.setMessage(message)
            // A null listener means OK only closes the dialog.
            dialogBuilder.setPositiveButton(R.string.OK, null)
            alertDialog = dialogBuilder.show()
        }

    }

    /**
     * Stops the current employee's shift
     */
    @Synchronized
    private fun showStopShiftDialog(asset: Asset, template: AssetTemplate?) {
        var message: String? = null
        // When no shift is running, nothing is written or broadcast; the dialog only reports that
        // the shift is already stopped.
        if (employee is Employee) {
            // if the employees shift is running then stop it
            message = if (employee.isShiftRunning()) stopShift() else activity.getString(R.string.shift_already_stopped)

            // Display a dialog
            val dialogBuilder = AlertDialog.Builder(activity)
            dialogBuilder.setTitle(R.string.stop_shift)
            dialogBuilder.setMessage(message)
            dialogBuilder.setPositiveButton(R.string.OK, null)
            alertDialog = dialogBuilder.show()
        }
    }

    /**
     * Execute this code block when a shift toggle operation scan result has been detected
     */
    @Synchronized
    private fun showToggleShiftDialog(asset: Asset, template: AssetTemplate?) {
        // start or stop the shift
        val message: String = toggleShift()

        // Display a dialog
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)
        // One title covers both directions, because the message from toggleShift tells which
        // action took place.
        dialogBuilder.setTitle(R.string.start_stop_shift)
        dialogBuilder.setMessage(message)
        dialogBuilder.setPositiveButton(R.string.OK, null)
        alertDialog = dialogBuilder.show()
    }

    /**
     * Update the asset's most recent scan with the current employee
     */
    fun updateLastScanned() {

        // A SQLException is printed and swallowed, so a failed update still lets handleScan go on
        // to the scan action.
        try {
            asset?.updateLastScanned(employee)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getDialog(): AlertDialog? {
        return alertDialog
    }

    /**
     * Public entry point. The scan is recorded first, then the template is reloaded so scanAction
     * reflects the stored value; if the reload fails, the in-memory template is used as it is. An
     * asset without a template stops after recording the scan.
     */
    fun handleScan() {
        updateLastScanned()
        asset.assetTemplate
            ?.let {assetTemplate->
                try {
                    assetTemplate.refresh()
                } catch (e: SQLException) {
                    e.printStackTrace()
                }
                // Matches exact strings. Any other value, including null, opens the standard asset
                // viewer.
                when (assetTemplate.scanAction) {
                    "jobtemplate" -> {
                        showTemplateChooser(asset, assetTemplate)
                    }
                    "panic" -> {
                        triggerPanic(asset, assetTemplate)
                    }
                    "shift" -> {
                        showShiftDialog(asset, assetTemplate)
                    }
                    "shift_start" -> {
                        showStartShiftDialog(asset, assetTemplate)
                    }
                    "shift_stop" -> {
                        showStopShiftDialog(asset, assetTemplate)
                    }
                    "shift_toggle" -> {
                        showToggleShiftDialog(asset, assetTemplate)
                    }
                    else -> {
                        // if the asset doesn't have a scan action then goto the normal asset viewer page
                        // display the full asset view
                        val viewerIntent =
                            AssetViewerActivity.createIntent(activity, asset.getIdentifier())
                        activity.startActivity(viewerIntent)
                    }
                }
            }

    }

}
