/*
 * Runs the client side of association setup. It builds the association request XML, reads the
 * reply fields, and computes the challenge hashes used for mutual authentication. The constructor
 * fixes the protocol values, derives securityLevel and mechanismName from the access type, and
 * creates a random client challenge. processAssociationResponse stores the responding AP title and
 * authentication value that the level 2 hashes read. applyReplyAuthentication then checks the
 * meter's proof against computeRequestHash. The same instance must therefore be used from
 * buildRequest to applyReplyAuthentication, because challenge and reply state live in its fields.
 */
package dlms.message;

import app.smartmeter.dlms.Digests;
import app.smartmeter.dlms.HexUtil;

import com.google.gson.annotations.SerializedName;

import dlms.response.AssociationResponse;

import teltalio.edm.com.smartmeter.dlms.base.DlmsOperation;
import teltalio.edm.com.smartmeter.hardware.MeterAccessConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <AssociationRequest>
 * <ProtocolVersion Value="1" />
 * <ApplicationContextName Value="LN" />
 * <CallingAPTitle Value="4C475A4D41500000" />
 * <SenderACSERequirements Value="1" />
 * <MechanismName Value="HIGH_SECURITY_SHA1"/>
 * <CallingAuthenticationValue Value="..." />
 * <InitiateRequest>
 * <ProposedDlmsVersionNumber Value="06" />
 * <ProposedConformance>
 * <ConformanceBit Name="Action" />
 * <ConformanceBit Name="Set" />
 * <ConformanceBit Name="Get" />
 * <ConformanceBit Name="BlockTransferWithGet" />
 * <ConformanceBit Name="BlockTransferWithSet" />
 * </ProposedConformance>
 * <ProposedMaxPduSize Value="..." />
 * </InitiateRequest>
 * </AssociationRequest>
 */
public class AssociationRequest extends DlmsOperation {
    /**
     * SerializedName sets the JSON key for Gson. Fields marked transient are left out of Gson
     * serialization.
     */
    @SerializedName("protocol_version")
    private int protocolVersion;

    @SerializedName("application_context_name")
    private String applicationContextName;

    @SerializedName("sender_acse_requirements")
    private int senderAcseRequirements;

    private transient String callingAPTitle;

    @SerializedName("mechanism_name")
    private String mechanismName;

    /**
     * Chooses mechanism name, authentication value form and hash. Level 1 uses SHA-1, level 2 uses
     * SHA-256, and level 3 sends an empty value. Any other level is treated as low security with
     * the configured secret.
     */
    private final transient int securityLevel;

    /**
     * Holds 10 random characters from the config constructor and is empty in the no-arg one. Its
     * getBytes() form feeds both hashes.
     */
    private final transient String clientChallenge;

    // THIS IS THE SECRET KEY/PASSWORD
    @SerializedName("calling_authentication_value")
    private String callingAuthValue;

    /**
     * This field and the two after it are sent exactly as stored, with no formatting.
     */
    @SerializedName("proposed_dlms_version_number")
    private String proposedDlmsVersion;

    @SerializedName("proposed_conformance_bits")
    private List<String> proposedConformanceBits;

    @SerializedName("proposed_max_pdu_size")
    private String proposedMaxPduSize;

    /**
     * Stays null until processAssociationResponse sees the matching tag. Level 2 hashing decodes
     * both fields from hex.
     */
    private transient String respondingAuthValue;
    private transient String respondingAPTitle;


    /**
     * For level 2 with a challenge of abc, the value is \abc. Level 1 sends the challenge
     * hex-encoded, and level 3 sends nothing. All other levels send the hex form of
     * callingAuthValue.
     */
    private String computeAuthValue() {
        switch (securityLevel) {
            case 1:
                return HexUtil.stringToHex(clientChallenge);
            case 2:
                return "\\" + clientChallenge;
            case 3:
                return "";
            default:
                break;
        }

        return HexUtil.stringToHex(callingAuthValue);
    }

    /**
     * Emits one ConformanceBit element per list entry, in list order. The list must be non-null,
     * and the no-arg constructor never sets it.
     */
    private String conformanceBitsXml() {
        StringBuilder mbuf = new StringBuilder();

        for (String bit : proposedConformanceBits) {
            mbuf.append("<ConformanceBit Name=\"");
            mbuf.append(bit);
            mbuf.append("\" />");
        }

        return mbuf.toString();
    }



