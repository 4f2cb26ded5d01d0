/*
 * Runs one meter session over Bluetooth on a worker thread and reports each step to a Handler as a
 * Bundle in a message: code 68 for status, 55 for the association result, 61 for responses and 63
 * for errors. call runs initialize, which picks the port and meter configurations.
 * connectToBluetooth then finds a socket, and runSession opens the stream, associates, sets the
 * country code if unset and runs the one command the arguments name. The executor, socket and
 * connector fields are shared state that connectToBluetooth, sendError and call shut down or
 * close. No exception leaves call: failures become code-63 messages or are printed, and an
 * interruption only triggers cleanup.
 */
package app.meter.tasks;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import client.DlmsClient;
import builder.RequestBuilder;
import bluetooth.BluetoothConnector;
import errors.DataAccessError;
import errors.MeterException;
import dlms.response.AssociationResponse;
import channel.StreamSource;
import devices.OpticalPortDevice;
import smartmeter.MeterConfig;
import app.logging.DebugLog;
import app.resources2.LogManager;
import app.resources2.StringResources;
import app.smartmeter.dlms.ConfigStore;
import app.smartmeter.dlms.ReportFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

public class BluetoothMeterTask implements Callable {

    private final DlmsClient dlmsClient;
    private final Handler handler;
    private final Bundle arguments;
    private final Context context;
    private final Gson gson;

    private BluetoothConnector bluetoothConnector;
    private OpticalPortDevice connectionHandler;
    /**
     * Created in openStream and null before it; every shutdown site checks for null and for an
     * executor that is already shut down.
     */
    private ExecutorService executor;
    /**
     * Loaded in initialize. sendResponse, sendResponses and sendError read its identifier, and
     * configureCountry updates and saves it.
     */
    private MeterConfig meterSettings;
    private BluetoothSocket socket;
    private final File logFile;

    
    public BluetoothMeterTask(Context context, Bundle arguments, File logFile, Handler handler) {
        this.context = context;
        this.arguments = arguments;
        this.dlmsClient = new DlmsClient(logFile);
        this.logFile = logFile;
        this.handler = handler;
        this.gson = new Gson();
    }

    /**
     * Sends a fixed get request and records the outcome in meterSettings. The country code becomes
     * 0x01 when the request returns without throwing, whatever its validity flag, and 0x00 when it
     * throws. The settings are then saved, and a save failure is printed and ignored. The return
     * value is the validity flag, or false on exception.
     */
    private boolean configureCountry() {
        boolean validResponse;
        try {
            DLMSRequest request = new RequestBuilder().method(2).classId("0008").attributeId("02")
                    .hexValueA("01").hexValueB("00").hexValueC("01").hexValueD("00")
                    .hexValueE("00").hexValueF("FF").build();
            validResponse = dlmsClient.request(request).isValidResponse();
            meterSettings.setCountryCode(0x01);
        } catch (Exception e) {
            meterSettings.setCountryCode(0x00);
            validResponse = false;
        }

        try {
            LogManager.meterConfigs().save(meterSettings);
        } catch (Exception e) { e.printStackTrace(); }
        return validResponse;
    }

    /**
     * Sends the association through dlmsClient and forwards it as JSON under
     * "association_response" in a code-55 message, so the Handler sees the result before any
     * command runs. Exceptions propagate to runSession.
     */
    private void sendAssociation() throws MeterException, InterruptedException,
            ExecutionException, TimeoutException {
        ReportFiles.appendLog(logFile, "Sending Assoc: ");
    	sendStatus(StringResources.establishing_association);
        AssociationResponse associationResponse = dlmsClient.requestAssociation();
        Bundle bundle = new Bundle();
        bundle.putString("association_response", this.gson.toJson(associationResponse));
        handler.obtainMessage(55, bundle).sendToTarget();
        ReportFiles.appendLog(logFile, "associationResponse " + this.gson.toJson(associationResponse));
    }

