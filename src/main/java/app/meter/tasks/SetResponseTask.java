/*
 * Sends one RawValueRequest and logs the raw reply, if any, as a set response. call returns null
 * in every case, so callers get no result and learn of failures only through the declared
 * exceptions.
 */
package app.meter.tasks;

import java.io.File;
import java.io.IOException;

import dlms.message.RawValueRequest;
import dlms.response.RawValueResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import hdlc.Connection;
import hdlc.HdlcException;
import app.smartmeter.dlms.ReportFiles;
import app.errors.ResponseException;

public class SetResponseTask extends DlmsSession {

	private RawValueRequest request;
	boolean done = false;
	
	public SetResponseTask(Connection cipher, RawValueRequest request, File logFile) {
		super(cipher, logFile);
		this.request = request;
	}

	@Override
	public RawValueResponse call() throws  IOException, InterruptedException, HdlcException, ResponseException {
			
        String res = request.buildRequest();
        String response = decodeResponse(res);
       
        if(response != null) 
        {
        	ReportFiles.appendLog(logFile ," SET RESPONSE: "+response);
		}
		return null;
	}
}
