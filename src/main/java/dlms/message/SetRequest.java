/*
 * Writes one attribute of a meter object. buildRequest wraps the DLMSRequest's descriptor and its
 * buildXml payload in a normal Set. parseResponse records each Result value of the reply in a
 * SetResultResponse.
 */
package dlms.message;

import dlms.response.SetResultResponse;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SetRequest extends DlmsOperation {

    /**
     * Stores the request in the inherited request field, which buildRequest reads.
     */
    public SetRequest(DLMSRequest dlmsReq) {
        request = dlmsReq;
    }

    /**
     * Accepts exactly 14, 15, 16, 18, 23 and 47; for example, 17 gives false.
     */
    public static boolean isValidSetCode(int code) {
        switch (code) {
            case 18: return true;
            case 23: return true;
            case 47: return true;
            
            case 14: return true;
            case 15: return true;
            case 16: return true;

            default:
                break;
            }

        return false;
    }

    @Override
    public String buildRequest() {
        // buildXml output is placed verbatim inside Value, so it must be a well-formed data
        // fragment.
        return "<SetRequest>\n" +
                "<SetRequestNormal>\n" +
                    "<InvokeIdAndPriority Value=\"C1\" />\n" +
                    "<AttributeDescriptor>\n" +
                        "<ClassId Value=\"" + request.getClassId() + "\" />\n" +
                        "<InstanceId Value=\"" + request.getHexString() + "\" />\n" +
                        "<AttributeId Value=\"" + request.getAttributeId() + "\" />\n" +
                    "</AttributeDescriptor>\n" +
                    "<Value>\n" + request.buildXml() + "</Value>\n" +
                "</SetRequestNormal>\n" +
               "</SetRequest>\n";
    }

    @Override
    public SetResultResponse parseResponse(String res) throws IOException, XmlPullParserException {
        SetResultResponse response = new SetResultResponse(this);

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));
        int eventType = xpp.getEventType();

        // Each Result start tag adds an entry under the key Result. If the Value attribute is
        // absent, null is stored.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if (tag.equals("Result")) {
                    String value = xpp.getAttributeValue(null, "Value");
                    response.addResult("Result", value);
                }
            }

            eventType = xpp.next();
        }

        return response;
    }

}
