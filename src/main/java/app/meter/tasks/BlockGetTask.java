package app.meter.tasks;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import errors.MeterException;
import dlms.message.GetBlockRequest;
import dlms.response.RawStringResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsSession;
import hdlc.Connection;
import hdlc.HdlcException;
import app.smartmeter.dlms.ReportFiles;
import app.errors.ResponseException;

/**
 * Reads a value that the meter returns in several blocks. The first reply and each later one go to
 * parseBlockResponse, which appends into a shared StringBuilder and reports when the last block
 * has arrived. Until then, toNextBlockXml builds the request for the next block. The joined hex
 * text, with "FF" put in front, is decoded and parsed into a RawStringResponse, and an invalid
 * result becomes a MeterException.
 */
public class BlockGetTask extends DlmsSession {

	private GetBlockRequest blockRequest;
	
	public BlockGetTask(Connection cipher, GetBlockRequest blockRequest, File logFile) {
		super(cipher, logFile);
		this.blockRequest = blockRequest;
	}

	@Override
	public RawStringResponse call() throws  MeterException, IOException, InterruptedException, XmlPullParserException, HdlcException, ResponseException {
			
        String response = blockRequest.buildRequest();
        response = decodeResponse(response);
        RawStringResponse rawResponse = null;
       
        if(response != null) 
        {
        	StringBuilder b = new StringBuilder();
        	boolean doneParsing = blockRequest.parseBlockResponse(response, b);
        	// There is no count limit: the loop ends only when parseBlockResponse returns true or
        	// a call throws.
        	while(!doneParsing){
        		String req = blockRequest.toNextBlockXml();
        		response = decodeResponse(req);	
        		doneParsing = blockRequest.parseBlockResponse(response, b);
        	}
        	b.insert(0,"FF");
        	String decoded = decodeHexString(b.toString());
        	rawResponse = blockRequest.parseResponse(decoded);
        	if (!rawResponse.isValidResponse() ) 
	        {
        		// response here holds only the last block's reply, not the joined data.
        		ReportFiles.appendLog(logFile , " GET RESPONSE: " + response);
	            throw new MeterException(rawResponse.getErrorMessage());
	        }
        	ReportFiles.appendLog(logFile , " GET RESPONSE: " + response); 
        	return rawResponse;
        }
       return null;
	}

}
