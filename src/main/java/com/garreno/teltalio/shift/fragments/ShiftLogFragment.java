/*
 * Shows the current employee's shift history in a RecyclerView fed by a cursor from
 * ShiftLogViewModel. The view model is asked to load once when the view is created, and again
 * whenever its shift-change data emits. Each cursor it publishes replaces the adapter's cursor,
 * and an empty-state view is shown when the result has no rows.
 */
package com.garreno.teltalio.shift.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Employee;

import app.adapters.ShiftCursorAdapter;

import viewmodels2.ShiftLogViewModel;

public class ShiftLogFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ShiftCursorAdapter adapter;
    private View emptyView;
    private Employee employee;
    private ShiftLogViewModel viewModel;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shift_log, container, false);
        // The android.R.id.empty view keeps the layout's visibility until updateLogList receives
        // its first usable cursor.
        emptyView = view.findViewById(android.R.id.empty);
        recyclerView = view.findViewById(R.id.shift_recycler_view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The employee is read once and reused by every later reload, so all loads query the same
        // employee.
        employee = getEmployee();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // dividers
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter starts with no cursor. The first load result supplies one through
        // updateLogList.
        adapter = new ShiftCursorAdapter(getContext(), null);

        recyclerView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(ShiftLogViewModel.class);
        // Each loader change resubmits the load and scrolls back to the top, so the refreshed
        // list is seen from its start.
        viewModel.getShiftChanges()
                .observe(getViewLifecycleOwner(), isloading -> reloadLog(layoutManager, (Boolean) isloading));

        // Update list
        viewModel.getShiftsData()
                .observe(getViewLifecycleOwner(), it -> updateLogList((Cursor) it));

        viewModel.loadShifts(employee, getContext());
    }

    /**
     * The emitted Boolean is not consulted; every emission triggers a full reload.
     */
    private void reloadLog(@NonNull LinearLayoutManager layoutManager, Boolean isloading) {
        viewModel.loadShifts(employee, getContext());
        layoutManager.scrollToPosition(0);
    }

    private void updateLogList(Cursor newLogEntries) {
        // A null or already-closed cursor is ignored, which leaves the previous rows and
        // empty-view state on screen.
        if (newLogEntries != null && !newLogEntries.isClosed()) {
            // close the previous cursor before handing over the new one
            if (adapter.getCursor() != null) adapter.getCursor().close();
            adapter.swapCursor(newLogEntries);
            // Visibility follows the row count: zero rows show the empty view, and any rows hide
            // it.
            if (newLogEntries.getCount() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
