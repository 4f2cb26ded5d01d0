/*
 * Shows job statuses as tabs over a pager of child pages, and opens on the tab given in the
 * arguments or on the one stored by JobTabViewModel. Each tab the user selects is written back to
 * the view model. An options menu is added while the view is resumed. Search submits to the
 * results activity, and filter reports to the host activity. The calendar and map items save the
 * current job ordering, set a new ordering value, start their activity and finish the host. The
 * host must implement JobFilterMenuListener, which onAttach checks.
 */
package com.garreno.teltalio.activities.jobs.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import adapters.JobStatusPagerAdapter
import app.databinding.JobsListBinding
import com.garreno.teltalio.R
import com.garreno.teltalio.activities.JobsMapViewerActivity
import com.garreno.teltalio.activities.jobs.calendar.JobsWeekViewerActivity
import com.garreno.teltalio.activities.jobs.search.JobSearchResultsActivity
import com.garreno.teltalio.utils.AppPreferences
import com.garreno.teltalio.utils.hideSoftInputFor
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import viewmodels.JobTabViewModel

/**
 * Hosts the job tabs. The host activity must implement JobFilterMenuListener, because the filter
 * menu item reports to it.
 */
class JobsTabFragment: Fragment() {

    /**
     * Assigned in onAttach. Attaching to an activity that does not implement JobFilterMenuListener
     * throws ClassCastException there.
     */
    private lateinit var callback: JobFilterMenuListener
    private var tabMediator: TabLayoutMediator? = null
    private lateinit var binding: JobsListBinding

    /**
     * Starts from the arguments or the view model and follows every tab the user selects. It is
     * sent as "Start_Tab" to the map viewer and returned by getSelectedTab.
     */
    private var selectedTab: Int = 0

    private var viewModel: JobTabViewModel? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if(activity is JobFilterMenuListener) {
            callback = activity as JobFilterMenuListener
        } else {
            throw ClassCastException("$activity must implement JobFilterMenuListener")
        }
    }
    companion object {
        /**
         * The bundle may be null. With null arguments, onViewCreated takes the start tab from the
         * view model instead of from "Start_Tab".
         */
        @JvmStatic
        fun newInstance(bundle: Bundle?): JobsTabFragment {
            var fragment = JobsTabFragment()

            fragment.arguments = bundle

            return fragment
        }
    }

    private fun onMenuItemSelected(menuItem: MenuItem) {
        when(menuItem.itemId) {
            R.id.menu_filter->{
                callback.onFilterMenuSelected()
            }
            // The current ordering is stored with setJobOrderingBeforeMap before it is replaced by
            // 202. The map branch below does the same with 200.
            R.id.menu_view_calendar->{
                val intent = Intent(requireContext(), JobsWeekViewerActivity::class.java)
                AppPreferences.setJobOrderingBeforeMap(requireContext(), AppPreferences.getJobOrdering(requireContext()))
                AppPreferences.setJobOrdering(requireContext(), 202)

                startActivity(intent)
                // The host activity is finished after the calendar starts, so it is not left
                // behind it.
                requireActivity().finish()
            }
            R.id.menu_view_type->{
                val intent = Intent(requireContext(), JobsMapViewerActivity::class.java)

                // The map viewer receives the current tab position under "Start_Tab".
                intent.putExtra("Start_Tab", selectedTab)
                AppPreferences.setJobOrderingBeforeMap(requireContext(), AppPreferences.getJobOrdering(requireContext()))
                AppPreferences.setJobOrdering(requireContext(), 200)
                ContextCompat.startActivity(requireContext(), intent, Bundle())
                requireActivity().finish()
            }
        }
    }

    /**
     * The submitted text is passed unchanged as "search_terms".
     */
    private fun onSearch(s: String) {

        val intent = Intent(requireContext(), JobSearchResultsActivity::class.java)
        intent.putExtra("search_terms", s)
        startActivity(intent)
    }


    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        binding = JobsListBinding.inflate(inflater, group, false)
        return binding.root
    }


    /**
     * The mediator is detached in onDestroy, not in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        tabMediator?.detach()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel = ViewModelProvider(this).get(JobTabViewModel::class.java)

        // With no arguments, the stored status id is turned into a tab position through
        // JobStatusPagerAdapter.tabPositions. With arguments but no "Start_Tab", the first tab is
        // used.
        selectedTab = if (arguments == null) JobStatusPagerAdapter.tabPositions[viewModel!!.getTabStatusId(requireActivity())] else
            requireArguments().getInt("Start_Tab", 0)

        // The pages are this fragment's children: leaving for the filter screen stops them, and
        // coming back resumes them, which reloads each list with the filter just applied.
        binding.pager.adapter = JobStatusPagerAdapter(this)

        tabMediator = binding.tabs.let {
            // autoRefresh and smoothScroll are both off. Each tab's title comes from
            // JobStatusPagerAdapter.tabTitles at the same position.
            TabLayoutMediator(it, binding.pager, false, false) { tab, position ->
                tab.text = requireContext().getString(JobStatusPagerAdapter.tabTitles[position])
            }
        }

        tabMediator?.attach()
        binding.tabs.tabMode = TabLayout.MODE_FIXED
        binding.tabs.tabGravity = TabLayout.GRAVITY_FILL

        //set the currently selected tab
        binding.tabs.getTabAt(selectedTab)!!.select()

        // The listener is added after the initial select(), so the starting tab is not written
        // back to the view model. Only later user selections are.
        binding.tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                selectedTab = tab.position
                viewModel!!.setTabIndex(
                    requireActivity(),
                    selectedTab
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        //add the menu provider
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner, Lifecycle.State.RESUMED)

    }

    /**
     * Get the selected tab
     * @return The selected tab
     */
    fun getSelectedTab(): Int {
        return selectedTab
    }

    /**
     * It is registered with the view's lifecycle at RESUMED, so the menu shows only while the view
     * is resumed and is removed when the view is destroyed.
     */
    private val menuProvider = object: MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.activity_jobs_tab, menu)
            val searchView = menu.findItem(R.id.action_search).actionView as SearchView
            searchView.queryHint = getString(R.string.search_by_identifier)

            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(s: String): Boolean {
                    // The keyboard is hidden before leaving for the results screen. Returning
                    // false also lets SearchView run its default submit handling.
                    searchView.hideSoftInputFor()
                    onSearch(s)
                    return false
                }

                override fun onQueryTextChange(s: String): Boolean {
                    return false
                }
            })
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            this@JobsTabFragment.onMenuItemSelected(menuItem)
            // Returns false even for items handled above, so the selection is not marked as
            // consumed.
            return false
        }
    }
}
