/*
 * Worker that fetches one location and turns it into either a reverse-geocoded address or a "lat
 * long" text, delivering it to the workflow or form field named in its input. doWork reads the
 * input, starts requestLocation and blocks on a one-count latch. onLocation and onLocationFailed
 * release the latch from the location thread, and doWork then returns the raw coordinates as
 * output data.
 */
package com.garreno.teltalio.location.workers;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import app.api.AddressApi;
import app.errors.SessionExpiredException;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.ProgressUtils;

import java.util.concurrent.CountDownLatch;

public class RequestAddressWorker extends BaseLocationUpdatesWorker {

    /**
     * Input key that chooses reverse geocoding; its value is also echoed back in the output data.
     */
    public static String geocodeKey = "geocode";

    private CountDownLatch doneLatch;
    private Employee employee;
    private double latitude;
    private double longitude;
    private int workflowId;
    private int formFieldId;
    private boolean useGeocode;

    public RequestAddressWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * A positive workflowId takes precedence over formFieldId. When both are 0, which is their
     * input default, nothing is sent.
     */
    private void sendResult(String result) {
        if (workflowId > 0) {
            sendToWorkflow(employee, workflowId, result);
        }
        else if (formFieldId > 0) {
            sendToFormField(employee, formFieldId, result);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        doneLatch = new CountDownLatch(1);

        // If the session has expired, employee stays null and the work still goes ahead.
        try {
            employee = loadEmployee(appContext);
        }
        catch (SessionExpiredException sex) {
            sex.printStackTrace();
        }

        Data input = getInputData();
        workflowId = input.getInt("workflow_id", 0);
        formFieldId = input.getInt("form_field_id", 0);
        useGeocode = input.getBoolean(geocodeKey, false);

        requestLocation();

        try {
            doneLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return Result.failure();
        }

        // latitude and longitude keep their default 0.0 when the fix was null or the request
        // failed.
        Data output = new Data.Builder().putDouble("output_data_lat", latitude).putDouble("output_data_long", longitude).putBoolean(geocodeKey, useGeocode).build();
        return Result.success(output);
    }

    @Override
    public void onLocation(Location location) {
        if (location != null) {
            if (useGeocode) {
                String description = AddressApi.reverseGeocode(appContext, location.getLatitude(), location.getLongitude());
                sendResult(description);
            }
            else {
                String latitude = String.valueOf(ProgressUtils.roundToDecimals(location.getLatitude(), 6));
                String longitude = String.valueOf(ProgressUtils.roundToDecimals(location.getLongitude(), 6));
                // The two rounded values are joined by one space, the same shape that
                // RequestLocationUpdatesWorker sends.
                String result = latitude + " " + longitude;
                sendResult(result);
            }
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
        }
        else {
            sendResult(appContext.getString(R.string.no_location_found));
        }
        // Counted down on every path, null location or not, so doWork stops waiting.
        doneLatch.countDown();
    }

    @Override
    public void onLocationFailed() {
        doneLatch.countDown();
    }
}
