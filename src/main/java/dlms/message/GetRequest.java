/*
 * Reads one attribute of a meter object. buildRequest emits a normal Get using the class id, hex
 * instance id and attribute id from the DLMSRequest. parseResponse collects the Value attributes
 * of deeply nested elements as results and records any DataAccessError in a GetResultResponse.
 */
package dlms.message;

import dlms.response.GetResultResponse;

import errors.DataAccessError;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetRequest extends DlmsOperation {

    /**
     * Stores the request in the inherited request field, which buildRequest reads.
     */
    public GetRequest(DLMSRequest dlmsReq) {
        request = dlmsReq;
    }

    /**
     * Accepts 1 to 11, 19, 22, 27 to 29 and 39 to 43. Any other code returns false; for example,
     * 12 gives false.
     */
    public static boolean isValidAttributeCode(int code) {
        switch (code) {
            case 1: return true;
            case 2: return true;
            case 3: return true;
            case 4: return true;
            case 5: return true;
            case 6: return true;
            case 7: return true;
            case 8: return true;
            case 9: return true;
            case 10: return true;
            case 11: return true;
            case 19: return true;
            case 22: return true;
            case 27: return true;
            case 28: return true;
            case 29: return true;
            case 39: return true;
            case 40: return true;
            case 41: return true;
            case 42: return true;
            case 43: return true;
            
            default: break;
        }

        return false;
    }

    @Override
    public String buildRequest() {
        // Invoke id and priority are fixed at C1, and the request carries no value payload.
        return "<GetRequest>\n" +
                "<GetRequestNormal>\n" +
                    "<InvokeIdAndPriority Value=\"C1\" />\n" +
                    "<AttributeDescriptor>\n" +
                        "<ClassId Value=\"" + request.getClassId() + "\" />\n" +
                        "<InstanceId Value=\"" + request.getHexString() + "\" />\n" +
                        "<AttributeId Value=\"" + request.getAttributeId() + "\" />\n" +
                    "</AttributeDescriptor>\n" +
                "</GetRequestNormal>\n" +
                "</GetRequest>\n";
    }

    @Override
    public GetResultResponse parseResponse(String res) throws IOException, XmlPullParserException {
        GetResultResponse response = new GetResultResponse(this);

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();

            if (eventType == XmlPullParser.START_TAG) {

                // This is null when the element has no Value attribute.
                String value = xpp.getAttributeValue(null, "Value");

                // Only values nested deep enough to be part of the returned data are collected
                if (value != null && xpp.getDepth() >= 5) {
                    response.addResult(tag, value);
                }

                // This check runs separately from the depth filter. A deep DataAccessError is also
                // added as a result, and a later one replaces an earlier one.
                if (tag.equals("DataAccessError")) {
                    value = xpp.getAttributeValue(null, "Value");
                    response.setErrorMessage(new DataAccessError(value));
                }
            }

            eventType = xpp.next();
        }

        return response;
    }

}
