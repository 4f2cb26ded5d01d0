/*
 * Shows the jobs for one job status in a list, fed by a cursor from a view model that is keyed by
 * that status id. onViewCreated reads the status id from the arguments, sets up the adapter,
 * colours and both swipe layouts, and observes the view model's cursor. Each new cursor replaces
 * the adapter's cursor, updates the count header and switches between the list layout and the
 * empty layout. A swipe, onResume and refresh() all ask the view model to reload. Long-pressing a
 * job goes through onCreateContextMenu and then onContextItemSelected, which find the job in the
 * database and hand it to JobContextMenu.
 */
package com.garreno.teltalio.activities.jobs.fragments

import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.JobListAdapter
import app.callbacks.JobViewListener
import app.callbacks.Refreshable
import app.data.store.DatabaseHelpers
import app.errors.SessionExpiredException
import app.job.intents.JobIntents
import app.jobmenu2.JobContextMenu
import app.settings.SettingsStore
import com.garreno.teltalio.R
import com.garreno.teltalio.models.Job
import com.garreno.teltalio.models.JobStatus
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.MessageUtils
import com.garreno.teltalio.utils.SelectArgUtils
import com.garreno.teltalio.viewmodels.JobsViewModel
import com.garreno.teltalio.views.ContextMenuRecyclerView
import providers.JobsContract
import ui.jobs.JobWebViewHolder

class JobsListFragment : Hilt_JobsListFragment(), Refreshable, SwipeRefreshLayout.OnRefreshListener, JobViewListener {
    /**
     * Index into JobStatus.sStatusNames and JobStatus.sStatusColors. It is set from the
     * "job_status_id" argument in onViewCreated and refresh(), and stays 0 when that argument is
     * missing.
     */
    private var jobStatusId: Int = 0
    private var statusCountView: TextView? = null
    private lateinit var warningTextView: TextView
    private var recyclerView: ContextMenuRecyclerView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private lateinit var mJobsViewModel: JobsViewModel
    private var emptySwipeRefreshLayout: SwipeRefreshLayout? = null
    private var adapter: JobListAdapter? = null

    private var jobActionsHelper: JobContextMenu? = null
    private var accessController: SettingsStore? = null




    /**
     * Set when this fragment builds a context menu, and cleared when an item is handled or the
     * fragment pauses. While it is clear, onContextItemSelected returns false, so Android passes
     * the selection on to other handlers.
     */
    private var contextMenuOpen = false

    /**
     * Builds the header from the status name and the job count. For example, status 3 with
     * clear-down setting 1 and 12 jobs gets "*" appended and shows the warning text.
     */
    private fun updateCountText(totalJobs: Int) {
        val statusText = requireContext().getString(JobStatus.sStatusNames[jobStatusId])
        var countText = requireContext().getString(R.string.status_jobs, statusText, totalJobs)

        // If the session has expired, the warning's visibility is left as it was, but the count
        // text without the star is still set below.
        try {
            val clearDownSetting = AppPreferences.getClearDownSetting(
                requireContext(),
                AppPreferences.getCurrentEmployee(requireContext())
            )
            // Only this combination marks the count. Every other status, or any other setting
            // value, hides the warning.
            if (clearDownSetting == 1 && jobStatusId == 3) {
                countText+= "*"
                warningTextView.visibility = View.VISIBLE
            }else{
                warningTextView.visibility = View.GONE
            }
        } catch (e: SessionExpiredException) {
            e.printStackTrace()
        }
        statusCountView!!.text = countText
    }

    private fun applyStatusColor() {
        val statusColor = JobStatus.sStatusColors[jobStatusId]
        val color = ContextCompat.getColor(requireContext(), statusColor)
        statusCountView!!.setTextColor(color)
    }

    /**
     * Called from either swipe layout. The result comes back through the jobCursor observer, which
     * stops both spinners.
     */
    override fun onRefresh() {
        mJobsViewModel.loadJobCursor(jobStatusId)
    }


