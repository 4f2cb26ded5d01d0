/*
 * Checks MessageEncoder and the response decoding path against fixed APDU byte strings. XML
 * requests are encoded to bytes and compared exactly. Response bytes are decoded to XML text
 * through ConstructedSequence and TextOutput, then handed to the matching request object's
 * parseResponse. The tests cover association, get, set and a block-transfer reply.
 */
package uf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.asn.types.ConstructedSequence;
import app.smartmeter.dlms.DlmsRequests;
import dlms.message.AssociationRequest;
import dlms.message.GetRequest;
import dlms.response.AssociationResponse;
import dlms.response.GetResultResponse;
import errors.DataAccessError;
import wf.BerInput;
import wf.DecodeException;
import wf.TextOutput;

/** The xDLMS APDU encoding of IEC 62056-5-3 (the Green Book's examples). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageEncoderTest {

    /**
     * Spaces are dropped and each pair of hex digits becomes one byte. An odd trailing digit is
     * ignored by the integer division. Values above 7F wrap through the cast: "C0" parses to 192
     * and is stored as -64.
     */
    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    private static String decode(String apdu) throws DecodeException {
        TextOutput text = new TextOutput();
        // Every response in this class goes through this same BerInput and ConstructedSequence
        // decode, so all of them share one text form.
        new ConstructedSequence(311, new BerInput(hex(apdu))).decodeTo(text);
        return text.asText();
    }

    @Test
    public void aarqWithLowLevelSecurityIsBerEncoded() throws Exception {
        String xml = "<AssociationRequest><ApplicationContextName Value=\"LN\" />"
                + "<MechanismName Value=\"LOW_SECURITY\" /><CallingAuthenticationValue Value=\"3132333435363738\" />"
                + "<InitiateRequest><ProposedDlmsVersionNumber Value=\"06\" /><ProposedConformance>"
                + "<ConformanceBit Name=\"PriorityMgmtSupported\" /><ConformanceBit Name=\"Attribute0SupportedWithGet\" />"
                + "<ConformanceBit Name=\"BlockTransferWithGet\" /><ConformanceBit Name=\"BlockTransferWithSet\" />"
                + "<ConformanceBit Name=\"BlockTransferWithAction\" /><ConformanceBit Name=\"MultipleReferences\" />"
                + "<ConformanceBit Name=\"Get\" /><ConformanceBit Name=\"Set\" /><ConformanceBit Name=\"SelectiveAccess\" />"
                + "<ConformanceBit Name=\"EventNotification\" /><ConformanceBit Name=\"Action\" />"
                + "</ProposedConformance><ProposedMaxPduSize Value=\"04B0\" /></InitiateRequest></AssociationRequest>";
        // The comparison is byte for byte, so any change in element order, tag or length bytes
        // fails it.
        assertArrayEquals(hex("60 36 A1 09 06 07 60 85 74 05 08 01 01 8A 02 07 80 8B 07 60 85 74 05 08 02 01"
                        + " AC 0A 80 08 31 32 33 34 35 36 37 38 BE 10 04 0E 01 00 00 00 06 5F 1F 04 00 00 7E 1F 04 B0"),
                MessageEncoder.encode(new StringBuffer(xml)));
    }

    @Test
    public void aareIsDecodedForTheAssociationResponse() throws Exception {
        String xml = decode("61 29 A1 09 06 07 60 85 74 05 08 01 01 A2 03 02 01 00 A3 05 A1 03 02 01 00"
                + " BE 10 04 0E 08 00 06 5F 1F 04 00 00 50 1F 01 F4 00 07");
        // parseResponse works on the decoded XML text, which is also searched directly for the
        // negotiated PDU size and the Get conformance bit.
        AssociationResponse response = new AssociationRequest().parseResponse(xml);
        assertTrue(response.isValidResponse());
        assertTrue(xml.contains("<NegotiatedMaxPduSize Value=\"01F4\" />"));
        assertTrue(xml.contains("<ConformanceBit Name=\"Get\" />"));

        // This response differs from the accepted one only in its result bytes. It must be
        // refused, with an error message that is JSON DataAccessError can read.
        AssociationResponse refused = new AssociationRequest().parseResponse(
                decode("61 17 A1 09 06 07 60 85 74 05 08 01 01 A2 03 02 01 01 A3 05 A1 03 02 01 0D"));
        assertFalse(refused.isValidResponse());
        assertEquals(302, new com.google.gson.Gson().fromJson(refused.getErrorMessage(), DataAccessError.class).getCode());
    }

    @Test
    public void getRequestAndItsResponses() throws Exception {
        // createRequest(2) is the same request the service test sends. buildRequest yields the XML
        // that MessageEncoder turns into bytes.
        GetRequest clock = new GetRequest(DlmsRequests.createRequest(2));
        assertArrayEquals(hex("C0 01 C1 00 08 00 00 01 00 00 FF 02 00"),
                MessageEncoder.encode(new StringBuffer(clock.buildRequest())));

        GetResultResponse value = clock.parseResponse(decode("C4 01 C1 00 09 0C 07 EA 03 0E 06 09 1A 35 00 80 00 00"));
        assertTrue(value.isValidResponse());
        // The result is read back as the OctetString's hex text, exactly as the value bytes of the
        // response.
        assertEquals("07EA030E06091A3500800000", value.getResults().get(0).getAsJsonObject().get("OctetString").getAsString());

        // This shorter response carries an error result. The parser must mark it invalid and name
        // ReadWriteDenied in the message.
        GetResultResponse denied = clock.parseResponse(decode("C4 01 C1 01 03"));
        assertFalse(denied.isValidResponse());
        assertTrue(denied.getErrorMessage().contains("ReadWriteDenied"));
    }

    @Test
    public void setRequestCarriesItsDataAndBlocksAreDecoded() throws Exception {
        String set = "<SetRequest><SetRequestNormal><InvokeIdAndPriority Value=\"C1\" /><AttributeDescriptor>"
                + "<ClassId Value=\"0001\" /><InstanceId Value=\"0000600100FF\" /><AttributeId Value=\"02\" />"
                + "</AttributeDescriptor><Value><Structure Qty=\"0002\"><LongUnsigned Value=\"0102\" />"
                + "<OctetString Value=\"AABB\" /></Structure></Value></SetRequestNormal></SetRequest>";
        assertArrayEquals(hex("C1 01 C1 00 01 00 00 60 01 00 FF 02 00 02 02 12 01 02 09 02 AA BB"),
                MessageEncoder.encode(new StringBuffer(set)));

        // For a block reply, the last five input bytes come back unchanged as RawData, alongside
        // the last-block flag and the block number.
        String block = decode("C4 02 C1 00 00 00 00 01 00 05 01 02 11 07 12");
        assertTrue(block.contains("<LastBlock Value=\"00\" />"));
        assertTrue(block.contains("<BlockNumber Value=\"00000001\" />"));
        assertTrue(block.contains("<RawData Value=\"0102110712\" />"));
    }
}
