/*
 * Builds the XML for a method invocation and reads back its outcome. buildRequest takes the class
 * id, hex instance id, attribute id and parameter XML from the DLMSRequest given to the
 * constructor. parseResponse scans the reply and records every Result value in an ActionResponse
 * tied to this operation.
 */
package dlms.message;

import dlms.response.ActionResponse;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ActionRequest extends DlmsOperation {

    /**
     * Stores the request in the inherited request field. buildRequest calls methods on it, so it
     * must be non-null before a request is built.
     */
    public ActionRequest(DLMSRequest dlmsReq) {
        request = dlmsReq;
    }

    /**
     * Accepts exactly the codes 12, 13, 17, 24, 34 and 35. Every other value reaches the default
     * branch and returns false; for example, 14 gives false.
     */
    public static boolean isValidActionId(int code) {
        switch (code) {
            case 12: return true;
            case 13: return true;
            case 17: return true;
            case 24: return true;
            case 34: return true;
            case 35: return true;
            
            default: break;
        }

        return false;
    }

    @Override
    public String buildRequest() {
        // The request's attribute id is sent as MethodId, and invoke id and priority are fixed at
        // C1. buildXml output is inserted verbatim, so it must already be a well-formed fragment.
        return "<ActionRequest>\n" +
                    "<ActionRequestNormal>\n" +
                        "<InvokeIdAndPriority Value=\"C1\" />\n" +
                        "<MethodDescriptor>\n" +
                            "<ClassId Value=\"" + request.getClassId() + "\" />\n" +
                            "<InstanceId Value=\"" + request.getHexString() + "\" />\n" +
                            "<MethodId Value=\"" + request.getAttributeId() + "\" />\n" +
                        "</MethodDescriptor>\n" +
                        "<MethodInvocationParameters>\n" + request.buildXml() + "</MethodInvocationParameters>\n" +
                    "</ActionRequestNormal>\n" +
                "</ActionRequest>\n";
    }

    @Override
    public ActionResponse parseResponse(String res) throws IOException, XmlPullParserException {
        ActionResponse response = new ActionResponse(this);

        // A fresh factory and parser are made for each call, and the reply is read in a single
        // forward pass.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName is only dereferenced inside the START_TAG branch, because for text and other
            // events it can be null.
            String tag = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if(tag.equals("Result")) {
                    String value = xpp.getAttributeValue(null, "Value");
                    // Each Result element adds another entry under the same key. If the Value
                    // attribute is absent, getAttributeValue yields null and that null is stored.
                    response.addResult("Result", value);
                }
            }

            eventType = xpp.next();
        }

        return response;
    }

}
