/*
 * Static location helpers that convert between device Location objects, stored Address records and
 * JSON, and that start location lookups and map directions. fetchLastKnownLocation builds on
 * LastLocationProvider, whose callback reports both failure and no fix as null. That Single
 * therefore delivers lookup failures as an empty Optional rather than as an error.
 */
package app.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.MessageUtils;

import app.data.store.DatabaseHelpers;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Optional;

import io.reactivex.rxjava3.core.Single;

import com.google.android.gms.location.LocationServices;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public abstract class LocationUtils {
    /**
     * The preference key is the employee's ID followed directly by the suffix, so ID 42 reads
     * "42pref_use_current_address". An unset key reads as false.
     */
    public static boolean isCurrentAddressPreferred(Context context, Employee employeeID) {
        StringBuilder sb = new StringBuilder();
        sb.append(employeeID.getID());
        sb.append("pref_use_current_address");
        return AppPreferences.getBooleanPref(context, sb.toString(), false);
    }

    public static Address createAddressFromLocation(Employee employee, Location location) {
        // Returns null when location is null; otherwise the Address is returned whether or not
        // saving succeeded.
        Address newAddress = null;
        if (location != null) {
            newAddress = new Address();
            newAddress.setLat(location.getLatitude());
            newAddress.setLng(location.getLongitude());
            newAddress.setUpdatedOn(DateTimeUtils.nowEpochSeconds());
            newAddress.setCompany(employee.getCompany());
            try {
                // A SQLException from getting the DAO or creating the row is only printed. The
                // caller still receives the Address with its coordinates set and cannot tell
                // whether it was stored.
                newAddress.setDao(DatabaseHelpers.getDefaultHelper().getAddressDao());
                newAddress.create(employee);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return newAddress;
    }

    private static JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonExtras = new JSONObject();
        Iterator it = bundle.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                // A key whose put throws JSONException is skipped, so one bad value does not lose
                // the other extras.
                jsonExtras.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
            }
        }
        return jsonExtras;
    }

    // Any value other than 100, 104 or 105 falls back to 102.
    public static int normalizeRequestCode(int requestCode) {
        // For example, 101 or 0 fail every check and return 102, and 102 itself comes back through
        // that same fallback.
        if (requestCode == 100) {
            return 100;
        }
        if (requestCode == 104) {
            return 104;
        }
        if (requestCode != 105) {
            return 102;
        }
        return 105;
    }

    /**
     * The last known location as a Single: empty when there is none or the lookup fails.
     */
    public static Single<Optional<Location>> fetchLastKnownLocation(LastLocationProvider lastLocationProvider) {
        // The emitter completes only from the provider's callback, so the Single emits when the
        // lookup returns and sets no timeout of its own.
        return Single.create(emitter -> lastLocationProvider.requestLastLocation(location -> emitter.onSuccess(Optional.ofNullable(location))));
    }

    public static void fetchLastLocation(Context context, OnSuccessListener<Location> onSuccessListener, OnFailureListener onFailureListener) {
        // Unlike fetchLastKnownLocation, errors go to the supplied failure listener instead of
        // becoming null, and a fresh client is obtained on each call.
        LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(onSuccessListener).addOnFailureListener(onFailureListener);
    }

    public static JSONObject locationToJson(Location location) throws JSONException {
        // These defaults turn a null location into an all-zero object with an empty provider and
        // empty extras. The set of keys written is the same either way.
        double lat = 0.0d;
        double lng = 0.0d;
        float accuracy = 0.0f;
        double altitude = 0.0d;
        float bearing = 0.0f;
        float speed = 0.0f;
        boolean isMockLocation = false;
        long time = 0;
        String provider = "";
        boolean hasAccuracy = false;
        boolean hasBearing = false;
        boolean hasAltitude = false;
        JSONObject jsonExtras = new JSONObject();
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
            accuracy = location.getAccuracy();
            time = location.getTime();
            provider = location.getProvider();
            altitude = location.getAltitude();
            bearing = location.getBearing();
            hasBearing = location.hasBearing();
            hasAccuracy = location.hasAccuracy();
            hasAltitude = location.hasAltitude();
            speed = location.getSpeed();
            isMockLocation = location.isFromMockProvider();
            Bundle extras = location.getExtras();
            if (extras != null) {
                jsonExtras = bundleToJson(extras);
            }
        }
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("lat", lat);
        jsonObj.put("lng", lng);
        // Floats are widened to double before put, so 0.1f is stored as 0.10000000149011612.
        jsonObj.put("accuracy", (double) accuracy);
        jsonObj.put("altitude", altitude);
        jsonObj.put("bearing", (double) bearing);
        jsonObj.put("has_bearing", hasBearing);
        jsonObj.put("has_altitude", hasAltitude);
        jsonObj.put("has_accuracy", hasAccuracy);
        jsonObj.put("has_bearing", hasBearing);
        jsonObj.put("speed", (double) speed);
        jsonObj.put("extras", jsonExtras);
        jsonObj.put("is_from_mock_provider", isMockLocation);
        jsonObj.put("time", time);
        jsonObj.put("provider", provider);
        return jsonObj;
    }

    public static void openDirections(Context context, Address address) {
        try {
            // The destination is the address's URL-encoded text appended to the maps query.
            // setClassName pins one activity, so when it cannot be resolved startActivity throws
            // and the catch shows a snackbar instead.
            Intent directionsIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://maps.google.com/maps?daddr=" + address.getFullAddressUrlEncoded()));
            directionsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            // NEW_TASK lets a non-Activity context start the activity.
            directionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(directionsIntent);
        } catch (Exception e) {
            MessageUtils.showSnackbar(context, context.getString(R.string.cannot_start_directions_app));
        }
    }
}
