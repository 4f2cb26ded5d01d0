/*
 * Keeps one device code per username in the app preferences, under a key made of the prefix
 * deviceCode: and the username, e.g. user ann maps to deviceCode:ann. Reading a username with no
 * saved code falls back to the empty default, and saving overwrites any earlier code and returns
 * the code it was given.
 */
package app.devicecode;

import android.content.Context;

import com.garreno.teltalio.utils.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceCodePreferences implements DeviceCodeStore {

    private final Context context;

    public DeviceCodePreferences(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
    }

    @Override
    public String getDeviceCode(String username) {
        Intrinsics.checkNotNullParameter(username, "username");

        String deviceCode = AppPreferences.getStringPref(context,
                "deviceCode:" + username, "");

        // Throws if the preferences helper returned null, so callers receive a non-null code.
        Intrinsics.checkNotNullExpressionValue(deviceCode,
                "getSharedPreferenceByKey\u2026eviceCode:$username\", \"\")");

        return deviceCode;
    }

    @Override
    public String saveDeviceCode(String username, String deviceCode) {
        Intrinsics.checkNotNullParameter(username, "username");
        Intrinsics.checkNotNullParameter(deviceCode, "deviceCode");

        AppPreferences.saveString(context, "deviceCode:" + username, deviceCode);
        return deviceCode;
    }
}
