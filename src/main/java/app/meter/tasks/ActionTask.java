/*
 * Sends one ActionRequest through the inherited session and returns its parsed ActionResponse. The
 * built request goes to decodeResponse, and a null reply yields null with nothing logged.
 * Otherwise the request and reply are logged and the reply is parsed, and an invalid result is
 * raised as a MeterException carrying the response's error message.
 */
package app.meter.tasks;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import errors.MeterException;
import dlms.message.ActionRequest;
import dlms.response.ActionResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import hdlc.Connection;
import hdlc.HdlcException;
import app.smartmeter.dlms.ReportFiles;
import app.errors.ResponseException;

public class ActionTask extends DlmsSession {

	private ActionRequest actionRequest;
	
	public ActionTask(Connection cipher, ActionRequest actionRequest, File logFile) {
		super(cipher, logFile);
		this.actionRequest = actionRequest;
	}
	
	@Override
	public ActionResponse call() throws  MeterException, IOException, InterruptedException, XmlPullParserException, HdlcException, ResponseException {
			
        String request = actionRequest.buildRequest();
        String response = decodeResponse(request);
        ActionResponse actionResponse = null;
       
        if(response != null) 
        {
        	ReportFiles.appendLog(logFile , " ACTION REQUEST: " + request);
        	actionResponse = actionRequest.parseResponse(response);
        	// The raw response is logged on both branches, before the throw here and before the
        	// return below, so failing replies still reach the log file.
        	if (!actionResponse.isValidResponse() ) 
	        {
        		ReportFiles.appendLog(logFile , " ACTION RESPONSE: " + response);
	            throw new MeterException(actionResponse.getErrorMessage());
	        }
        	ReportFiles.appendLog(logFile , " ACTION RESPONSE: " + response); 
        	return actionResponse;
       }
       return null;
	}
	
}
