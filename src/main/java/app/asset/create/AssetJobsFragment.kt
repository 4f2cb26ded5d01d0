/*
 * Shows the job templates for the asset held by the host activity and lets the user create a job
 * from one. Tapping a template opens a confirmation dialog. Confirming fills the view model from
 * the asset, the template and the current employee, then starts creation. The list stays disabled
 * while creation is processing, and a created job is opened in a new activity. The options menu
 * also offers a history dialog, whose entries open CrmGetDataActivity.
 */
package app.asset.create

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.adapters.HistoryItem
import app.adapters.HistoryAdapter
import app.adapters.JobTemplateSpinnerAdapter
import app.callbacks.Refreshable
import app.inject.EmployeeSessionFragment
import app.job.intents.JobIntents
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.CrmGetDataActivity
import com.garreno.teltalio.assets.activities.AssetViewerActivity
import com.garreno.teltalio.models.Asset
import com.garreno.teltalio.models.Job
import com.garreno.teltalio.models.JobTemplate
import com.garreno.teltalio.ui.job.create.CreateJobAdvancedViewModel
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.Event
import com.garreno.teltalio.utils.MessageUtils
import viewmodels2.ProcessState
import java.util.AbstractMap

class AssetJobsFragment : EmployeeSessionFragment(), Refreshable {

    private var emptyView: TextView? = null
    private var sectionHeader: TextView? = null
    /**
     * Set in onViewCreated from AssetViewerActivity. Every later step reads the asset from here,
     * and the history dialog requires it to be non-null.
     */
    private var currentAsset: Asset? = null
    /**
     * Created only when an asset is present. onListItemClick dereferences it with !!, so taps need
     * an asset.
     */
    private var templateAdapter: JobTemplateSpinnerAdapter? = null
    private var historyDialog: AlertDialog? = null
    private var createJobDialog: AlertDialog? = null
    private val viewModel by viewModels<CreateJobAdvancedViewModel> ()



    /**
     * Fields are set one by one on the shared view model before createJob. Observers are attached
     * here, not once at startup, so they exist only after the first confirmation.
     */
    private fun onCreateJobConfirmed(template:JobTemplate,di: DialogInterface, i: Int) {
        di.dismiss()

        val contractId=currentAsset?.contract?.id
        val subcontractorId=currentAsset?.subcontractor?.id
        viewModel.apply {
            setTemplate(template)
            setTimeInMillis(System.currentTimeMillis())
            onAddressResolved(currentAsset?.address)
            setCustomer(currentAsset?.customer)
            currentAsset?.let { asset -> setAssetId(asset.id.toInt()) }
            val employeeId = AppPreferences.getCurrentEmployee(requireContext()).getID().toInt()
            setEmployeeId(employeeId)
        }

        // Removing earlier observers stops repeated confirmations from stacking observers that
        // would each handle the same state or result.
        viewModel.stateData.removeObservers(viewLifecycleOwner)
        viewModel.jobCreated.removeObservers(viewLifecycleOwner)
        viewModel.stateData.observe(viewLifecycleOwner){state -> onCreateStateChanged(state as ProcessState?)}
        viewModel.jobCreated.observe(viewLifecycleOwner) { event -> onCreatedJobResult(event as Event<Job>) }

        // Clears the previous attempt's state before the new createJob call runs.
        viewModel.reset()
        viewModel.createJob(contractId,subcontractorId)
    }

    /**
     * PROCESSING disables the list so a second template cannot be tapped mid-creation. ERROR shows
     * a failure dialog and re-enables it. Every other state, including null, re-enables it.
     */
    private fun onCreateStateChanged(state :ProcessState?) {
        when(state) {
            ProcessState.PROCESSING  ->  {
                listView.isEnabled=false
            }

            ProcessState.ERROR -> {
                MessageUtils.showDialog(requireActivity(), getString(R.string.FailedToCreate))

                listView.isEnabled=true

            }

            else ->{
                listView.isEnabled=true
            }
        }
    }

    /**
     * A job is opened only when the event yields content and that job has a non-null ID. Otherwise
     * the result is ignored.
     */
    private fun onCreatedJobResult(event: Event<Job>) {
        val job=event.contentIfNotHandled
        if (job!=null&&job.getID()!=null) {
            requireActivity().startActivity(JobIntents.jobIntentWithAccept(job, 0, true))
        }
    }

