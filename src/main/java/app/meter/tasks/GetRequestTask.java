/*
 * Sends one GetRequest through the inherited session and returns the parsed GetResultResponse. A
 * null reply gives null with nothing logged. Otherwise the request and raw reply are logged, and
 * an invalid result is raised as a MeterException with the response's error message.
 */
package app.meter.tasks;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import errors.MeterException;
import dlms.message.GetRequest;
import dlms.response.GetResultResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import hdlc.Connection;
import hdlc.HdlcException;
import app.smartmeter.dlms.ReportFiles;
import app.errors.ResponseException;

public class GetRequestTask extends DlmsSession {

	private GetRequest request;
	
	public GetRequestTask(Connection cipher, GetRequest request, File logFile) {
		super(cipher, logFile);
		this.request = request;
	}

	@Override
	public GetResultResponse call() throws  MeterException, IOException, InterruptedException, XmlPullParserException, HdlcException, ResponseException {
			
        String req = request.buildRequest();
        String response = decodeResponse(req);
        GetResultResponse getResponse = null;
       
        if(response != null) 
        {
        	ReportFiles.appendLog(logFile , " GET REQUEST: " + req);
        	getResponse = request.parseResponse(response);
        	if (!getResponse.isValidResponse() ) 
	        {
        		// The reply is logged before the throw as well, so failed reads still show in the
        		// log.
        		ReportFiles.appendLog(logFile , " GET RESPONSE: " + response);
	            throw new MeterException(getResponse.getErrorMessage());
	        }
        	ReportFiles.appendLog(logFile , " GET RESPONSE: " + response); 
        	return getResponse;
       }
       return null;
	}

}
