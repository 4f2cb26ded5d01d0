package listener;

import android.os.Bundle;

import smartmeter.MeterConfig;

/**
 * Takes what a meter request dialog reports: a request to pass on to the meter service, its
 * error, or its response with the meter configuration it ran with. A presenter that passes no
 * requests on (the script bridge) keeps the default.
 */
public interface MeterAccessListener {
    default void onRequestData(int requestType, Bundle requestData) {
    }

    void onError(int requestType, String errorMessage);

    void onResponse(int requestType, MeterConfig meterConfig, String response);
}