    /**
     * The adapter loads history for this asset, passing its identifier as the "asset_identifier"
     * parameter.
     */
    private fun showAssetHistoryDialog() {

        val list = ListView(requireContext()).apply {
            adapter = HistoryAdapter(requireContext(), R.string.api_uri_asset_history, AbstractMap.SimpleEntry("asset_identifier", currentAsset!!.identifier.toString()))
        }

        historyDialog = AlertDialog.Builder(requireActivity()).apply {
            setTitle("View Asset History")
            // historyDialog is read when the item is clicked, after create() has assigned it, so
            // the dialog can be dismissed from here.
            list.setOnItemClickListener { parent, _, position, _ ->
                val dialog=historyDialog;if (dialog!=null&&dialog.isShowing) dialog.dismiss()
                val intent = Intent(requireActivity(), CrmGetDataActivity::class.java)
                val item=parent.getItemAtPosition(position) as HistoryItem
                intent.putExtra("asset_id", currentAsset!!.id.toInt())
                intent.putExtra("asset_name", currentAsset!!.fullName)
                intent.putExtra("asset_identifier", currentAsset!!.identifier)
                // Job, form and note items map to type codes 3, 4 and 5 in the extras. The item's
                // own id is added alongside.
                if (item.type.compareTo("job") == 0) {
                    intent.putExtra("type", 3)
                }
                if (item.type.compareTo("form") == 0) {
                    intent.putExtra("type", 4)
                }
                if (item.type.compareTo("note") == 0) {
                    intent.putExtra("type", 5)
                }
                if (item.type != "") {
                    intent.putExtra("id", item.id)
                    startActivity(intent)
                }
            }
            setView(list)
            setNegativeButton(R.string.cancel) { _, _ -> }
        }.create()
         historyDialog!!.apply {
            show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_asset_jobs_view, container, false).apply {
            sectionHeader=findViewById<View>(R.id.SectionHeaderTextView) as TextView
            emptyView=findViewById<View>(R.id.textEmpty) as TextView
        }
    }

     /**
      * Any confirmation dialog still showing is dismissed first, so at most one is open. show()
      * returns the dialog, which is kept for this check.
      */
     override fun onListItemClick(listview: ListView, view: View, position: Int, id: Long) {
        createJobDialog?.apply { if (isShowing) dismiss() }
        val jobtemplate=templateAdapter!!.getItem(position)
        val message = getString(R.string.shortcut_label, jobtemplate!!.name)

        AlertDialog.Builder(requireActivity())
            .apply {
                setTitle(getString(R.string.create_job))
                setMessage(message)
                setPositiveButton(R.string.OK) { di,i -> onCreateJobConfirmed(jobtemplate,di,i) }
                setNegativeButton(R.string.Cancel) {di,i -> onCreateJobCancelled(di,i) }
                createJobDialog = show()
            }
    }



    private fun onCreateJobCancelled(di: DialogInterface, i: Int) {
    }

    /**
     * The cast requires the host to be an AssetViewerActivity. It throws otherwise.
     */
    override fun onViewCreated(view:View, savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        val header=sectionHeader!!
        header.text = getString(R.string.templates_colon)
        header.visibility = View.GONE
        emptyView!!.text = getString(R.string.no_templates_found_may_not_be_synced_yet)
        currentAsset = (requireActivity() as AssetViewerActivity).asset
        // Without an asset, no adapter is set.
        currentAsset?.apply {
            templateAdapter = JobTemplateSpinnerAdapter(requireContext(), android.R.layout.simple_list_item_1, this)
            listView.adapter = templateAdapter
        }
        // ListView shows this view whenever its adapter is null or empty. This covers both a
        // missing asset and an asset with no templates.
        listView.emptyView=emptyView
        // The provider is bound to the view lifecycle at RESUMED. The menu is present only while
        // the view is resumed and is removed with the view.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.fragment_asset_templates, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.show_history -> {
                        showAssetHistoryDialog()
                        return true
                    }
                }
                return false
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * Builds a new adapter so the list reloads its templates. currentAsset is passed as it is,
     * which may be null.
     */
    override fun refresh() {
        templateAdapter = JobTemplateSpinnerAdapter(requireContext(), android.R.layout.simple_list_item_1, currentAsset)
        listView.adapter = templateAdapter
    }


}
