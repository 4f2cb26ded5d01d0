/*
 * Runs a list of DLMS requests in order over one session and collects the parsed replies.
 * createTask maps each request's type code to an operation, and set operations pass through
 * applyTimeAdjustment before they are built. Requests whose reply is null are skipped, so the
 * result list can be shorter than the input and its indexes need not match. A request of unknown
 * type throws MeterException, and the replies gathered so far are not returned.
 */
package app.meter.tasks;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import dlms.message.ActionRequest;
import dlms.message.GetBlockRequest;
import dlms.message.GetRequest;
import dlms.message.RawValueRequest;
import dlms.message.SetRequest;
import errors.MeterException;
import hdlc.Connection;
import hdlc.HdlcException;
import app.smartmeter.dlms.ReportFiles;
import app.errors.ResponseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MultiRequestTask extends DlmsSession {

	private List requests;
	
	public MultiRequestTask(Connection cipher, List  requests, File logFile) {
		super(cipher, logFile);
		this.requests = requests;
	}

	/**
	 * The type checks run in this order, so a code accepted by more than one check becomes the
	 * first match: a GetRequest before an ActionRequest, and so on.
	 */
	private DlmsOperation createTask(DLMSRequest request) throws MeterException{
		int type = request.getType();
		if(GetRequest.isValidAttributeCode(type)){
			return new GetRequest(request);
		}
		if(ActionRequest.isValidActionId(type)){
			return new ActionRequest(request) ;
		}
		if(SetRequest.isValidSetCode(type)){
			return new SetRequest(request) ;
		}
		if(GetBlockRequest.isBlockRequestCode(type)){
			return new GetBlockRequest(request) ;
		}
		if(RawValueRequest.isRawValueCode(type)){
			return new RawValueRequest(request) ;
		}
		throw new MeterException("Command not found " + type);
	}
	
	@Override
	public List call() throws  MeterException, IOException, InterruptedException, XmlPullParserException, HdlcException, ResponseException {
		List result = new ArrayList();
			
		for(DLMSRequest request : (List<DLMSRequest>) this.requests){
			DlmsOperation operation = createTask(request) ;
			if(SetRequest.isValidSetCode(operation.getRequestType()) && operation instanceof SetRequest){
				operation = applyTimeAdjustment((SetRequest) operation);
			}
			String req = operation.buildRequest();
            // Each request is logged before it is sent; its reply is logged only when one arrives.
            ReportFiles.appendLog(logFile , " REQUEST: " + req);
            String response = decodeResponse(req);
            
            if(response != null) 
            {
            	result.add(operation.parseResponse(response));
            	ReportFiles.appendLog(logFile , " RESPONSE: " + response);
            }
		}
		return result;
	}	
}
