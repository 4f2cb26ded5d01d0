/*
 * Edits per-employee location preferences and keeps them in step with the location permission. The
 * preferences are whether jobs use the current address, a GPS battery strategy, a minimum accuracy
 * in meters, and an optimal versus standard location provider, each keyed by the employee ID plus
 * a suffix. Turning on the current address, or picking a strategy, while permission is missing
 * requests it with code 1 or 0. onRequestPermissionsResult reduces the answer to one missing flag
 * and reacts to denial, then handlePermissionResult sets the checkbox or reapplies the strategy.
 * Strategy and provider changes send a start intent to LocationUpdatesService.
 */
package com.garreno.teltalio.settings.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseFragment;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.tracking.LocationUpdatesService;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.MessageUtils;
import com.garreno.teltalio.utils.PermissionUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;

public class SettingsLocationFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    private Context context;
    private Employee employee;
    private Spinner strategySpinner;
    private AppCompatCheckBox useCurrentAddressCheckBox;
    private SeekBar accuracySeekBar;
    private TextView accuracyValue;
    private SwitchCompat locationProviderSwitch;
    private TextView disclosureText;
    /**
     * Strategy position to reapply once permission is granted. It holds the stored value at load,
     * then the user's latest pick made without permission.
     */
    int savedStrategyPosition = 0;

    /**
     * Opens the system app-details screen for this package so the user can grant a denied
     * permission by hand. Does nothing when the fragment has no activity.
     */
    private static void openAppSettings(final FragmentActivity activity, View view) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Any exception from startService becomes a toast instead of a crash. That includes the one
     * Android throws when a background app may not start a service.
     */
    private void startLocationService() {
        try{
            Intent intent = new Intent(context, LocationUpdatesService.class);
            intent.putExtra("location_strategy_updated", true);
            getActivity().startService(intent);
        }catch (Exception e){
            MessageUtils.showToast(context, context.getString(R.string.activity_cannot_be_started));
        }
    }

    /**
     * Stores the flag together with the time of the change, in milliseconds, under a second key.
     */
    private void saveUseCurrentAddress(boolean useCurrentAddress){
        String key = employee.getID() + "pref_use_current_address";
        AppPreferences.saveBoolean(context, key, useCurrentAddress);
        Long now = Calendar.getInstance().getTimeInMillis();
        String splKey = employee.getID() + "pref_use_current_address_log_time";
        AppPreferences.saveLong(context, splKey, now);
        String message = (useCurrentAddress ? getString(R.string.use_current_location_enabled):getString(R.string.use_curennt_location_disabled));
    }

    private void handlePermissionResult(int requestCode, boolean isPermissionMissing) {
        switch (requestCode) {
            case 1:{
                // The listener is detached while the box is set, so this programmatic change does
                // not re-enter onCheckedChanged and request permission or save again. Box and
                // preference both follow the grant: granted leaves the option on, denied turns it
                // off.
                useCurrentAddressCheckBox.setOnCheckedChangeListener(null);
                useCurrentAddressCheckBox.setChecked(!isPermissionMissing);
                saveUseCurrentAddress(!isPermissionMissing);
                if (!isPermissionMissing) {
                    Snackbar.make(useCurrentAddressCheckBox, getString(R.string.use_current_location_enabled), Snackbar.LENGTH_SHORT).show();
                }
                useCurrentAddressCheckBox.setOnCheckedChangeListener(this);
            }
            break;
            case 0: {
                // On a grant, the cleared tag makes the callback from setSelection count as a user
                // pick, so onItemSelected saves savedStrategyPosition and starts the service.
                // Example: the user chose 2 without permission, the spinner went back to 0, and
                // the grant now selects 2 again. On denial the spinner stays at 0.
                if (!isPermissionMissing) {
                    strategySpinner.setTag("");
                    strategySpinner.setSelection(savedStrategyPosition);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Stores the strategy position together with the time of the change, in milliseconds, under a
     * second key.
     */
    private void saveGpsBatteryStrategy(int index) {
        String key = employee.getID() + "gps_battery_strategy";
        AppPreferences.saveInt(context, key, index);
        String[] strategies = getResources().getStringArray(R.array.location_strategies);

        Long now = Calendar.getInstance().getTimeInMillis();
        String splKey = employee.getID() + "gps_battery_strategy_log_time";
        AppPreferences.saveLong(context, splKey, now);
    }

    /**
     * Long snackbar whose Settings action opens the app-details screen. It is skipped when the
     * fragment has no view.
     */
    private void showPermissionSnackbar(final FragmentActivity activity) {
        View view = getView();
        if(view != null){
            final Snackbar snackbar = Snackbar.make(view, R.string.permission_missing_goto_settings, Snackbar.LENGTH_LONG);
            snackbar.setAction(R.string.settings, (v)->{
                openAppSettings(activity, v);
            });
            snackbar.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_settings_location, container, false);
        strategySpinner = rootView.findViewById(R.id.locationStrategySpinner);
        useCurrentAddressCheckBox = rootView.findViewById(R.id.createJobAddressCheckBox);
        accuracySeekBar = rootView.findViewById(R.id.minAccuracySeekBar);
        accuracyValue = rootView.findViewById(R.id.minAccuracyValue);
        locationProviderSwitch = rootView.findViewById(R.id.switchLocationProviderSwitch);
        disclosureText = rootView.findViewById(R.id.locationDisclosureTextView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getContext();
        employee = getEmployee();

        String key = employee.getID() + "pref_use_current_address";
        boolean useCurrentAddress = AppPreferences.getBooleanPref(context, key, false);

        // Without permission, the box is forced off and false is written back, with a fresh
        // timestamp, whatever was stored.
        if(PermissionUtils.hasMissingLocationPermissions(context)){
            useCurrentAddressCheckBox.setChecked(false);
            saveUseCurrentAddress(false);
        }else{
            useCurrentAddressCheckBox.setChecked(useCurrentAddress);
        }
        useCurrentAddressCheckBox.setText(R.string.use_current_location);
        // Attached after setChecked, so restoring the box saves nothing.
        useCurrentAddressCheckBox.setOnCheckedChangeListener(this);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.location_strategies, android.R.layout.simple_dropdown_item_1line);
        strategySpinner.setAdapter(adapter);
        key = employee.getID() + "gps_battery_strategy";
        int selected = AppPreferences.getIntPref(context, key, 0);
        strategySpinner.setSelection(selected);
        disclosureText.setMovementMethod(new ScrollingMovementMethod());

        // API 24 and up takes Html flags; older versions use the one-argument fromHtml.
        if(Build.VERSION.SDK_INT >= 24){
            disclosureText.setText(Html.fromHtml(getString(R.string.location_disclosure), Html.FROM_HTML_MODE_COMPACT|Html.FROM_HTML_MODE_LEGACY));
        }else{
            disclosureText.setText(Html.fromHtml(context.getString(R.string.location_disclosure)));
        }

        // Without permission, the spinner and the stored strategy fall back to 0.
        // savedStrategyPosition still keeps the originally stored value for a later grant.
        if (PermissionUtils.hasMissingLocationPermissions(context)) {
            strategySpinner.setSelection(0);
            key = employee.getID() + "gps_battery_strategy";
            AppPreferences.saveInt(context, key, 0);
        }
        savedStrategyPosition = selected;
        // The "tag" marker makes onItemSelected swallow the callback Spinner reports after layout
        // for the value set above.
        strategySpinner.setTag("tag");
        strategySpinner.setOnItemSelectedListener(this);

        // Progress 0 to 15 maps to 5 to 20 meters through progress = meters - 5, so the default 8
        // m gives progress 3. A stored value under 5 gives a negative progress, which SeekBar
        // clamps to 0.
        accuracySeekBar.setMax(15);
        key = employee.getID() + AppPreferences.minAccuracyKey;
        int minAccuracy = AppPreferences.getIntPref(context, key, 8);
        int progress = (minAccuracy - 5)/1;
        accuracySeekBar.setProgress(progress);
        accuracyValue.setText(context.getString(R.string.accuracy_in_meters,minAccuracy));
        accuracySeekBar.setOnSeekBarChangeListener(this);

        key = employee.getID() + "pref_use_optimal_location_provider";
        boolean useOptimal = AppPreferences.getBooleanPref(context, key, true);
        if(useOptimal){
            locationProviderSwitch.setText(R.string.optimized_location_tracking_enabled);
        }else{
            locationProviderSwitch.setText(R.string.standard_location_tracking_enabled);
        }
        // The label is set before setChecked and the listener is attached after, so restoring the
        // switch saves nothing and does not contact the service.
        locationProviderSwitch.setChecked(useOptimal);
        locationProviderSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            case R.id.locationStrategySpinner:
                // A null or "tag" tag marks a programmatic selection: the tag is cleared and
                // nothing is saved.
                if(strategySpinner.getTag() == null || strategySpinner.getTag().equals("tag")) {
                    strategySpinner.setTag("");
                }else {
                    if (PermissionUtils.hasMissingLocationPermissions(context)) {
                        // Remembers the pick, asks for permission with request code 0, and tags
                        // the spinner so the callback from resetting it to 0 is swallowed. The
                        // picked index is still written to preferences.
                        savedStrategyPosition = i;
                        PermissionUtils.requestFragmentPermissions(this, 0, PermissionUtils.locationPermissions);
                        strategySpinner.setTag("tag");
                        strategySpinner.setSelection(0);
                        saveGpsBatteryStrategy(i);
                    } else {
                        // With permission, the pick is saved and the service is sent a start
                        // intent. The cleared tag lets the next callback save again.
                        saveGpsBatteryStrategy(i);
                        startLocationService();
                        Snackbar.make(strategySpinner, R.string.location_strategy_updated, Snackbar.LENGTH_SHORT).show();
                        strategySpinner.setTag("");
                    }
                }
                break;
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isOn) {
        int id = button.getId();
        switch (id){
            case R.id.createJobAddressCheckBox:
                // Only turning the option on needs permission; turning it off always saves. While
                // the request is pending nothing is saved, and handlePermissionResult settles the
                // box afterwards.
                if(PermissionUtils.hasMissingLocationPermissions(context) && isOn) {
                    PermissionUtils.requestFragmentPermissions(this, 1, PermissionUtils.locationPermissions);
                }else {
                    saveUseCurrentAddress(isOn);
                    String message = isOn ? getString(R.string.use_current_location_enabled) : getString(R.string.use_curennt_location_disabled);
                    Snackbar.make(useCurrentAddressCheckBox, message, Snackbar.LENGTH_SHORT).show();
                }
                break;
            case R.id.switchLocationProviderSwitch:
                // Saves the provider choice and relabels the switch to match. The service gets its
                // start intent only after the preference is written.
                String key = employee.getID() + "pref_use_optimal_location_provider";
                AppPreferences.saveBoolean(context, key, isOn);
                if(isOn){
                    locationProviderSwitch.setText(R.string.optimized_location_tracking_enabled);
                }else{
                    locationProviderSwitch.setText(R.string.standard_location_tracking_enabled);
                }
                startLocationService();
                String msg = isOn ? getString(R.string.optimized_location_tracking_enabled) : getString(R.string.standard_location_tracking_enabled);
                Snackbar.make(locationProviderSwitch, msg, Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied permission. When the system says a rationale should be shown,
        // PermissionUtils shows its rationale dialog; otherwise a snackbar points to app settings.
        boolean hasMissingPermission = grantResults.length == 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    PermissionUtils.showPermissionRationaleDialog(getActivity(), requestCode, PermissionUtils.locationPermissions);
                }else{
                    showPermissionSnackbar(getActivity());
                }
                hasMissingPermission = true;
                break;
            }
        }
        // hasMissingPermission is true when the result arrays are empty, as on a cancelled request.
        handlePermissionResult(requestCode, hasMissingPermission);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only relabels while dragging; for example, progress 10 reads as 15 m. Nothing is saved
        // until the touch ends.
        int value = ((i * 1) + 5);
        accuracyValue.setText(context.getString(R.string.accuracy_in_meters,value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saves with the same progress + 5 mapping when the touch ends, so one drag writes once.
        int min = ((seekBar.getProgress() * 1) + 5);
        String key = employee.getID() + AppPreferences.minAccuracyKey;
        AppPreferences.saveInt(context, key, min);
        String message = getString(R.string.min_accuracy_set_to, min);
        Snackbar.make(accuracySeekBar, message, Snackbar.LENGTH_SHORT).show();
    }
}
