package client;

import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.meter.tasks.ActionTask;
import app.meter.tasks.AssociationTask;
import app.meter.tasks.BlockGetTask;
import app.meter.tasks.GetRequestTask;
import app.meter.tasks.MultiRequestTask;
import app.meter.tasks.SetRequestTask;
import app.meter.tasks.SetResponseTask;
import builder.RequestBuilder;
import channel.StreamSource;
import dlms.message.ActionRequest;
import dlms.message.GetBlockRequest;
import dlms.message.GetRequest;
import dlms.message.RawValueRequest;
import dlms.message.SetRequest;
import dlms.response.AssociationResponse;
import errors.DataAccessError;
import errors.MeterException;
import hdlc.Connection;
import hdlc.ConnectionConfig;
import smartmeter.MeterConfig;
import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

/**
 * The DLMS client of one meter session: opens HDLC on the optical port's streams with the
 * addresses of the selected access configuration, and runs the session tasks (association, get,
 * set, action, block get, request lists, the M-Bus scan) one after another on the session's
 * executor, each with a timeout.
 */
public class DlmsClient {
    private static final int TIMEOUT_SECONDS = 30;

    private final File logFile;
    private final Gson gson = new Gson();
    private ExecutorService executor;
    private Connection connection;
    private MeterConfig meterConfig;
    private Future running;

    public DlmsClient(File logFile) {
        this.logFile = logFile;
    }

    public void startStreaming(MeterConfig meterConfig, StreamSource source, ExecutorService executor) {
        this.meterConfig = meterConfig;
        this.executor = executor;
        MeterAccessConfiguration access = meterConfig.getSelectedConfiguration();
        ConnectionConfig config = new ConnectionConfig();
        config.localAddress = access.getClientAddress();
        config.remoteAddress1 = access.getServerUpperAddress();
        config.remoteAddress2 = access.getServerLowerAddress();
        config.addressLength = access.getServerAddressSize();
        this.connection = new Connection(config, source.getInput(), source.getOutput());
    }

    /**
     * Associates with the selected access configuration; a refused association fails with the
     * response's error (a wrong secret gives the authentication failure).
     */
    public AssociationResponse requestAssociation() throws MeterException, InterruptedException,
            ExecutionException, TimeoutException {
        AssociationResponse response = (AssociationResponse) run(
                new AssociationTask(connection, logFile, meterConfig.getSelectedConfiguration()), TIMEOUT_SECONDS);
        if (response == null || !response.isValidResponse()) {
            String error = response != null ? response.getErrorMessage() : null;
            throw new MeterException(error != null ? error : gson.toJson(new DataAccessError("AssociationFail")));
        }
        return response;
    }

    /** Runs one request with the task that its type calls for, in the order MultiRequestTask uses. */
    public BaseResponse request(DLMSRequest request) throws MeterException, InterruptedException,
            ExecutionException, TimeoutException {
        int type = request.getType();
        Callable task;
        int timeout = TIMEOUT_SECONDS;
        if (GetRequest.isValidAttributeCode(type)) {
            task = new GetRequestTask(connection, new GetRequest(request), logFile);
        } else if (ActionRequest.isValidActionId(type)) {
            task = new ActionTask(connection, new ActionRequest(request), logFile);
        } else if (SetRequest.isValidSetCode(type)) {
            task = new SetRequestTask(connection, new SetRequest(request), logFile);
        } else if (GetBlockRequest.isBlockRequestCode(type)) {
            task = new BlockGetTask(connection, new GetBlockRequest(request), logFile);
            timeout = GetBlockRequest.responseTimeout(type);
        } else if (RawValueRequest.isRawValueCode(type)) {
            task = new SetResponseTask(connection, new RawValueRequest(request), logFile);
        } else {
            throw new MeterException(gson.toJson(new DataAccessError("Command not found " + type)));
        }
        return (BaseResponse) run(task, timeout);
    }

    public List requestList(List requests) throws MeterException, InterruptedException,
            ExecutionException, TimeoutException {
        return (List) run(new MultiRequestTask(connection, requests, logFile), TIMEOUT_SECONDS * Math.max(1, requests.size()));
    }

    /**
     * Reads the meter's list of received M-Bus telegram headers (the buffer of profile
     * 0-0:24.8.0.255, by block transfer) and sends it to the handler as message 403.
     */
    public void scanForDevices(Handler handler) throws MeterException, InterruptedException,
            ExecutionException, TimeoutException {
        DLMSRequest request = new RequestBuilder().method(30).classId("0007").attributeId("02")
                .hexString("0000180800FF").build();
        BaseResponse response = request(request);
        Bundle bundle = new Bundle();
        bundle.putString("get_response", new GsonBuilder().create().toJson(response));
        handler.obtainMessage(403, bundle).sendToTarget();
    }

    public void interrupt() {
        if (running != null) {
            running.cancel(true);
        }
    }

    /** Ends the running task and closes the HDLC link if it is open. */
    public void release() {
        interrupt();
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Object run(Callable task, int timeoutSeconds) throws MeterException, InterruptedException,
            ExecutionException, TimeoutException {
        running = executor.submit(task);
        try {
            return running.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof MeterException) {
                throw (MeterException) e.getCause();
            }
            throw e;
        } catch (TimeoutException e) {
            running.cancel(true);
            throw e;
        }
    }
}
