package app.listeners;

import android.os.Bundle;

import smartmeter.MeterConfig;

/**
 * A meter request dialog's presenter whose implementors name its three reports onRequest,
 * onFailure and onSuccess.
 */
public interface MeterAccessListener extends listener.MeterAccessListener {
    void onRequest(int requestType, Bundle requestData);

    void onFailure(int requestType, String errorMessage);

    void onSuccess(int requestType, MeterConfig meterConfig, String result);

    @Override
    default void onRequestData(int requestType, Bundle requestData) {
        onRequest(requestType, requestData);
    }

    @Override
    default void onError(int requestType, String errorMessage) {
        onFailure(requestType, errorMessage);
    }

    @Override
    default void onResponse(int requestType, MeterConfig meterConfig, String response) {
        onSuccess(requestType, meterConfig, response);
    }
}