    override fun onJobItemClicked(view: View, job: Job?, bundle: Bundle?) {
        if (job != null) {
            startActivity(JobIntents.jobIntent(job))
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (!contextMenuOpen) {
            return false
        }

        contextMenuOpen = false

        // The cast assumes the menu was opened from the ContextMenuRecyclerView that
        // registerForContextMenu was called on in onViewCreated.
        val info =
            item.menuInfo as ContextMenuRecyclerView.ItemContextMenuInfo
        val position = info.position
        val cursor = adapter!!.cursor
        // The list position maps straight onto the cursor row, because the adapter shows one row
        // per job.
        cursor.moveToPosition(position)
        var idIndex = cursor.getColumnIndex("_id")
        // getColumnIndex returns -1 when "_id" is missing, so that case reads column 0 instead.
        if (idIndex <= 0) {
            idIndex = 0
        }
        val jobId = cursor.getInt(idIndex)

        try {
            val queryBuilder = DatabaseHelpers
                .getDefaultHelper()
                .getJobDao()
                .queryBuilder()
            queryBuilder
                .where()
                .eq("_id", SelectArgUtils.intSelectArg(jobId))

            // If no job has that id, the selection counts as handled (true) and nothing is done.
            var job = queryBuilder.queryForFirst() as Job? ?: return true
            jobActionsHelper!!.onMenuItemSelected(
                item,
                job,
                employee,
                this
            )
        } catch (e: Exception) {
            // A query or menu-action failure is only logged, and the method still returns true.
            e.printStackTrace()
        }
        return true
    }

    override fun onCreateContextMenu(
        menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // The row's status id picks which menu is inflated. A status of 0 or less inflates
        // nothing.
        val info =
            menuInfo as ContextMenuRecyclerView.ItemContextMenuInfo?
        val statusId = adapter!!.getJobStatusId(info!!.position)
        // The flag is set even when the menu is disabled and only the toast is shown.
        contextMenuOpen = true
        if (accessController!!.isContextMenuDisabled) {
            MessageUtils.showToast(requireContext(),requireContext().getString(R.string.menu_disabled))
        } else {
            if (statusId > 0) {
                jobActionsHelper!!.inflateMenu(menu, statusId)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {

        val view = inflater.inflate(
            R.layout.fragment_jobs_view,
            group,
            false
        )

        // Views are cached for later callbacks. statusCountView is a TextView nested inside the
        // jobStatusCountView container.
        recyclerView = view.findViewById(R.id.recycler_view)
        emptySwipeRefreshLayout = view.findViewById(R.id.empty_swipe_refresh_layout)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        statusCountView = view.findViewById<View>(R.id.jobStatusCountView)!!
            .findViewById(R.id.txtJobStatusType)
        warningTextView = view.findViewById(R.id.warningTextView)!!
        warningTextView.setText(R.string.completed_settings_warning)
        warningTextView.visibility = View.GONE;

        return view
    }

    /**
     * Web views are destroyed only in holders currently attached to the RecyclerView. The adapter
     * is detached after that, and the fields are nulled, before the base class tears the view
     * down.
     */
    override fun onDestroyView() {
        try {
            for (i in 0 until recyclerView!!.childCount) {
                val holder = recyclerView!!.getChildViewHolder(recyclerView!!.getChildAt(i))
                if (holder is JobWebViewHolder) {
                    holder.destroyWebView()
                }
            }

            recyclerView!!.adapter = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        adapter = null
        recyclerView = null
        jobActionsHelper = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // A menu left open before pausing is not handled after the fragment returns.
        contextMenuOpen = false
    }

    override fun onResume() {
        super.onResume()

        // mJobsViewModel is set only when the arguments held "job_status_id". Without it, resuming
        // loads nothing.
        if (::mJobsViewModel.isInitialized) {
            mJobsViewModel.loadJobCursor(jobStatusId)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        accessController = SettingsStore(
            requireContext()
        )

        //initialize the job action helper.
        jobActionsHelper = JobContextMenu(
            requireActivity()
        )
        registerForContextMenu(
            recyclerView!!
        )
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView!!.layoutManager = layoutManager
        adapter = JobListAdapter(
            context, null, false
        )
        adapter!!.setListener(this)
        recyclerView!!.adapter = adapter


        val bundle = arguments
        // Without "job_status_id", no colour, view model, refresh listener or observer is set up.
        // The default of 1 never applies, because the key is checked first.
        if (bundle != null && bundle.containsKey("job_status_id")) {
            jobStatusId = bundle.getInt("job_status_id", 1)

            applyStatusColor()

            // Each swipe spinner cycles between the primary dark colour and this status's colour.
            swipeRefreshLayout!!.setColorSchemeResources(
                R.color.primary_dark,
                JobStatus.sStatusColors[jobStatusId]
            )
            emptySwipeRefreshLayout!!.setColorSchemeResources(
                R.color.primary_dark,
                JobStatus.sStatusColors[jobStatusId]
            )


            //initialize the view model
            mJobsViewModel = ViewModelProvider(
                this
            ).get(
                jobStatusId.toString(),
                JobsViewModel::class.java
            )


            swipeRefreshLayout!!.setOnRefreshListener(this)
            emptySwipeRefreshLayout!!.setOnRefreshListener(this)


            // Any emission on cursorLiveData triggers a fresh load of the job cursor for this
            // status.
            mJobsViewModel.cursorLiveData.observe(
                viewLifecycleOwner, {
                    mJobsViewModel.loadJobCursor(
                        jobStatusId
                    )
                }
            );


            //OBSERVE THE JOBS CURSOR.
            mJobsViewModel.jobCursor.observe(viewLifecycleOwner, {
                // A null or closed cursor shows the empty layout, and the adapter keeps its
                // previous cursor.
                if (it == null || it.isClosed) {
                    //the cursor is null or closed
                    //hide the swipe refresh layout
                    swipeRefreshLayout!!.visibility = View.GONE
                    //display the empty swipe refresh layout
                    emptySwipeRefreshLayout!!.visibility = View.VISIBLE
                } else {
                    // The adapter's previous cursor is closed before the new one replaces it. The
                    // notification URI then ties the new cursor to changes under
                    // JobsContract.CONTENT_URI.
                    adapter!!.cursor?.close()
                    adapter!!.swapCursor(it)
                    it.setNotificationUri(
                        requireContext().contentResolver,
                        JobsContract.CONTENT_URI
                    )
                    updateCountText(it.count)
                    // For example, a count of 0 hides the list and shows the empty layout, which
                    // can still be swiped to refresh.
                    if (it.count > 0) {
                        swipeRefreshLayout!!.visibility = View.VISIBLE
                        emptySwipeRefreshLayout!!.visibility = View.GONE
                    } else {
                        swipeRefreshLayout!!.visibility = View.GONE
                        emptySwipeRefreshLayout!!.visibility = View.VISIBLE
                    }
                }

                // Both spinners are stopped after every emission, whichever layout ends up
                // visible.
                swipeRefreshLayout!!.isRefreshing = false
                emptySwipeRefreshLayout!!.isRefreshing = false
            });

        // First load after setup. Later loads come from onResume, a swipe, refresh() or
        // cursorLiveData.
        mJobsViewModel.loadJobCursor(jobStatusId)
        }
    }

    /**
     * Re-reads the status id and posts the reload to a Handler on the calling thread's looper,
     * only while the fragment is added. Exceptions raised while checking and posting are
     * discarded.
     */
    override fun refresh() {
        try {
            val bundle = arguments
            if (bundle != null && bundle.containsKey("job_status_id")) {
                jobStatusId = bundle.getInt("job_status_id", 1)
                val handler = Handler()
                if (isAdded) {
                    handler.post {
                        mJobsViewModel.loadJobCursor(jobStatusId)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            //Do nothing
        }

    }

}
