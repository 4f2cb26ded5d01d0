/*
 * Reads an attribute that arrives in several blocks. buildRequest asks for the attribute with a
 * normal Get. The caller feeds each block reply to parseBlockResponse, which appends RawData
 * values to the caller's buffer, records the block number, and reports whether that block was the
 * last. toNextBlockXml asks for the next block using the recorded number, so it needs at least one
 * parseBlockResponse call first. parseResponse only wraps the raw XML.
 */
package dlms.message;

import app.smartmeter.dlms.HexUtil;

import dlms.response.RawStringResponse;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.dlms.requests.DLMSRequest;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <GetRequest>
 * <GetRequestForNextDataBlock>
 * <InvokeIdAndPriority Value="C1" />
 * <BlockNumber Value="00000001" />
 * </GetRequestForNextDataBlock>
 * </GetRequest>
 */
public class GetBlockRequest extends DlmsOperation {

    /**
     * The last BlockNumber Value seen, which toNextBlockXml echoes back. It is null before any
     * block is parsed.
     */
    private String blockNumber;

    public GetBlockRequest(DLMSRequest dlmsReq) {
        request = dlmsReq;
    }

    // These classes get a longer response timeout than the others.
    public static int responseTimeout(int classId) {
        // Returns 300 for class ids 20, 25 and 30, the same set isBlockRequestCode accepts. All
        // other ids get 5.
        switch (classId) {
            case 20:
            case 25:
            case 30:
                return 300;
            default:
                return 5;
        }
    }

    public static boolean isBlockRequestCode(int classId) {
        // Accepts exactly class ids 20, 25 and 30.
        return classId == 20 || classId == 25 || classId == 30;
    }

    @Override
    public String buildRequest() {
            // The first block is requested with an ordinary GetRequestNormal, the same as in
            // GetRequest.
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

    /**
     * The block number is padded by HexUtil.padLeft to 8 characters, matching the eight-digit form
     * shown above.
     */
    public String toNextBlockXml() {
        return "<GetRequest>\n" +
                "  <GetRequestForNextDataBlock>\n" +
                "    <InvokeIdAndPriority Value=\"C1\" />\n" +
                "    <BlockNumber Value=\"" + HexUtil.padLeft(blockNumber, 8) + "\" />\n" +
                "  </GetRequestForNextDataBlock>\n" +
                "</GetRequest>";
    }

    /**
     * The three tag checks are independent and run for every start tag. RawData values are
     * appended in document order. The result reflects the last LastBlock tag, where only the exact
     * value 01 means true.
     */
    public boolean parseBlockResponse(String blockXml, StringBuilder rawBuffer) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(blockXml));
        int eventType = xpp.getEventType();
        boolean isLastBlock = false;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if (tag.equals("LastBlock")) {
                    String value = xpp.getAttributeValue(null, "Value");
                    isLastBlock = value.equals("01");
                }
            }

            if (eventType == XmlPullParser.START_TAG) {
                if (tag.equals("BlockNumber")) {
                    blockNumber = xpp.getAttributeValue(null, "Value");
                }
            }

            if (eventType == XmlPullParser.START_TAG) {
                if (tag.equals("RawData")) {
                    String value = xpp.getAttributeValue(null, "Value");
                    rawBuffer.append(value);
                }
            }

            eventType = xpp.next();
        }

        return isLastBlock;
    }

    @Override
    public RawStringResponse parseResponse(String xmlString) {
        // No parsing is done here; the whole reply is stored under the key BLOCK.
        RawStringResponse response = new RawStringResponse(this);
        response.addResult("BLOCK", xmlString);
        return response;
    }

}
