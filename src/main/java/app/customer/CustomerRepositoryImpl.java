/*
 * Implements the customer contract by wrapping blocking work in RxJava sources that run only on
 * subscription. findCustomer reads the local ORM store and emits an Optional, empty when no row
 * has the id. fetchDetailsHtml posts the id to the details API and emits the response's html
 * string. Exceptions thrown inside the callables reach subscribers as errors.
 */
package app.customer;

import android.content.ContentValues;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Customer;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.Optional;

import app.sync6.ApiRequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CodedException;

public final class CustomerRepositoryImpl implements CustomerRepository {
    private final RuntimeExceptionDao customerDao;

    public CustomerRepositoryImpl(RuntimeExceptionDao customerDao) {
        this.customerDao = customerDao;
    }

    @Override
    public Single findCustomer(int customerId) {
        return Single.fromCallable(() -> {
            return queryCustomerById(this, customerId);
        });
    }

    @Override
    public Observable fetchDetailsHtml(int customerId) {
        return Observable.fromCallable(() -> {
            return requestDetailsHtml(customerId);
        });
    }

    private static final Optional queryCustomerById(CustomerRepositoryImpl repo, int customerId) {
        return Optional.ofNullable((Customer) repo.customerDao.queryForId(customerId));
    }

    /**
     * Sends customer_id as a string value; a JSONException when the response has no "html" key
     * goes to the caller.
     */
    private static final String requestDetailsHtml(int customerId) throws JSONException, CodedException {
        ContentValues params = new ContentValues();
        params.put("customer_id", String.valueOf(customerId));

        JSONObject response;
        try {
            ApiRequestBuilder apiRequestBuilder = new ApiRequestBuilder();
            int uri = R.string.api_uri_customer_details;
            response = apiRequestBuilder.post(uri, params).getResponseJson();
        } catch (CodedException e) {
            // The new exception carries only the message of the one that was caught.
            throw new CodedException(e.getMessage());
        }

        return response.getString("html");
    }
}
