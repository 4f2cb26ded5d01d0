/*
 * Shows one page of asset search results at a time, lets the user tick assets across pages, and
 * hands the chosen identifiers to the host activity. AssetLoaderViewModel takes the search Bundle,
 * the zero-based page and the employee, and returns a CursorPage. onResultsLoaded fills the list
 * and recomputes the page count, and the previous, indicator and next tabs, the go-to-page dialog
 * and the order-by menu all drive paging through loadCurrentPage. Ticks live in
 * selectedIdentifiers and are gathered before each page change. A details view with the search and
 * order labels is put into the activity's app bar on attach and removed on detach. The adapter and
 * view model exist only after onViewCreated, so resetToFirstPage and applySearchTerms need the
 * view to have been created first.
 */
package com.garreno.teltalio.assets.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.MenuProvider;
import androidx.lifecycle.ViewModelProvider;

import adapters.AssetListAdapter;
import app.dialog.AssetOrderByDialog;
import app.dialog.GoToPageDialog;
import app.inject.EmployeeSessionFragment;
import app.query.CursorPage;
import viewmodels2.AssetLoaderViewModel;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Asset;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class AssetSearchResultsFragment extends EmployeeSessionFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        TabLayout.OnTabSelectedListener, GoToPageDialog.OnPageSelectedListener {

    /**
     * The host activity, which onAttach requires to implement OnSelectedAssetsListener.
     */
    private OnSelectedAssetsListener listener;
    /**
     * Zero-based page index, reset to 0 on attach and on every new search.
     */
    private int currentPage = 0;
    AssetLoaderViewModel viewModel;
    Employee employee;
    /**
     * Identifier strings gathered across pages; it outlives page loads and is cleared on detach.
     */
    List selectedIdentifiers = new ArrayList<>();
    /**
     * Current visibility of the list, checked so that repeated show or hide calls skip their
     * animations.
     */
    boolean listShown;
    private AssetListAdapter adapter;
    /**
     * Replaced in onViewCreated by the "choice_mode" argument; Bundle.getInt gives 0
     * (CHOICE_MODE_NONE) when the key is absent.
     */
    private int choiceMode = ListView.CHOICE_MODE_MULTIPLE;
    private Context context;
    /**
     * Number of pages from the last loaded CursorPage; paging forward stops at pageCount - 1.
     */
    private int pageCount;
    /**
     * Bundle of the current search, resubmitted with each page number.
     */
    private Bundle arguments;
    private TextView orderTextView;
    private TabLayout tabLayout;
    private TabLayout.Tab previousTab;
    private TabLayout.Tab nextTab;
    /**
     * The tabs are added in the order previous, indicator, next, giving positions 0, 1 and 2 in
     * handleTabNavigation.
     */
    private TabLayout.Tab pageIndicatorTab;
    private View detailsView;
    private AppBarLayout appBarLayout;
    private FloatingActionButton selectButton;
    private View progressContainer;
    private ListView listView;

    // toggles the identifier of every checked asset in the selection
    private void collectSelectedAssets() {
        SparseBooleanArray selected = listView.getCheckedItemPositions();
        // Runs only while the list has child views; checked positions are adapter positions on the
        // current page.
        if (selected != null && listView.getChildCount() > 0) {
            try {
                for (int i = 0; i < selected.size(); i++) {
                    if (selected.valueAt(i)) {
                        Asset a = (Asset) listView.getAdapter().getItem(selected.keyAt(i));
                        String identifier = a.getIdentifier();
                        if (!selectedIdentifiers.contains(identifier)) {
                            selectedIdentifiers.add(identifier);
                        } else {
                            selectedIdentifiers.remove(selectedIdentifiers.indexOf(identifier));
                        }
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the stored order key to a localized label, adds the old-to-new or new-to-old direction
     * for "updated_on", and passes any unknown key through as it is. The key must be non-null,
     * because switching on a null String throws NullPointerException.
     */
    private String buildOrderLabel() {
        String orderBy = AppPreferences.getJobAddAssetOrderBy(context);
        boolean isOldToNew = AppPreferences.isOldToNew(context);
        String orderLabel = orderBy;
        switch (orderBy) {
            case "identifier": {
                orderLabel = context.getString(R.string.identifier);
                break;
            }
            case "updated_on":
                if (isOldToNew) {
                    orderLabel = context.getString(R.string.updated_on, context.getString(R.string.old_to_new));
                } else {
                    orderLabel = context.getString(R.string.updated_on, context.getString(R.string.new_to_old));
                }
                break;
            case "name":
                orderLabel = context.getString(R.string.name);
        }
        return context.getString(R.string.ordered_by, orderLabel);
    }

    private void onResultsLoaded(CursorPage cursorPage) {

        // A null page is ignored, so the progress view stays up and the page count is unchanged.
        if (cursorPage != null) {

            adapter.setItems(cursorPage.getItems(), selectedIdentifiers);

            // Animates the list in only when the fragment is resumed; otherwise it switches the
            // list in without animation.
            if (isResumed()) {
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }

            listView.setSelection(0);
            // ten results per page
            pageCount = (int) Math.ceil(cursorPage.getCursor() / 10.0);
            updatePageControls();
        }
    }

    private void handleTabNavigation(TabLayout.Tab tab) {

        // Checks are collected just before paging, because loadCurrentPage unchecks every row and
        // would lose this page's ticks.

        switch (tab.getPosition()) {
            // Previous page, ignored on the first page.
            case 0:
                if (currentPage > 0) {
                    collectSelectedAssets();
                    currentPage--;
                    loadCurrentPage();
                }
                break;
            // Opens the go-to-page dialog with the page count and the current page. This fragment
            // implements GoToPageDialog.OnPageSelectedListener, and its onPageSelected does the
            // paging.
            case 1:
                GoToPageDialog dialog = new GoToPageDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("page_count", pageCount);
                bundle.putInt("current_page", currentPage);
                dialog.setArguments(bundle);
                dialog.setTargetFragment(this, 1);
                if (getFragmentManager() != null) {
                    dialog.show(getFragmentManager(), null);
                }
                break;
            // Next page, ignored on the last page.
            case 2:
                if (currentPage < pageCount - 1) {
                    collectSelectedAssets();
                    currentPage++;
                    loadCurrentPage();
                }
                break;
        }
    }

    private void loadCurrentPage() {

        // Without a search Bundle nothing is loaded. Otherwise every row is unchecked first, so
        // ticks from the old page don't carry over to rows at the same positions on the new page.
        if (arguments != null) {
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
            viewModel.submitBundle(arguments, currentPage, employee);
            // The list stays hidden behind the progress view until onResultsLoaded shows it again.
            setListShown(false);
        }
    }

    /**
     * Needs onViewCreated to have run, because it clears the adapter before reloading page 0.
     */
    public void resetToFirstPage() {
        currentPage = 0;
        adapter.clear();
        loadCurrentPage();
    }

    /**
     * Stores the new search and updates the search label, hiding it for an empty search string.
     * When bundle is null, the previous arguments are submitted again at page 0.
     */
    public void applySearchTerms(Bundle bundle) {

        if (bundle != null) {

            arguments = bundle;
            String searchText = bundle.getString("search_terms");

            if (detailsView != null) {

                TextView tv = detailsView.findViewById(R.id.txtAssetSearch);

                if (!"".equals(searchText)) {
                    tv.setText(context.getString(R.string.search_results_for, searchText));
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }

        // A new search starts at the first page.
        currentPage = 0;
        viewModel.submitBundle(arguments, currentPage, employee);
    }

    private void updatePageControls() {

        // The tabs are shown only when there is more than one page. The previous icon is cleared
        // on the first page and the next icon on the last page.
        if (pageCount > 1) {
            tabLayout.setVisibility(View.VISIBLE);

            if (currentPage != 0) {
                previousTab.setIcon(R.drawable.ic_navigate_before_white_24dp);
            } else {
                previousTab.setIcon(null);
            }

            if (getContext() != null) {
                // The indicator is one-based: page index 2 of 5 passes 3 and 5 to the format
                // string.
                pageIndicatorTab.setText(getContext().getString(R.string.page_slash_count, (currentPage + 1), pageCount));
            }

            if (currentPage != pageCount - 1) {
                nextTab.setIcon(R.drawable.ic_navigate_next_white_24dp);
            } else {
                nextTab.setIcon(null);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // The order label is refreshed on every load, so a new order preference shows up after the
        // next page arrives.
        if (orderTextView != null) {
            orderTextView.setText(buildOrderLabel());
        }
    }

    public void setListShownAnimated(boolean shown, boolean animate) {
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
                listView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            }
            // The list is set INVISIBLE rather than GONE, so it keeps its layout space while the
            // progress view shows.
            progressContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListShown(boolean shown) {
        setListShownAnimated(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShownAnimated(shown, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Each attach starts from the first page.
        currentPage = 0;

        // Any failure here, such as an activity without the app bar, is swallowed; detailsView
        // then stays null and the search and order labels are never set.
        try {
            if (getActivity() != null) {
                appBarLayout = getActivity().findViewById(R.id.appBarLayout);
            }
            if (appBarLayout.findViewById(R.layout.asset_search_results_details) == null) {
                detailsView = LayoutInflater.from(getActivity()).inflate(R.layout.asset_search_results_details, null);
                appBarLayout.addView(detailsView);
            }
        } catch (Exception e) {
        }

        // Throws ClassCastException unless the host activity implements OnSelectedAssetsListener.
        if (activity instanceof OnSelectedAssetsListener) {
            listener = (OnSelectedAssetsListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet JobAddAssetFragment.OnSelectedAssetsListener");
        }

        // The menu provider added here is removed again in onDetach.
        requireActivity().addMenuProvider(menuProvider);
    }

    @Override
    public void onClick(View v) {
        // Starts from the adapter's selection and then merges in the rows ticked on this page. An
        // empty result shows a toast instead of notifying the host.
        selectedIdentifiers = adapter.getSelectedIdentifiers();
        //collect any selected items from this page
        collectSelectedAssets();
        if (selectedIdentifiers != null && !selectedIdentifiers.isEmpty()) {
            listener.onSelectedAssets(selectedIdentifiers);
        } else {
            MessageUtils.showToast(context, "Please select an Asset");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_form_select_indexable,
                container, false);

        selectButton = rootView.findViewById(R.id.selectButton);
        selectButton.setOnClickListener(this);
        listView = rootView.findViewById(android.R.id.list);
        progressContainer = rootView.findViewById(R.id.progressContainer);
        TextView empty = rootView.findViewById(android.R.id.empty);
        listView.setEmptyView(empty);
        // Marks the list as shown, so the setListShown(false) call in onViewCreated really hides
        // it and is not skipped as a no-op.
        listShown = true;

        tabLayout = rootView.findViewById(R.id.tabs);
        // Both selecting and reselecting a tab route to handleTabNavigation, so tapping the same
        // arrow again keeps paging.
        tabLayout.setOnTabSelectedListener(this);
        previousTab = tabLayout.newTab();
        pageIndicatorTab = tabLayout.newTab();
        nextTab = tabLayout.newTab();

        tabLayout.addTab(previousTab);
        tabLayout.addTab(pageIndicatorTab);
        tabLayout.addTab(nextTab);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        requireActivity().removeMenuProvider(menuProvider);
        // Guarded because appBarLayout is null when the activity had no app bar at attach time.
        try {
            appBarLayout.removeView(detailsView);
            selectedIdentifiers.clear();
        } catch (Exception e) {
        }
    }

    private MenuProvider menuProvider = new MenuProvider() {
        @Override
        public boolean onMenuItemSelected(MenuItem menuItem) {
            // Opens the order-by dialog with this fragment as its target and request code 0, and
            // returns true to consume the menu item.
            if (menuItem.getItemId() == R.id.menu_order_by) {
                AssetOrderByDialog dialog = new AssetOrderByDialog();
                dialog.setTargetFragment(AssetSearchResultsFragment.this, 0);
                if (getParentFragmentManager() != null) {
                    dialog.show(getParentFragmentManager(), null);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
            menuInflater.inflate(R.menu.fragment_job_add_asset, menu);
        }
    };

    /**
     * Acts only in single-choice mode, where the select button is hidden. The tapped asset
     * replaces the selection and is sent to the host at once.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            selectedIdentifiers.clear();
            String identifier;
            Asset a = adapter.getItem(position);
            if (a != null) {
                identifier = a.getIdentifier();
                selectedIdentifiers.add(identifier);
                if (selectedIdentifiers != null && !selectedIdentifiers.isEmpty()) {
                    listener.onSelectedAssets(selectedIdentifiers);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int pageNumber) {
        // pageNumber is stored as-is into the zero-based currentPage after this page's ticks are
        // gathered.
        collectSelectedAssets();
        currentPage = pageNumber;
        loadCurrentPage();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        handleTabNavigation(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        handleTabNavigation(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // All labels and the adapter use the activity's base context taken here.
            context = getActivity().getBaseContext();
        }

        arguments = getArguments();

        if (arguments != null) {
            String searchText = arguments.getString("search_terms");
            // The choice mode argument sets the mode for both the adapter and the ListView.
            choiceMode = arguments.getInt("choice_mode");
            if (detailsView != null) {

                orderTextView = detailsView.findViewById(R.id.txtAssetOrder);
                TextView searchTextView = detailsView.findViewById(R.id.txtAssetSearch);
                orderTextView.setText(buildOrderLabel());

                if (!"".equals(searchText)) {
                    searchTextView.setText(context.getString(R.string.search_results_for, searchText));
                } else {
                    searchTextView.setVisibility(View.GONE);
                }
            }

        }

        adapter = new AssetListAdapter(context, getEmployee(), choiceMode);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);
        listView.setChoiceMode(choiceMode);
        listView.setOnItemClickListener(this);

        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            selectButton.setVisibility(View.GONE);
        }

        getResources().getStringArray(R.array.asset_orderings);

        ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(context, R.array.asset_orderings,
                android.R.layout.simple_dropdown_item_1line);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // The view model is scoped to this fragment, while the observer is tied to the view
        // lifecycle, so results stop arriving after the view is destroyed.
        viewModel = new ViewModelProvider(this).get(AssetLoaderViewModel.class);

        viewModel.getBundleData().observe(getViewLifecycleOwner(), bundle -> onResultsLoaded((CursorPage) bundle));

        employee = getEmployee();

        setListShown(false);

        // Requests the first page once the observer is registered and the list is hidden.
        // currentPage is still 0 from onAttach at this point.
        viewModel.submitBundle(arguments, currentPage, employee);
    }

    /**
     * Implemented by the host activity, which receives the chosen identifier strings from the
     * select button or from a tap in single-choice mode.
     */
    public interface OnSelectedAssetsListener {
        void onSelectedAssets(List identifiers);
    }
}
