/*
 * Sends one SetRequest and returns the parsed SetResultResponse. The request passes through
 * applyTimeAdjustment and is stored back in the field before it is built. It is logged before
 * sending, unlike the get and action tasks, which log only after a reply. A null reply yields
 * null, and an invalid result is logged and raised as a MeterException.
 */
package app.meter.tasks;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import errors.MeterException;
import dlms.message.SetRequest;
import dlms.response.SetResultResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import hdlc.Connection;
import hdlc.HdlcException;
import app.smartmeter.dlms.ReportFiles;
import app.errors.ResponseException;

public class SetRequestTask extends DlmsSession {

	private SetRequest request;
	
	public SetRequestTask(Connection cipher, SetRequest request, File logFile) {
		super(cipher, logFile);
		this.request = request;
	}

	@Override
	public SetResultResponse call() throws  MeterException, IOException, InterruptedException, XmlPullParserException, HdlcException, ResponseException {
			
		
		// The adjusted request replaces the field, so the object that parses the reply below is
		// the same one that built the request.
		request = applyTimeAdjustment(this.request);
		
        String req =  request.buildRequest();
        ReportFiles.appendLog(logFile , " SET REQUEST: " + req);
        String response = decodeResponse(req);
        SetResultResponse setResponse = null;
       
        if(response != null) 
        {
        	setResponse = request.parseResponse(response);
        	if (!setResponse.isValidResponse() ) 
	        {
        		ReportFiles.appendLog(logFile , " SET RESPONSE: " + response);
	            throw new MeterException(setResponse.getErrorMessage());
	        }
        	ReportFiles.appendLog(logFile , " SET RESPONSE: " + response); 
        	return setResponse;
		}
	       return null;
		}

}
