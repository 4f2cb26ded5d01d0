/*
 * Opens an application association with the meter over an HDLC connection. call first connects
 * when the link is not in NRM state, then sends the association request built from the access
 * configuration. For access types 1 and 2 it runs a second exchange in associate before returning;
 * other types return the parsed first reply. call never throws: any failure closes the connection
 * and yields a default AssociationResponse built from an empty AssociationRequest.
 */
package app.meter.tasks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import builder.RequestBuilder;
import dlms.message.ActionRequest;
import dlms.message.AssociationRequest;
import dlms.response.AssociationResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;
import hdlc.Connection;
import hdlc.ConnectionState;
import app.smartmeter.dlms.ReportFiles;

import java.io.File;

public class AssociationTask extends DlmsSession {

	private final MeterAccessConfiguration configuration;
	
	public AssociationTask(Connection cipher, File logFile, MeterAccessConfiguration configuration) {
		super(cipher, logFile);
		this.configuration = configuration;
	}

	/**
	 * Exceptions from disconnect are printed and swallowed, so this can be called on every failure
	 * path, even twice for a single failure.
	 */
	private void closeConnection(){
		try {
			this.cipher.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AssociationResponse associate(AssociationRequest associationRequest, String response) throws Exception{
		AssociationResponse associationResponse = associationRequest.parseResponse(response);
        // The second exchange proceeds only when the service-user field is "0E" and the result is
        // "00". Any other pair closes the link and throws.
        if(associationResponse.getAcseServiceUser().equals("0E") && associationResponse.getAssociationResult().equals("00")){
            String secondRequestQuery = associationRequest.processAssociationResponse(response);
            
        	// An action request built from the fixed method, class, attribute and six hex values
        	// shown, carrying the query derived from the first reply as an OctetString parameter.
        	DLMSRequest req = new RequestBuilder()
				.method(24)
				.classId("000F")
				.attributeId("01")
				.hexValueA("00")
				.hexValueB("00")
				.hexValueC("28")
				.hexValueD("00")
				.hexValueE("00")
				.hexValueF("FF")
				.addParameter("OctetString", secondRequestQuery).build();
            
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            
            ActionRequest actionRequest = new ActionRequest(req);
            
            response = actionRequest.buildRequest();
            response = decodeResponse(response);
            ReportFiles.appendLog(logFile, " ASSOCIATION RESPONSE: " + gson.toJson(response));
            
            // The second reply is folded into the response from the first exchange, so the
            // returned object reflects both exchanges.
            associationResponse = associationRequest.applyReplyAuthentication(associationResponse, response);
            
            ReportFiles.appendLog(logFile, " ASSOCIATION RESPONSE: " + gson.toJson(associationResponse));
            return associationResponse;
        }else{
        	closeConnection(); 
       		throw new Exception("204 Invalid Association Response");
       }
	}
	
    @Override
    public AssociationResponse call() {
    	try{
            if(this.cipher.getState() != ConnectionState.NRM){
            		this.cipher.connect();
	        }
	        AssociationRequest associationRequest = new AssociationRequest(configuration);
	        String response = associationRequest.buildRequest();
	        response = this.decodeResponse(response);
	            
	        if(response == null){
	            ReportFiles.appendLog(logFile, " Invalid Association Response");
	            closeConnection(); 
	            throw new Exception("204 Invalid Association Response");
	        }
	
	        int accessType = this.configuration.getAccessType();
	        // Only these two access types take the two-step path through associate.
	        if((accessType == 1) || (accessType == 2)){
	           	return associate( associationRequest, response);
	        }
	        ReportFiles.appendLog(logFile , " ASSOCIATION RESPONSE: " + response);
	        return associationRequest.parseResponse(response);
    	}catch(Exception e){
    		closeConnection();
    		return new AssociationResponse(new AssociationRequest());
    	}
    }
	
}