    @Override
    public String buildRequest() {
        // Values are concatenated without XML escaping. Any null field is rendered as the text
        // null.
        return "<AssociationRequest>" +
                "<ProtocolVersion Value=\"" + protocolVersion + "\" />" +
                "<ApplicationContextName Value=\"" + applicationContextName + "\" />" +
                "<CallingAPTitle Value=\"" + callingAPTitle + "\" />" +
                "<SenderACSERequirements Value=\"" + senderAcseRequirements + "\" />" +
                "<MechanismName Value=\"" + mechanismName + "\" />" +
                "<CallingAuthenticationValue Value=\"" + computeAuthValue() + "\" />" +
                "<InitiateRequest>" +
                "<ProposedDlmsVersionNumber Value=\"" + proposedDlmsVersion + "\" />" +
                "<ProposedConformance>" + conformanceBitsXml() + "</ProposedConformance>" +
                "<ProposedMaxPduSize Value=\"" + proposedMaxPduSize + "\" />" +
                "</InitiateRequest>" +
                "</AssociationRequest>";
    }

    /**
     * With level 0 and an empty challenge, computeAuthValue falls to the low-security branch. Both
     * hash methods then return null.
     */
    public AssociationRequest() {
        this.securityLevel = 0;
        this.clientChallenge = "";
    }

  public AssociationRequest(MeterAccessConfiguration accessConfig) {

        // The access type drives both securityLevel and mechanismName, which keeps the advertised
        // mechanism consistent with the hashing used.
        protocolVersion = 1;
        applicationContextName = "LN";
        senderAcseRequirements = 1;
        securityLevel = accessConfig.getAccessType();
        mechanismName = securityLevelName(accessConfig.getAccessType());
        callingAuthValue = accessConfig.getSecret();

        proposedDlmsVersion = "06";
        // The config constructor always proposes the five conformance bits listed below.
        proposedConformanceBits = new ArrayList<>();
        proposedConformanceBits.add("Action");
        proposedConformanceBits.add("Set");
        proposedConformanceBits.add("Get");
        proposedConformanceBits.add("BlockTransferWithGet");
        proposedConformanceBits.add("BlockTransferWithSet");

        proposedMaxPduSize = accessConfig.getProposedMaxPduSize();

        // A new challenge is made for each instance. A reply can only be verified by the instance
        // that sent this challenge.
        clientChallenge = HexUtil.randomString(10);
        callingAPTitle = "4C475A4D41500000";
    }

    /**
     * Maps 1, 2 and 3 to named mechanisms; anything else, including 0, gives LOW_SECURITY.
     */
    private String securityLevelName(int level) {
        switch (level) {
            case 1:
                return "HIGH_SECURITY_SHA1";
            case 2:
                return "HIGH_SECURITY_SHA256";
            case 3:
                return "HIGH_SECURITY_GMAC";
            default:
                break;
        }

        return "LOW_SECURITY";
    }

    /*
     * Copies a recognised field of the association reply into the response.
     */
    private static void applyResponseField(AssociationResponse response, XmlPullParser xpp, String fieldName) {
        String value = "";
        // ConformanceBit reads the Name attribute and accumulates entries. Every other recognised
        // tag reads Value and overwrites, so a repeated tag keeps its last value. Unrecognised
        // tags are ignored.
        switch (fieldName) {
            case "AssociationResult":
                value = xpp.getAttributeValue(null, "Value");
                response.setAssociationResult(value);
                break;
            case "ApplicationContextName":
                value = xpp.getAttributeValue(null, "Value");
                response.setApplicationContextName(value);
                break;
            case "ConformanceBit":
                value = xpp.getAttributeValue(null, "Name");
                response.addConformance(value);
                break;
            case "ACSEServiceUser":
                value = xpp.getAttributeValue(null, "Value");
                response.setAcseServiceUser(value);
                break;
            case "VaaName":
                value = xpp.getAttributeValue(null, "Value");
                response.setVaaName(value);
                break;
            case "NegotiatedMaxPduSize":
                value = xpp.getAttributeValue(null, "Value");
                response.setMaxPduSize(value);
                break;
            case "NegotiatedDlmsVersionNumber":
                value = xpp.getAttributeValue(null, "Value");
                response.setDlmsVersion(value);
                break;
            default:
                break;
        }
    }

