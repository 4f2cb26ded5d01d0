/*
 * Lets the user choose the company's currency from a list and toggle a bypass-job-nested-position
 * flag. onCreateView finds the views. onViewCreated fills the list from a resource array, reads
 * the stored currency code (default EUR) under a key built from the company ID and checks its row,
 * then shows the stored flag on the switch. A row click writes the code to the Company record
 * first, and only then mirrors it into preferences, shows a snackbar and sends a local broadcast.
 * A switch change saves the flag at once.
 */
package com.garreno.teltalio.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.android.material.snackbar.Snackbar;

import java.sql.SQLException;

import app.adapters.CurrencyAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SettingsCompanyFragment extends BaseFragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onViewCreated, which is also where the listeners that read them are attached.
     */
    private Context context;
    private Employee employee;
    private ListView currencyListView;
    private SwitchCompat bypassPositionSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings_company, container, false);
        currencyListView = rootView.findViewById(R.id.currencyISOListView);
        bypassPositionSwitch = rootView.findViewById(R.id.bypassPositionSwitch);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        employee = getEmployee();

        CurrencyAdapter adapter = new CurrencyAdapter(getActivity(), R.array.countries_array_of_arrays);
        currencyListView.setAdapter(adapter);
        // Company ID plus currencyIsoKey gives one currency preference per company, so switching
        // companies shows each company's own choice.
        String prefKey = employee.getCompany().getID() + AppPreferences.currencyIsoKey;
        String selectedCode = AppPreferences.getStringPref(context, prefKey, "EUR");
        int selectedIndex = adapter.indexOfCode(selectedCode);
        // setSelection scrolls the list to the stored code's row and setItemChecked marks that row
        // as chosen.
        currencyListView.setSelection(selectedIndex);
        currencyListView.setItemChecked(selectedIndex, true);
        currencyListView.setOnItemClickListener(this);
        boolean isTurnedOn = AppPreferences.isBypassJobNestedPosition(context);
        bypassPositionSwitch.setChecked(isTurnedOn);
        bypassPositionSwitch.setText(isTurnedOn ? R.string.on : R.string.off);
        // The listener is attached after setChecked, so restoring the stored state does not fire
        // onCheckedChanged and write it back.
        bypassPositionSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Guards on the view ID because this fragment is the item-click listener; in this fragment
        // only the currency list is registered.
        if(adapterView.getId() == R.id.currencyISOListView){
            CurrencyAdapter adapter = (CurrencyAdapter) adapterView.getAdapter();
            String selectedCode = adapter.getCodeAt(i);
            Company company = employee.getCompany();
            company.setCurrencyISO(selectedCode);
            // A failed database update is logged, and the preference, snackbar and broadcast
            // below are skipped.
            try {
                company.update();
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
            // Same key shape as onViewCreated reads, so reopening the screen checks this code.
            String prefKey = company.getID() + AppPreferences.currencyIsoKey;
            AppPreferences.saveString(context, prefKey, selectedCode);
            Snackbar.make(currencyListView, R.string.currency_setting_changed, Snackbar.LENGTH_SHORT).show();
            // Notify other components that the currency preference has changed
            Intent intent = new Intent();
            intent.setAction("com.garreno.teltalio.currency_changed");
            // LocalBroadcastManager delivers only to receivers registered in this app process, and
            // they must listen for this exact action string.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isOn) {
        // Compared by reference with the field; the switch is the only button registered with this
        // listener.
        if( button == bypassPositionSwitch){
            AppPreferences.setBypassJobNestedPosition(context, isOn);
            bypassPositionSwitch.setText(isOn ? R.string.on:R.string.off);
        }
    }
}
