package listeners;

import android.os.Bundle;

import smartmeter.MeterConfig;

/**
 * A meter request dialog's presenter whose implementors name the reply onReply and the error
 * onRequestFailed.
 */
public interface MeterAccessListener extends listener.MeterAccessListener {
    void onRequestFailed(int requestType, String errorMessage);

    default void onReply(int requestType, Bundle requestData) {
    }

    default void onConfigurationResult(int requestType, MeterConfig meterConfig, String response) {
    }

    @Override
    default void onRequestData(int requestType, Bundle requestData) {
        onReply(requestType, requestData);
    }

    @Override
    default void onError(int requestType, String errorMessage) {
        onRequestFailed(requestType, errorMessage);
    }

    @Override
    default void onResponse(int requestType, MeterConfig meterConfig, String response) {
        onConfigurationResult(requestType, meterConfig, response);
    }
}