    // BEGIN == FOR AUTHENTICATION PROCESSING == //
    private String computeRequestHash() throws IOException, NoSuchAlgorithmException {
        // Computes the hash the meter is expected to return for our challenge. Levels other than 1
        // and 2 produce null.
        String result = null;
        byte[] authVal = callingAuthValue.getBytes();
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        switch (securityLevel) {
            case 1:
                // Level 1 hashes the challenge bytes followed by the secret bytes.
                os.write(clientChallenge.getBytes());
                os.write(authVal);
                result = Digests.sha1(os.toByteArray());
                break;
            case 2:
                // The byte order here is part of the digest input. It is secret, responding title,
                // calling title, challenge, then responding authentication value; changing it
                // changes the hash. respondingAPTitle and respondingAuthValue must already be set
                // by processAssociationResponse.
                os.write(authVal);
                os.write(HexUtil.hexToBytes(respondingAPTitle));
                os.write(HexUtil.hexToBytes(callingAPTitle));
                os.write(clientChallenge.getBytes());
                os.write(HexUtil.hexToBytes(respondingAuthValue));
                result = Digests.sha256(os.toByteArray());
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Computes our proof over the meter's challenge bytes. Level 2 mirrors computeRequestHash with
     * the two titles swapped, and other levels return null.
     */
    private String computeResponseHash(byte[] rep) throws IOException, NoSuchAlgorithmException {
        String result = null;
        byte[] authVal = callingAuthValue.getBytes();
        ByteArrayOutputStream os = new ByteArrayOutputStream();

        switch (securityLevel) {
            case 1:
                os.write(rep);
                os.write(authVal);
                result = Digests.sha1(os.toByteArray());
                break;
            case 2:
                // Level 2 order is secret, calling title, responding title, meter challenge, then
                // our challenge.
                os.write(authVal);
                os.write(HexUtil.hexToBytes(callingAPTitle));
                os.write(HexUtil.hexToBytes(respondingAPTitle));
                os.write(rep);
                os.write(clientChallenge.getBytes());
                result = Digests.sha256(os.toByteArray());
                break;
            default:
                break;
        }

        return result;
    }

    public String processAssociationResponse(String res) throws Exception {
        String hashedAuthValue = "";

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));
        int eventType = xpp.getEventType();

        // Every tag is scanned, so a repeated RespondingAuthenticationValue or RespondingAPTitle
        // leaves its last value in the fields.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                if (tag.equals("RespondingAuthenticationValue")) {
                    hashedAuthValue = xpp.getAttributeValue(null, "Value");
                    this.respondingAuthValue = hashedAuthValue;
                } else if (tag.equals("RespondingAPTitle")) {
                    this.respondingAPTitle = xpp.getAttributeValue(null, "Value");
                }
            }

            eventType = xpp.next();
        }

        // If no RespondingAuthenticationValue tag appeared, or its Value was empty, the method
        // stops here. Otherwise the value is hex-decoded and hashed.
        if (hashedAuthValue.equals("")) {
            throw new Exception("204 Invalid Association Response");
        }

        return computeResponseHash(HexUtil.hexToBytes(hashedAuthValue));
    }

    public AssociationResponse applyReplyAuthentication(AssociationResponse response, String res)
            throws IOException, NoSuchAlgorithmException, XmlPullParserException {
        // Any OctetString start tag whose Value matches the recomputed request hash, ignoring
        // case, sets the ACSE service user to 00. Without a match, the value parsed earlier is
        // left in place.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                switch (tag) {
                    case "OctetString":
                        String value = xpp.getAttributeValue(null, "Value");
                        // computeRequestHash is recomputed for each OctetString tag. It depends on
                        // processAssociationResponse having run first for level 2.
                        if (computeRequestHash().equalsIgnoreCase(value)) {
                            // we authenticated each other, hopefully. It's time to set success result value
                            response.setAcseServiceUser("00");
                        }
                        break;
                    default:
                        break;
                }
            }

            eventType = xpp.next();
        }

        return response;
    }

    // END == FOR AUTHENTICATION PROCESSING == //

    @Override
    public AssociationResponse parseResponse(String res) throws IOException, XmlPullParserException {
        // Copies plain reply fields only and does no authentication checks. Those are done by the
        // two methods above.
        AssociationResponse response = new AssociationResponse(this);

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput(new StringReader(res));
        int eventType = xpp.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String tag = xpp.getName();
            if (eventType == XmlPullParser.START_TAG) {
                // Hands every start tag to applyResponseField, which decides which tags to keep.
                applyResponseField(response, xpp, tag);
            }

            eventType = xpp.next();
        }

        return response;
    }

}
