package dlms.message;

import dlms.response.RawValueResponse;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

/**
 * A request of type 26 (blocktransferwithset in the request JSON) whose reply is kept as raw text.
 * It writes its parameters with a SetRequestNormal, or reads the attribute when it has none.
 */
public class RawValueRequest extends DlmsOperation {

    public RawValueRequest(DLMSRequest dlmsReq) {
        request = dlmsReq;
    }

    public static boolean isRawValueCode(int code) {
        return code == 26;
    }

    @Override
    public String buildRequest() {
        if (request.getParameters() == null || request.getParameters().isEmpty()) {
            return new GetRequest(request).buildRequest();
        }
        return new SetRequest(request).buildRequest();
    }

    @Override
    public RawValueResponse parseResponse(String res) {
        RawValueResponse response = new RawValueResponse(this);
        response.addResult("RAW", res);
        return response;
    }
}
