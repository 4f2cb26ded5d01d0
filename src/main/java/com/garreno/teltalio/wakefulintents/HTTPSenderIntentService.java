package com.garreno.teltalio.wakefulintents;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.core.app.JobIntentService;

import app.data.store.DatabaseHelpers;
import app.errors.CompanyNotFoundException;
import app.errors.SessionExpiredException;
import app.http.HttpRequest;
import dagger.hilt.android.EntryPointAccessors;
import app.errors.ErrorLog;
import app.sync5.RequestSender;

import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.HTTPSender;
import com.garreno.teltalio.utils.AppPreferences;
import com.garreno.teltalio.utils.SelectArgUtils;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Sends either all dirty HTTPSenders of the current company and employee
 * or a single sender by id.
 */

public class HTTPSenderIntentService extends JobIntentService {


    /**
     * Resolved through EntryPointAccessors in onHandleWork to supply the HttpRequest client used
     * for every send.
     */
    public interface HttpSenderComponent {
        HttpRequest getClient();
    }

    private Company getCompany() throws CompanyNotFoundException {
        return AppPreferences.getCurrentCompany(getApplicationContext());
    }


    private Employee getEmployee() {
        return AppPreferences.getCurrentEmployee(getApplicationContext());
    }

    /**
     * Sends every dirty sender of the current company and employee, oldest first. The catch sits
     * outside the loop, so an exception on any row is logged and the remaining rows are not sent
     * in this run.
     */
    private void syncDirtySenders(final HttpRequest httpRequest, boolean resetRetryCount) {

        // hook up the query builder
        QueryBuilder<HTTPSender, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();

        try {

            // All three filters are joined with AND, so only dirty rows of this company and this
            // employee match.
            queryBuilder.where().eq("is_dirty", SelectArgUtils.booleanSelectArg(true))
                    .and()
                    .eq("company_id", SelectArgUtils.objectSelectArg(getCompany().getID()))
                    .and()
                    .eq("employee_id", SelectArgUtils.objectSelectArg(getEmployee().getID()));


            //Sort from older to newer
            queryBuilder.orderBy("created_on", true);


            // A fresh RequestSender is built for each row, all sharing the same HttpRequest
            // client.
            for (HTTPSender httpSender : queryBuilder.query()) {
                RequestSender requestSender = new RequestSender(getApplicationContext(), httpRequest);
                requestSender.sendWithRetry(httpSender, resetRetryCount);
            }

        } catch (SQLException | IllegalStateException | CompanyNotFoundException | SessionExpiredException e) {

            ErrorLog.getInstance().logException(e);
        }


    }

    /**
     * Sends the one sender named by the "id" extra, which defaults to 0. When no row matches,
     * nothing is sent and the receiver is not called.
     */
    private void syncSenderById(final HttpRequest httpRequest, final Intent intent, final ResultReceiver resultReceiverCallback, boolean resetRetryCount) {


        // get the id from the intent
        int senderId = intent.getIntExtra("id", 0);
        Bundle bundle = new Bundle();


        // hook up the query builder
        QueryBuilder<HTTPSender, Integer> queryBuilder = DatabaseHelpers.getDefaultHelper().getHttpSenderDao().queryBuilder();

        try {

            // add the id to the query
            queryBuilder.where().eq("_id", SelectArgUtils.intSelectArg(senderId));

            // get the HTTPsender lined
            HTTPSender httpSender = queryBuilder.queryForFirst();

            if (httpSender != null) {

                // create the request sender and attemp sending the HTTPSender
                RequestSender requestSender = new RequestSender(getApplicationContext(), httpRequest);

                // sync as normal
                requestSender.sendWithRetry(httpSender, resetRetryCount);

                // check the result receiver that has been passed in the intent
                if (resultReceiverCallback != null) {

                    // Serialised after sending, so the receiver sees the sender's state as it was
                    // after the attempt.
                    bundle.putString("result", httpSender.toJsonString());

                    // The result code passed to the receiver is the sender's last response code.
                    resultReceiverCallback.send(httpSender.getLastReponseCode(), bundle);
                }

            }

        } catch (SQLException | IllegalStateException e) {
            ErrorLog.getInstance().logException(e);
        }


    }

    @Override
    protected void onHandleWork(Intent intent) {
        // get the result reciver if any
        ResultReceiver resultReceiverCallback = intent.getParcelableExtra("receiver");

        // determine if the parent wants to sync all the dirty senders or just the one
        boolean bSyncAll = intent.getBooleanExtra("sync_all", false);
        // Both flags default to false when the extras are absent, and the retry flag goes to both
        // send paths.
        boolean bResetRetryCount = intent.getBooleanExtra("reset_retry_count", false);

        // get the http request
        HttpSenderComponent component = EntryPointAccessors.fromApplication(getApplicationContext(), HttpSenderComponent.class);
        final HttpRequest httpRequest = component.getClient();

        // The single-sender step below runs whether or not sync_all is set, so one intent can
        // trigger both.
        if (bSyncAll) {
            // sync sync all the senders that are dirty
            syncDirtySenders(httpRequest, bResetRetryCount);
        }

        // this is extra handling for syncing single items
        syncSenderById(httpRequest, intent, resultReceiverCallback, bResetRetryCount);


    }
}