    private void connectToBluetooth(BluetoothConnector connector) {
    	DebugLog.verbose("REPORT\u00a0LOG:" , "connectToBluetooth...");
        socket = findSocket(bluetoothConnector);
        // A socket that is null or not connected is reported as DataAccessError JSON, a form that
        // sendError passes on unchanged.
        if (socket != null && socket.isConnected()) {
            connectionHandler.attachSocket(socket);
            runSession();
        } else {
            sendError(new MeterException(gson.toJson(new DataAccessError("socket closed"))));
        }
        // Cleanup runs both after runSession returns and after the socket error is reported.
        connector.close();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
    }

    
    /**
     * Posts a single response as code 61, with its JSON under "get_response", its own request type
     * and the meter identifier.
     */
    private void sendResponse(BaseResponse response) {
        Bundle bundle = new Bundle();
        bundle.putString("get_response", new GsonBuilder().disableHtmlEscaping().create().toJson(response));
        bundle.putInt("request_type", response.getRequestType());
        bundle.putString("meter_configuration", meterSettings.getMeterIdentifier());
        handler.obtainMessage(61, bundle).sendToTarget();
    }
    
    /**
     * The list variant posts under the same code 61. The request type comes from the caller
     * because a list carries no single type.
     */
    private void sendResponses(List responses, int requestType) {
        Bundle bundle = new Bundle();
        bundle.putString("get_response", new GsonBuilder().disableHtmlEscaping().create().toJson(responses));
        bundle.putInt("request_type", requestType);
        bundle.putString("meter_configuration", meterSettings.getMeterIdentifier());
        handler.obtainMessage(61, bundle).sendToTarget();
    }

    /**
     * The steps run in a fixed order: the stream must be open before association, and association
     * must succeed before any command. Each command branch returns, so sendError at the end is
     * reached only through the catch.
     */
    private void runSession() {
        Exception exception;
        try {
            sendStatus(StringResources.connected_to_bluetooth_device);
            openStream();
            sendAssociation();
            sendStatus(StringResources.association_established);
            // A negative country code marks it as unset. configureCountry stores 0x00 or 0x01,
            // after which this check fails.
            if (meterSettings.getCountryCode() < 0) {
                configureCountry();
                sendStatus(StringResources.configuring_country);
            }
            // Argument keys are checked in this order, so a bundle holding both "request" and
            // "request_list" runs only the single request.
            if (arguments.containsKey("request")) {
                DLMSRequest request = (DLMSRequest) arguments.getParcelable("request");
                if (request != null) {
                    // Requests other than get, set or action take the meter's country code as
                    // their A value.
                    if (!request.isGetSetOrAction()) {
                        request.setHexValueA(meterSettings.getCountryCode());
                    }
                    
                    this.sendStatus(StringResources.please_wait);
                    BaseResponse response = dlmsClient.request(request);
                    
                    sendResponse(response);
                    return;
                }
                throw new Exception("Request cannot be null");

            } else if (arguments.containsKey("request_list")) {
                ArrayList requests = arguments.getParcelableArrayList("request_list");
                this.sendStatus(StringResources.please_wait);
                
                List responses = dlmsClient.requestList(requests);
                sendResponses(responses, arguments.getInt("request_type"));
                return;
                
            } else if (arguments.containsKey("scan_for_devices")) {
                this.dlmsClient.scanForDevices(handler);
                return;
            } else {
                sendError(new MeterException("Invalid Command"));
                return;
            }

        } catch (Exception e2) {
            exception = e2;
        }
        sendError(exception);
    }
    
