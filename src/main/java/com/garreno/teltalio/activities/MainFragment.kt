/*
 * Shows the home screen as a grid of menu items, sends each tapped item to its activity, keeps a
 * running shift timer in the shift item and updates item labels from local broadcasts about sync
 * and shifts. onCreateView binds the views and starts watching the feature-flag warnings.
 * onViewCreated then builds the model and adapter, captures mActivity and observes the model's
 * menu LiveData. Each onResume reloads the employee, asks the model for the menu and registers a
 * LocalBroadcastManager receiver, which onPause unregisters again. Broadcasts reach the adapter
 * through postOnView, and an options menu provider shows or hides a warning item for a partial
 * asset sync.
 */
package com.garreno.teltalio.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.garreno.teltalio.Teltalio
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.jobs.JobTabCreate
import com.garreno.teltalio.activities.login.Login
import com.garreno.teltalio.activities.webview.WebViewActivity
import com.garreno.teltalio.assets.activities.AssetSearchActivity
import com.garreno.teltalio.crm.activities.MainCRMActivity
import com.garreno.teltalio.models.Employee
import com.garreno.teltalio.projects.fragments.ProjectsActivity
import com.garreno.teltalio.settings.SettingsActivity
import com.garreno.teltalio.ui.home.MainViewModel
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.DateTimeUtils
import com.garreno.teltalio.utils.Event
import com.garreno.teltalio.utils.FeedbackEmailer
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.SystemUtils
import com.garreno.teltalio.views.AutoFitRecyclerView
import com.google.android.material.snackbar.Snackbar

