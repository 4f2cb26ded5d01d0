/*
 * Static calls for two customer endpoints: fetching a customer's contacts as server-rendered HTML,
 * and searching customers by a text term. Each posts form values through a new ApiRequestBuilder.
 * A request failure is thrown again as a new CodedException that carries only the original
 * message, and missing response fields surface as JSONException.
 */
package app.api;

import android.content.ContentValues;
import android.content.Context;

import app.errors.CodedException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Customer;

import java.util.ArrayList;
import java.util.List;

import app.sync6.ApiRequestBuilder;
import app.sync6.SyncHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CustomerApi extends SyncHelper {

    /**
     * Sends the customer's server ID, not its local id, and returns the "html" string from the
     * response.
     */
    public static String getCustomerContacts(Customer customer) throws JSONException, CodedException {
        ContentValues values = new ContentValues();
        values.put("customer_id", String.valueOf(customer.getServerID()));

        JSONObject data;
        try {
            data = new ApiRequestBuilder()
                    .post(R.string.api_uri_customer_contacts, values)
                    .getResponseJson();
        } catch (CodedException e) {
            // The new exception keeps the message but drops the original cause and stack trace.
            throw new CodedException(e.getMessage());
        }

        return data.getString("html");
    }

    public static List<Customer> searchCustomers(Context ctx, String searchTerm)
            throws JSONException, CodedException {

        ContentValues values = new ContentValues();
        values.put("search_term", searchTerm);

        JSONObject json;

        try {
            json = new ApiRequestBuilder()
                    .post(R.string.api_uri_customer_search, values)
                    .getResponseJson();

        } catch (CodedException e) {
            throw new CodedException(e.getMessage());
        }

        List<Customer> customers = new ArrayList<>();
        // Customer.valueOf turns each entry into a Customer in server order, and an empty array
        // yields an empty list.
        JSONArray customerJsons = json.getJSONArray("customers");
        for (int i = 0; i < customerJsons.length(); i++) {
            Customer customer = Customer.valueOf(customerJsons.getJSONObject(i));
            customers.add(customer);
        }

        return customers;
    }
}
