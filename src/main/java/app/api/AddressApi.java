/*
 * Wraps two address endpoints of the server API as static calls: reverse geocoding of a coordinate
 * pair and a free-text address search. Each puts form values in a ContentValues, posts them
 * through a new ApiRequestBuilder and reads the JSON response. reverseGeocode catches request
 * errors and returns null, while searchAddresses passes its failures to the caller.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.errors.CodedException;
import app.errors.TrackException;

import app.sync.JsonFieldReader;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AddressApi extends SyncHelper {

    /**
     * Returns null when the request fails with a CodedException or when the response has no
     * "address" field.
     */
    public static String reverseGeocode(Context context, Double lat, Double lng) {
        ContentValues values = new ContentValues();

        // Coordinates are sent as their String.valueOf text, so a null Double is sent as the text
        // "null".
        values.put("lat", String.valueOf(lat));
        values.put("lng", String.valueOf(lng));
        String address = null;
        try {
            JSONObject json = new ApiRequestBuilder()
                    .post(R.string.api_uri_address_geocode, values)
                    .getResponseJson();

            // The null default leaves address null when the field is absent.
            address = new JsonFieldReader(json).getStringOr("address", null);
        } catch (CodedException e) {
            e.printStackTrace();
        }


        return address;
    }

    public static List<Address> searchAddresses(Context context, String searchTerm)
            throws ParseException, JSONException, TrackException {

        ContentValues values = new ContentValues();
        values.put("search_term", searchTerm);

        JSONObject json = new ApiRequestBuilder()
                .post(R.string.api_uri_address_search, values)
                .getResponseJson();


        List<Address> addresses = new ArrayList<>();
        // getJSONArray throws JSONException when "addresses" is missing, so a missing list is an
        // error rather than an empty result. Server order is kept in the returned list.
        JSONArray addressJsons = json.getJSONArray("addresses");
        for (int i = 0; i < addressJsons.length(); i++) {
            Address address = Address.valueOf(addressJsons.getJSONObject(i));
            addresses.add(address);
        }

        return addresses;
    }
}
