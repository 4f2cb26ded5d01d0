/*
 * Response whose addResult discards both the hex and the ASCII data; the no-argument constructor
 * passes a null operation to BaseResponse.
 */
package teltalio.edm.com.smartmeter.dlms.responses;

import teltalio.edm.com.smartmeter.dlms.base.BaseResponse;
import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;

public class CustomResponse extends BaseResponse {
    public CustomResponse() {
        super(null);
    }

    public CustomResponse(DlmsOperation operation) {
        super(operation);
    }

    @Override
    public void addResult(String hexData, String asciiData) {
    }
}
