/*
 * Persists the chosen meter and optical port as strings under two keys in a private
 * SharedPreferences file. Every accessor looks the preferences up again from the given Context,
 * and getters return null when nothing is saved. The methods named with "Selected" call straight
 * through to the same two keys.
 */
package app.smartmeter.dlms;

import android.content.Context;
import android.content.SharedPreferences;

import smartmeter.MeterConfig;
import devices.OpticalPortDevice;

public abstract class ConfigStore {
    private static final String KEY_METER_CONFIG = "current_meter_config";
    private static final String KEY_PORT_CONFIG = "current_port_config";

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences("TeltaLioSMP", 0);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static String getCurrentMeterConfig(Context context) {
        return getString(context, KEY_METER_CONFIG, null);
    }

    public static String getCurrentPortConfig(Context context) {
        return getString(context, KEY_PORT_CONFIG, null);
    }

    public static void clearMeterConfig(Context context) {
        removeKey(context, KEY_METER_CONFIG);
    }

    public static void clearPortConfig(Context context) {
        removeKey(context, KEY_PORT_CONFIG);
    }

    public static void removeKey(Context context, String key) {
        // apply() writes asynchronously and reports no result, unlike the commit() in putString.
        getPrefs(context).edit().remove(key).apply();
    }

    public static void saveMeterConfig(Context context, MeterConfig meterConfig) {
        // Stores only the meter identifier, not the whole configuration.
        putString(context, KEY_METER_CONFIG, meterConfig.getMeterIdentifier());
    }

    public static void savePortConfig(Context context, String portIdentifier) {
        putString(context, KEY_PORT_CONFIG, portIdentifier);
    }

    public static void savePortConfigFrom(Context context, OpticalPortDevice port) {
        savePortConfig(context, port.getPortConfig());
    }

    public static boolean putString(Context context, String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getPrefs(context).edit().putString(key, value).commit();
    }

    // The script bridge's names for the selected meter and optical port.
    public static String getSelectedMeterConfigId(Context context) {
        return getCurrentMeterConfig(context);
    }

    public static void setSelectedMeterConfig(Context context, MeterConfig meterConfig) {
        saveMeterConfig(context, meterConfig);
    }

    public static void clearSelectedMeterConfig(Context context) {
        clearMeterConfig(context);
    }

    public static String getSelectedOpticalPortAddress(Context context) {
        return getCurrentPortConfig(context);
    }

    public static void setSelectedOpticalPortAddress(Context context, String address) {
        savePortConfig(context, address);
    }

    public static void clearSelectedOpticalPort(Context context) {
        clearPortConfig(context);
    }
}