import app.dialog4.MessageDialogFragment
import app.job.intents.JobIntents
import app.adapters.MainMenuAdapter
import app.errors.SyncFailures
import app.model.MainItem
import app.model.MainItemType
import app.settings.SettingsStore
import app.sync5.SyncScheduler
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import viewmodels2.ProgressViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MainFragment : MainFragmentBase(), Chronometer.OnChronometerTickListener,
    MessageDialogFragment.ButtonListener {
    /**
     * Set in onViewCreated; the click, dialog and lifecycle code after that dereferences it with
     * !!, so none of it may run before the view is created.
     */
    private var mActivity: FragmentActivity? = null
    private var mRecyclerView: AutoFitRecyclerView? = null
    private var adapter: MainMenuAdapter? = null
    private var model: MainViewModel? = null
    private var tv_login_details: TextView? = null
    private var mReceiver: BroadcastReceiver? = null
    private var employee: Employee? = null
    private var mChronometer: Chronometer? = null

    /**
     * The app-wide warning flags (the partial asset sync among them), set by the injector.
     */
    lateinit var featureFlags: ProgressViewModel

    /**
     * Taken from the base class's sessionStore, or built from mActivity when that is null; PORTAL
     * reads its mobilePortalUrl with !!, so it must be set first, which only happens when an
     * employee exists.
     */
    private var portalSession: SettingsStore? = null
    private var snackbar: Snackbar? = null
    private var syncWarnItem: MenuItem? = null
    private val syncWarnTag = "asset_sync_warn"

    /**
     * The warning item is shown only when the partial-sync warning flag is raised and the
     * preferences also report a partial asset sync; if either is missing it is hidden. Before the
     * menu is prepared, syncWarnItem is null and the call does nothing.
     */
    private val assetSyncObserver = Observer<List<*>> {
        if (featureFlags.hasWarning(ProgressViewModel.FeatureFlag.ASSETS_PARTIAL_SYNC)) {
            syncWarnItem?.isVisible = AppPreferences.isAssetsPartiallySynced(requireContext())
        } else {
            syncWarnItem?.isVisible = false
        }
    }
    /**
     * Broadcasts without extras are ignored. The action_type extra selects the case and
     * action_data carries the text to show. All of the work is deferred through postOnView, so it
     * is dropped when the fragment has no view.
     */
    private fun handleBroadcast(context: Context, intent: Intent) {
        val extras = if (intent.extras != null) intent.extras else return
        val action_type = extras!!.getString("action_type")
        val action_data = extras.getString("action_data")
        postOnView(Runnable {
            when (action_type) {
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_good" -> {
                    adapter!!.setItemName(model!!.syncIndex, action_data)
                }
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad_2" -> {
                    // The full error snackbar appears only if a per-employee preference is on; its
                    // key is the employee ID as an int string followed by showSyncReportKey, so ID
                    // 42 reads "42" plus that key.
                    if (AppPreferences.getBooleanPref(mActivity, employee!!.getID().toInt().toString() + AppPreferences.showSyncReportKey, false))
                        showSyncErrors(context, intent)
                    adapter!!.setItemName(model!!.syncIndex, context.getString(R.string.Error))
                }
                "com.garreno.teltalio.wakefulintents.geopalsync.msg_bad" -> {
                    adapter!!.setItemName(model!!.syncIndex, context.getString(R.string.Error))
                    // Unlike msg_bad_2, this case always shows action_data in a snackbar as well
                    // as the Error label.
                    MessageUtils.showSnackbar(context, action_data);
                }
                "com.garreno.teltalio.wakefulintents.jobswakefulsync.assigned",
                "com.garreno.teltalio.wakefulintents.jobswakefulsync.deleted" ->
                    model!!.menuLiveData.setValue(Event(Unit))
                else -> {
                }
            }
        })
    }

    private fun openDeviceSettings() {
        mActivity!!.startActivity(Intent(Settings.ACTION_SETTINGS))
    }

    /**
     * Nothing is synced until OK is pressed. OK first stores the current time as the last sync
     * time, formatted with a fixed UK-locale pattern, and then asks SyncScheduler to enqueue the
     * sync.
     */
    private fun showSyncConfirm() {
        AlertDialog.Builder(mActivity!!)
            .setTitle(R.string.job_sync)
            .setMessage(R.string.job_sync_warning)
            .setPositiveButton(R.string.OK) { _: DialogInterface?, _: Int ->
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK)
                val cal = Calendar.getInstance()
                val currentDateTime = sdf.format(cal.time)
                AppPreferences.saveString(context, AppPreferences.showLastSyncKey, currentDateTime)
                SyncScheduler.enqueueSync(mActivity)
            }
            .setNegativeButton(R.string.Close) { dialogInterface: DialogInterface, _: Int ->
                dialogInterface.dismiss()
            }
            .show()
    }

    override fun onPositiveClick(dialog: MessageDialogFragment) {
        dialog.dismiss()
    }

    override fun onNeutralClick(dialog: MessageDialogFragment) {
        // Only the dialog shown from the warning menu item carries syncWarnTag. For it, the
        // neutral button opens settings section 2 and closes the dialog. The neutral button leaves
        // other dialogs open.
        if (dialog.tag === syncWarnTag) {
            SettingsActivity.openSection(requireContext(), 2)
            dialog.dismiss()
        }
    }

    override fun onNegativeClick(dialog: MessageDialogFragment) {
        dialog.dismiss()
    }

    /**
     * Inflates the main menu. Each time the menu is prepared, it caches the sync-warning item and
     * sets its visibility from the preferences alone.
     */
    private val syncWarnMenu = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.activity_main, menu)
        }

        override fun onPrepareMenu(menu: Menu) {
            syncWarnItem = menu.findItem(R.id.sync_warn_menu_button)
            syncWarnItem?.isVisible = AppPreferences.isAssetsPartiallySynced(requireContext())
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            if (menuItem.itemId == R.id.logout_menu_button) {
                LogoutActivity.logout(mActivity)
            } else if (menuItem.itemId == R.id.sync_warn_menu_button) {
                // The listener set below sends this dialog's button clicks back to
                // onPositiveClick, onNeutralClick and onNegativeClick.
                val messageDialog = MessageDialogFragment.factory.create(
                    R.string.asset_sync_warning,
                    R.string.warning,
                    R.string.dismiss,
                    -1,
                    R.string.goto_settings
                )
                messageDialog.setListener(this@MainFragment)
                messageDialog.show(parentFragmentManager, syncWarnTag)
            }
            // Returns true for every item, including those it does not handle, so no other handler
            // receives them.
            return true
        }
    }

    /**
     * Because the provider is tied to viewLifecycleOwner and RESUMED, its menu shows only while
     * the view is resumed and is removed when the view is destroyed.
     */
    private fun setupMenu() {
        (requireActivity() as MenuHost).addMenuProvider(
            syncWarnMenu,
            viewLifecycleOwner,
            Lifecycle.State.RESUMED
        )
    }

    private fun showSyncErrors(context: Context, intent: Intent) {
        val sync_errors = intent.getStringArrayListExtra("failed_syncing")
        val sync_errors_exceptions = intent.getStringArrayListExtra("exceptions")
        // The count adds both lists and is used both to choose the plural form and as the number
        // shown; 2 exceptions and 3 failed items give 5. Both extras must be present or the !!
        // throws.
        val total_errors = sync_errors_exceptions!!.size + sync_errors!!.size
        val title = context.resources
            .getQuantityString(R.plurals.errors_occurred, total_errors, total_errors)
        // An indefinite snackbar stays until its action is used. The action builds a summary from
        // both lists, sends it as a report email and then dismisses the snackbar.
        snackbar = Snackbar.make(mRecyclerView!!, title, Snackbar.LENGTH_INDEFINITE)
        snackbar!!.setAction(R.string.send_report) { _: View ->
            val emailer = FeedbackEmailer(context)
            val body = SyncFailures.buildSummary(sync_errors, sync_errors_exceptions)
            emailer.sendReport(getString(R.string.syncing_report), body)
            snackbar!!.dismiss()
        }
        snackbar!!.setActionTextColor(Color.WHITE)
        snackbar!!.show()
    }

    /**
     * Runs the work later on the view's message queue, and only while the fragment is added and
     * has a view. Otherwise the work is dropped, so the adapter and model are only touched when
     * the view exists.
     */
    private fun postOnView(runnable: Runnable) {
        val v = view
        if (isAdded && v != null) {
            v.post(runnable)
        }
    }

    /**
     * The running check uses the employee passed in, while the label rule uses the field. A
     * running shift restarts the chronometer from the last shift's startOn when there is one. A
     * stopped shift halts it and puts a static label back on the shift item: "My Shifts" when the
     * employee's company is in the model's my-shift company IDs, otherwise the Shift string.
     */
    private fun updateShiftTimer(context: Context?, employee: Employee?) {
        if (employee!!.isShiftRunning) {
            val shift = employee.lastShift
            if (shift != null) mChronometer!!.base = shift.startOn
            mChronometer!!.start()
        } else {
            mChronometer!!.stop()
            var shiftLabel = context!!.getString(R.string.Shift)
            if (this.employee != null) {
                if (this.employee!!.company != null) {
                    if (model!!.getMyShiftCompanyIds().contains(
                            this.employee!!.company!!.getID()
                        )
                    ) {
                        shiftLabel = "My Shifts"
                    }
                }
            }
            adapter!!.setItemName(model!!.shiftIndex, shiftLabel)
        }
    }

    private fun handleMainItem(mainItem: MainItem) {
        when (mainItem.type) {
            MainItemType.SYNC -> {
                // A logged-out user goes to Login in a cleared task and this activity finishes, so
                // the sync prompt never appears.
                if (!AppPreferences.getIsLoggedIn(mActivity)) {
                    val loginIntent = Intent(mActivity, Login::class.java)
                    loginIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(loginIntent)
                    mActivity!!.finish()
                    return
                }
                showSyncConfirm()
            }
            MainItemType.JOB_LIST -> ContextCompat.startActivity(
                mActivity!!,
                JobIntents.currentTabIntent(),
                Bundle()
            )

            // SINGLE_TOP with REORDER_TO_FRONT brings an existing job-create screen forward
            // instead of stacking another one.
            MainItemType.JOB_CREATE -> {
                val createJobIntent = Intent(mActivity, JobTabCreate::class.java)
                createJobIntent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                            or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                )
                mActivity!!.startActivity(createJobIntent)
            }

            MainItemType.PROJECT_LIST -> {
                val jobLogpendingListIntent = Intent(mActivity, ProjectsActivity::class.java)
                jobLogpendingListIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                mActivity!!.startActivity(jobLogpendingListIntent)
            }

            // Uses the same company rule as the shift label. Companies in the model's my-shift IDs
            // open CustomShiftActivity. Every other case, including a missing employee or company,
            // opens ShiftActivity with NO_HISTORY.
            MainItemType.SHIFT -> {
                var shiftActivity = Intent(mActivity, ShiftActivity::class.java)
                if (employee != null) {
                    if (employee!!.company != null) {
                        if (model!!.getMyShiftCompanyIds()
                                .contains(employee!!.company!!.getID())
                        ) {
                            shiftActivity = Intent(mActivity, CustomShiftActivity::class.java)
                        } else
                            shiftActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    } else
                        shiftActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                } else
                    shiftActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                mActivity!!.startActivity(shiftActivity)
            }

            MainItemType.PORTAL -> {
                // if the device doesn't have mobile data or wifi connection
                if (!SystemUtils.isMobileDataConnected(context) && !SystemUtils.isWifiConnected(
                        context
                    )
                ) {
                    // With no connection the portal is not opened. The dialog's only button leads
                    // to the device settings.
                    AlertDialog.Builder(mActivity!!)
                        .setTitle(
                            mActivity!!
                                .getString(R.string.no_internet_internet_required)
                        )
                        .setMessage(mActivity!!.getString(R.string.turn_on_your_internet))
                        .setPositiveButton(
                            mActivity!!.getString(R.string.goto_settings)
                        ) { _: DialogInterface?, _: Int -> openDeviceSettings() }
                        .show()
                } else {
                    val portalIntent = WebViewActivity.createIntent(portalSession!!.mobilePortalUrl)
                    mActivity!!.startActivity(portalIntent)
                }
            }

            MainItemType.SHORTCUT_CREATE_JOB -> {
                val context = requireContext()

                // Opens job creation straight at its steps with the model's shortcut template
                // preselected.
                val intent = Intent(context, JobTabCreate::class.java).apply {
                    putExtra("goToSteps", true)
                    putExtra(
                        "selectedTemplate",
                        model!!.getShortcutTemplate()
                    )
                    putExtra("isShortcut", false)
                    addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                                or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                }

                startActivity(intent)
            }

            MainItemType.SHORTCUT_SETTINGS -> {
                val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                mActivity!!.startActivityForResult(myIntent, 0)

            }
            MainItemType.ASSET_LIST -> {
                val assetIntent = Intent(mActivity, AssetSearchActivity::class.java)
                mActivity!!.startActivity(assetIntent)
            }
            MainItemType.CRM -> {
                val crmIntent = Intent(mActivity, MainCRMActivity::class.java)
                crmIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                mActivity!!.startActivity(crmIntent)
            }
            else -> {
            }
        }
    }

    /**
     * Computes the elapsed time as now in epoch seconds minus the chronometer base, which is set
     * from the shift's startOn. With a base of 1000 and a current time of 4600 that gives 3600
     * seconds, passed as 3,600,000 to formatDuration and shown in the shift item.
     */
    override fun onChronometerTick(chronometer: Chronometer) {
        val elapsedSeconds: Long =
            DateTimeUtils.nowEpochSeconds() - chronometer.base
        adapter!!.setItemName(model!!.shiftIndex, DateTimeUtils.formatDuration(elapsedSeconds * 1000))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the warning observer and drops the receiver. Any exception, including the one from
        // mReceiver!! when onPause has already cleared it, is caught without logging.
        try {
            featureFlags.removeWarningsObserver(assetSyncObserver)
            LocalBroadcastManager.getInstance(Teltalio.getAppContext())
                .unregisterReceiver(mReceiver!!)
            mReceiver = null
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        // Clearing mReceiver lets the next onResume register a new receiver. If none was
        // registered, the !! throws, the exception is printed and pausing continues.
        try {
            LocalBroadcastManager.getInstance(Teltalio.getAppContext())
                .unregisterReceiver(mReceiver!!)
            mReceiver = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Logged-out users get no employee refresh, menu load or receiver; the next resume tries
        // again.
        if (AppPreferences.getIsLoggedIn(mActivity)) {
            employee = getEmployee()
            if (employee != null) {
                tv_login_details!!.text = mActivity!!.getString(
                    R.string.user_details, getEmployee()!!.fullName, SystemUtils.getVersionName()
                )
                portalSession = sessionStore ?: SettingsStore(mActivity)

                val shift = employee!!.lastShift
                if (shift != null) {
                    with(mChronometer!!) {
                        format = "HH:MM:SS"
                        base = shift.startOn
                        onChronometerTickListener = this@MainFragment
                    }
                    updateShiftTimer(mActivity, employee)
                }
                // The model fills menuItemsLiveData, which the observer from onViewCreated passes
                // on to the adapter.
                model!!.loadMenu(employee!!, portalSession!!)
            }
            // The null check prevents a second registration if onResume runs without an onPause
            // that cleared the field.
            if (mReceiver == null) {
                mReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        // Shift start and stop re-run the timer logic; every other action, which
                        // with this filter means the wakeful broadcast, goes through
                        // handleBroadcast.
                        when (intent.action) {
                            "com.garreno.teltalio.receivers.START_SHIFT", "com.garreno.teltalio.receivers.STOP_SHIFT" -> {
                                this@MainFragment.updateShiftTimer(
                                    context,
                                    this@MainFragment.employee
                                )
                            }

                            else -> this@MainFragment.handleBroadcast(context, intent)
                        }
                    }
                }
                val filter =
                    IntentFilter("com.garreno.teltalio.wakefulintents.broadcast")
                filter.addAction("com.garreno.teltalio.receivers.START_SHIFT")
                filter.addAction("com.garreno.teltalio.receivers.STOP_SHIFT")
                filter.addAction("com.garreno.teltalio.wakefulintents.broadcast")
                LocalBroadcastManager.getInstance(Teltalio.getAppContext())
                    .registerReceiver(mReceiver!!, filter)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_main, container, false)
        mRecyclerView = rootView.findViewById(R.id.recycler_view)
        mChronometer = rootView.findViewById(R.id.chronometer)
        tv_login_details = rootView.findViewById(R.id.login_details)

        // The fragment itself, not the view, owns this observation, and onDestroy removes it.
        // featureFlags must be injected before this point or the lateinit access throws.
        featureFlags.observeWarnings(this, assetSyncObserver)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()

        // The ViewModel is scoped to this fragment, so it survives configuration changes and keeps
        // its menu indices.
        model = ViewModelProvider(this).get(
            MainViewModel::class.java
        )

        // Every tap on a menu item goes through handleMainItem.
        adapter = MainMenuAdapter { mainItem: MainItem -> handleMainItem(mainItem) }

        mRecyclerView!!.adapter = adapter

        mActivity = activity

        employee = getEmployee()

        if (employee != null) {
            tv_login_details!!.text = mActivity!!.getString(
                R.string.user_details, getEmployee()!!.fullName, SystemUtils.getVersionName()
            )
            portalSession = sessionStore ?: SettingsStore(mActivity)
            // Both observations and the first chronometer setup happen only when an employee
            // exists at view creation; a later resume does not add them.
            model!!.menuItemsLiveData.observe(viewLifecycleOwner, Observer<Any?> { adapter!!.setItems(it as List<*>) })

            model!!.menuLiveData.observe(viewLifecycleOwner, Observer<Any?> {
                // getContentIfNotHandled makes each Event update the badge at most once. The jobs
                // item shows the row count of the model's job summary for this employee.
                if ((it as Event<*>).getContentIfNotHandled() != null) {
                    adapter!!.setBadgeCount(
                        model!!.jobsIndex,
                        model!!.createJobSummary(employee!!).countRows()
                    )
                }
            })
            val shift = employee!!.lastShift
            if (shift != null) {
                with(mChronometer!!) {
                    format = "HH:MM:SS"
                    base = shift.startOn
                    onChronometerTickListener = this@MainFragment
                }
                updateShiftTimer(mActivity, employee)
            }
        }
    }
}