    /**
     * An interrupted session is treated as cancellation: it gets cleanup only, with no message to
     * the Handler.
     */
    private void sendError(Exception exception) {

        if (exception instanceof InterruptedException) {
            if (executor != null) {
                if (!executor.isShutdown()) {
                    executor.shutdown();
                }
            }
            if (bluetoothConnector != null) {
                bluetoothConnector.close();
            }
            return;

        } else {
            exception.printStackTrace();
            Bundle bundle = new Bundle();
            try {
                //Json parsing exception
                DataAccessError parsed = gson.fromJson(exception.getMessage(), DataAccessError.class);
                // A message that already holds DataAccessError JSON, such as the socket-closed
                // error, is passed on as is. A null message makes fromJson return null, so the
                // exception text is wrapped instead.
                if (parsed != null) {
                    bundle.putString("error_message", exception.getMessage());
                } else {
                    bundle.putString("error_message", gson.toJson(new DataAccessError(exception.toString())));
                }
            } catch (Exception e) {
                //regular exception
                if (exception.toString().contains("DLMSException: ")) {
                    // Keeps the text after the marker; for "x.DLMSException: bad reply" the
                    // message sent is "bad reply".
                    bundle.putString("error_message", exception.toString().split("DLMSException: ")[1]);
                } else {
                    bundle.putString("error_message", gson.toJson(new DataAccessError(exception.toString())));
                }
            }
            bundle.putString("meter_configuration", meterSettings.getMeterIdentifier());
            handler.obtainMessage(63, bundle).sendToTarget();
            if (bluetoothConnector != null) {
                bluetoothConnector.close();
            }
        }
    }
    
    /**
     * Posts a code-68 message whose "status_message" is a string resource id, not the text itself.
     */
    private void sendStatus(int statusMessage){
       {
        	Bundle bundle = new Bundle();
            bundle.putInt("status_message", statusMessage);
            this.handler.obtainMessage(68, bundle).sendToTarget();
        }
    }

    /**
     * A "meter_configuration" argument overrides the stored current meter configuration. The port
     * configuration always comes from ConfigStore.
     */
    private void initialize() {
        String portConfig = ConfigStore.getCurrentPortConfig(this.context);
        this.connectionHandler = LogManager.portConfigs().find(portConfig);
        bluetoothConnector = new BluetoothConnector(this.context, this.connectionHandler.getAddress(), this.connectionHandler.getUuid());
        String meterConfig = ConfigStore.getCurrentMeterConfig(this.context);
        if (this.arguments.containsKey("meter_configuration")) {
            meterConfig = this.arguments.getString("meter_configuration");
        }
        this.meterSettings = LogManager.meterConfigs().find(meterConfig);
    }

    /**
     * One single-thread executor is shared by the port device's stream and by dlmsClient. The
     * device stream starts with the meter's baud rate, and dlmsClient starts streaming only after
     * startStream has been called.
     */
    private void openStream() throws MeterException, IOException {
        StreamSource source = new StreamSource(this.socket);
        
        DebugLog.verbose("REPORT\u00a0LOG:", "Stream...");
        this.executor = Executors.newSingleThreadExecutor();
        connectionHandler.startStream(executor, source, meterSettings.getMeterBaudRate());
        
        DebugLog.verbose("REPORT\u00a0LOG:", "set Stream...");
        this.dlmsClient.startStreaming(this.meterSettings, source, this.executor);
    }

    /**
     * Tries connect(true) first and falls back to connect(false). It returns null only when
     * neither attempt gives a connected socket.
     */
    private BluetoothSocket findSocket(BluetoothConnector bluetoothConnector) {
        BluetoothSocket bluetoothSocket = bluetoothConnector.connect(true);
        if (bluetoothSocket != null && bluetoothSocket.isConnected()) {
            return bluetoothSocket;
        }
        bluetoothSocket = bluetoothConnector.connect(false);
        if (bluetoothSocket == null || !bluetoothSocket.isConnected()) {
            return null;
        }
        return bluetoothSocket;
    }

    /**
     * Always returns null; progress and results go to the Handler.
     */
    @Override
    public Object call() {
        try {
            // If the thread is already interrupted, cleanup runs and the thrown RuntimeException
            // is caught and printed below, so nothing is reported to the Handler.
            if (Thread.currentThread().isInterrupted()) {
            	DebugLog.verbose("REPORT\u00a0LOG:", "interupted...");
                this.dlmsClient.interrupt();
                if (this.executor != null && !this.executor.isShutdown()) {
                    this.executor.shutdown();
                }
                if (this.bluetoothConnector != null) {
                    this.bluetoothConnector.close();
                }
                throw new RuntimeException();

            } else {
                // An exception from initialize is caught below and only printed; no code-63
                // message reaches the Handler.
                initialize();
                sendStatus(StringResources.connecting);
                if (this.bluetoothConnector != null) {
                    connectToBluetooth(bluetoothConnector);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
