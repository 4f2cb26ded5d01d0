/*
 * Decodes one received APDU eagerly in the constructor: the first octet picks a decoder, which
 * reads the rest from the BerInput and writes nested elements into a private TextOutput, so a
 * malformed or unsupported message fails construction with a DecodeException. The AARE path walks
 * BER tag-length-value fields and hands user-information on to the initiate-response decoder. The
 * Get, Set and Action paths share decodeDataResult and the recursive decodeData, which rejects
 * unknown tags through DATA_TYPES and takes scalar lengths from fixedSize. decodeTo only copies
 * the finished text.
 */
package app.asn.types;

import java.util.Locale;

import wf.BerInput;
import wf.DecodeException;
import wf.TextOutput;

/**
 * One xDLMS APDU received from the meter (identifier 311), decoded on construction into DLMS XML
 * text: the AARE (BER, IEC 62056-5-3 / Green Book), Get, Set and Action responses, the exception
 * and confirmed-service-error responses (A-XDR), and, under the tag FF, a bare Data value such as
 * the raw data assembled from a block transfer.
 */
public class ConstructedSequence {

    /** A-XDR data type tags and their XML names; null where the tag is not a data type. */
    public static final String[] DATA_TYPES = new String[28];
    static {
        // Indices are the tags themselves; unset slots such as 7, 8, 11, 14 and 19 stay null, and
        // decodeData throws on those as on any tag of 28 or more.
        DATA_TYPES[0] = "None";
        DATA_TYPES[1] = "Array";
        DATA_TYPES[2] = "Structure";
        DATA_TYPES[3] = "Boolean";
        DATA_TYPES[4] = "BitString";
        DATA_TYPES[5] = "DoubleLong";
        DATA_TYPES[6] = "DoubleLongUnsigned";
        DATA_TYPES[9] = "OctetString";
        DATA_TYPES[10] = "VisibleString";
        DATA_TYPES[12] = "Utf8String";
        DATA_TYPES[13] = "Bcd";
        DATA_TYPES[15] = "Integer";
        DATA_TYPES[16] = "Long";
        DATA_TYPES[17] = "Unsigned";
        DATA_TYPES[18] = "LongUnsigned";
        DATA_TYPES[20] = "Long64";
        DATA_TYPES[21] = "Long64Unsigned";
        DATA_TYPES[22] = "Enum";
        DATA_TYPES[23] = "Float32";
        DATA_TYPES[24] = "Float64";
        DATA_TYPES[25] = "DateTime";
        DATA_TYPES[26] = "Date";
        DATA_TYPES[27] = "Time";
    }

    /** Fixed sizes in octets of the data types above; -1 for variable length or constructed. */
    public static int fixedSize(int tag) {
        // Every scalar tag named in DATA_TYPES has a size here, and tags 1, 2, 4, 9, 10 and 12 are
        // read by count or length in decodeData, so -1 never reaches readBytes for a listed tag;
        // tag 25, for example, reads 12 octets and tag 16 reads two.
        switch (tag) {
            case 0: return 0;
            case 3: case 13: case 15: case 17: case 22: return 1;
            case 16: case 18: return 2;
            case 5: case 6: case 23: case 27: return 4;
            case 26: return 5;
            case 20: case 21: case 24: return 8;
            case 25: return 12;
            default: return -1;
        }
    }

    /** Data-Access-Result (and Action-Result) values 0..19, then 250 other-reason. */
    public static final String[] ACCESS_RESULTS = {
            "Success", "HardwareFault", "TemporaryFailure", "ReadWriteDenied", "ObjectUndefined", null, null,
            null, null, "ObjectClassInconsistent", null, "ObjectUnavailable", "TypeUnmatched",
            "ScopeOfAccessViolated", "DataBlockUnavailable", "LongGetAborted", "NoLongGetInProgress",
            "LongSetAborted", "NoLongSetInProgress", "DataBlockNumberInvalid"};

    /** The 24 bits of the xDLMS conformance block, bit 0 being the leftmost. */
    public static final String[] CONFORMANCE = {
            "ReservedZero", "GeneralProtection", "GeneralBlockTransfer", "Read", "Write", "UnconfirmedWrite",
            "DeltaValueEncoding", "ReservedSeven", "Attribute0SupportedWithSet", "PriorityMgmtSupported",
            "Attribute0SupportedWithGet", "BlockTransferWithGet", "BlockTransferWithSet",
            "BlockTransferWithAction", "MultipleReferences", "InformationReport", "DataNotification", "Access",
            "ParameterizedAccess", "Get", "Set", "SelectiveAccess", "EventNotification", "Action"};

    /** Authentication mechanism names by mechanism id (2 16 756 5 8 2 id). */
    public static final String[] MECHANISMS = {
            "NONE", "LOW_SECURITY", "HIGH_SECURITY", "HIGH_SECURITY_MD5", "HIGH_SECURITY_SHA1",
            "HIGH_SECURITY_GMAC", "HIGH_SECURITY_SHA256", "HIGH_SECURITY_ECDSA"};

    /**
     * Kept as given and returned by getElementId; decoding does not use it.
     */
    private final int elementId;
    /**
     * Filled once by the constructor and only read afterwards by decodeTo.
     */
    private final TextOutput decoded = new TextOutput();

    public ConstructedSequence(int elementId, BerInput input) throws DecodeException {
        this.elementId = elementId;
        // For 0x61 the BER length is read here and only that content is passed on; the other
        // choices read straight on from the same input.
        int tag = input.readByte();
        switch (tag) {
            case 0x61:
                decodeAare(input.readContent());
                break;
            case 0xC4:
                decodeGetResponse(input);
                break;
            case 0xC5:
                decodeSetResponse(input);
                break;
            case 0xC7:
                decodeActionResponse(input);
                break;
            case 0xD8:
                // Exception and confirmed-service-error carry fixed one-octet fields, each printed
                // as two hex digits.
                decoded.open("ExceptionResponse");
                decoded.value("StateError", hex(input.readByte(), 2));
                decoded.value("ServiceError", hex(input.readByte(), 2));
                decoded.close("ExceptionResponse");
                break;
            case 0x0E:
                decoded.open("ConfirmedServiceError");
                decoded.value("Service", hex(input.readByte(), 2));
                decoded.value("ServiceError", hex(input.readByte(), 2));
                decoded.value("Error", hex(input.readByte(), 2));
                decoded.close("ConfirmedServiceError");
                break;
            case 0xFF:
                decoded.open("Data");
                decodeData(input, decoded);
                decoded.close("Data");
                break;
            default:
                // Any other first octet stops construction.
                throw new DecodeException("Unknown APDU tag " + hex(tag, 2));
        }
    }

    public int getElementId() {
        return elementId;
    }

    public void decodeTo(TextOutput output) {
        // Repeated calls append the same decoded text again.
        output.append(decoded.buffer);
    }

    private void decodeAare(BerInput aare) throws DecodeException {
        decoded.open("AssociationResponse");
        // Each field is read as a tag plus its whole content, so an unknown tag is skipped by the
        // default branch and the loop goes on with the next field.
        while (aare.hasMore()) {
            int tag = aare.readByte();
            BerInput content = aare.readContent();
            switch (tag) {
                case 0xA1: { // application-context-name, 06 07 60 85 74 05 08 01 id
                    byte[] oid = objectIdentifier(content);
                    // The last OID octet selects the name: 1 gives LN, 2 SN, 3 LN_WITH_CIPHERING,
                    // and any other value falls to SN_WITH_CIPHERING.
                    int id = oid[oid.length - 1];
                    decoded.value("ApplicationContextName", id == 1 ? "LN" : id == 2 ? "SN" : id == 3 ? "LN_WITH_CIPHERING" : "SN_WITH_CIPHERING");
                    break;
                }
                case 0xA2: // result, 02 01 xx
                    decoded.value("AssociationResult", hex(integer(content), 2));
                    break;
                case 0xA3: { // result-source-diagnostic, A1 (acse-service-user) or A2 (provider)
                    // The choice tag is read first and its inner content is then parsed as an
                    // integer; any tag other than 0xA1 is labelled as the provider.
                    int source = content.readByte();
                    int value = integer(content.readContent());
                    decoded.open("ResultSourceDiagnostic");
                    decoded.value(source == 0xA1 ? "ACSEServiceUser" : "ACSEServiceProvider", hex(value, 2));
                    decoded.close("ResultSourceDiagnostic");
                    break;
                }
                case 0xA4: // responding-AP-title, 04 len title
                    // Skips the inner tag octet before reading the length-prefixed title.
                    content.readByte();
                    decoded.value("RespondingAPTitle", hex(content.readBytes(content.readLength())));
                    break;
                case 0x88: // responder-acse-requirements, bit string
                    // Keeps the top bit of the second octet: for 0x80 the signed shift gives -1,
                    // and masking with 1 turns it into 1; the first octet is skipped.
                    decoded.value("ResponderACSERequirement", String.valueOf(content.readBytes(2)[1] >> 7 & 1));
                    break;
                case 0x89: { // mechanism-name, 60 85 74 05 08 02 id
                    byte[] oid = content.readBytes(7);
                    // The seventh octet is the mechanism id; ids outside MECHANISMS are printed as
                    // their number, so 9 becomes "9".
                    int id = oid[6];
                    decoded.value("MechanismName", id >= 0 && id < MECHANISMS.length ? MECHANISMS[id] : String.valueOf(id));
                    break;
                }
                case 0xAA: // responding-authentication-value, 80 len value
                    // Skips the inner tag octet before the length-prefixed value.
                    content.readByte();
                    decoded.value("RespondingAuthenticationValue", hex(content.readBytes(content.readLength())));
                    break;
                case 0xBE: // user-information, 04 len xDLMS-Initiate.response or confirmed service error
                    // Skips the inner octet-string tag so that readContent lands on the embedded
                    // APDU.
                    content.readByte();
                    decodeInitiateResponse(content.readContent());
                    break;
                default:
                    break;
            }
        }
        decoded.close("AssociationResponse");
    }

    private void decodeInitiateResponse(BerInput in) throws DecodeException {
        int tag = in.readByte();
        // When user-information holds a confirmed service error instead of an initiate response,
        // its three octets are shown and nothing more is read.
        if (tag == 0x0E) {
            decoded.open("ConfirmedServiceError");
            decoded.value("Service", hex(in.readByte(), 2));
            decoded.value("ServiceError", hex(in.readByte(), 2));
            decoded.value("Error", hex(in.readByte(), 2));
            decoded.close("ConfirmedServiceError");
            return;
        }
        if (tag != 0x08) {
            throw new DecodeException("Unknown user-information tag " + hex(tag, 2));
        }
        decoded.open("InitiateResponse");
        // A nonzero flag means one quality-of-service octet follows; it is consumed and not shown.
        if (in.readByte() != 0) { // negotiated-quality-of-service present
            in.readByte();
        }
        decoded.value("NegotiatedDlmsVersionNumber", hex(in.readByte(), 2));
        // The conformance header must be 5F 1F 04; || stops reading at the first mismatch before
        // throwing.
        if (in.readByte() != 0x5F || in.readByte() != 0x1F || in.readByte() != 4) {
            throw new DecodeException("Illegal conformance block");
        }
        in.readByte(); // unused bits
        byte[] bits = in.readBytes(3);
        decoded.open("NegotiatedConformance");
        for (int i = 0; i < 24; i++) {
            // Bit i sits in octet i / 8 under mask 0x80 >> (i % 8), so the leftmost bit is 0; for
            // example, i = 19 tests 0x10 in the third octet and names Get.
            if ((bits[i / 8] & (0x80 >> (i % 8))) != 0) {
                decoded.named("ConformanceBit", "Name", CONFORMANCE[i]);
            }
        }
        decoded.close("NegotiatedConformance");
        // Both two-octet values print as four hex digits in the order received.
        decoded.value("NegotiatedMaxPduSize", hex(in.readBytes(2)));
        decoded.value("VaaName", hex(in.readBytes(2)));
        decoded.close("InitiateResponse");
    }

    private void decodeGetResponse(BerInput in) throws DecodeException {
        int choice = in.readByte();
        decoded.open("GetResponse");
        // Only choice 1 (normal) and choice 2 (with data block) are decoded; any other choice
        // throws, so the object is never built.
        switch (choice) {
            case 1:
                decoded.open("GetResponseNormal");
                decoded.value("InvokeIdAndPriority", hex(in.readByte(), 2));
                decoded.open("Result");
                decodeDataResult(in);
                decoded.close("Result");
                decoded.close("GetResponseNormal");
                break;
            case 2:
                decoded.open("GetResponsewithDataBlock");
                decoded.value("InvokeIdAndPriority", hex(in.readByte(), 2));
                decoded.open("Result");
                // The block fields come in a fixed order: the last-block flag, a four-octet block
                // number, then a choice where 0 means length-prefixed raw octets shown as hex and
                // any other value means an access result.
                decoded.value("LastBlock", hex(in.readByte(), 2));
                decoded.value("BlockNumber", hex(in.readBytes(4)));
                decoded.open("Result");
                if (in.readByte() == 0) {
                    decoded.value("RawData", hex(in.readBytes(in.readLength())));
                } else {
                    decoded.value("DataAccessError", accessResult(in.readByte()));
                }
                decoded.close("Result");
                decoded.close("Result");
                decoded.close("GetResponsewithDataBlock");
                break;
            default:
                throw new DecodeException("Unsupported Get-Response choice " + choice);
        }
        decoded.close("GetResponse");
    }

    private void decodeSetResponse(BerInput in) throws DecodeException {
        int choice = in.readByte();
        // Only the normal Set choice is handled.
        if (choice != 1) {
            throw new DecodeException("Unsupported Set-Response choice " + choice);
        }
        decoded.open("SetResponse");
        decoded.open("SetResponseNormal");
        decoded.value("InvokeIdAndPriority", hex(in.readByte(), 2));
        decoded.value("Result", accessResult(in.readByte()));
        decoded.close("SetResponseNormal");
        decoded.close("SetResponse");
    }

    private void decodeActionResponse(BerInput in) throws DecodeException {
        int choice = in.readByte();
        if (choice != 1) {
            throw new DecodeException("Unsupported Action-Response choice " + choice);
        }
        decoded.open("ActionResponse");
        decoded.open("ActionResponseNormal");
        decoded.value("InvokeIdAndPriority", hex(in.readByte(), 2));
        decoded.value("Result", accessResult(in.readByte()));
        // Return parameters are optional: they are decoded only when octets remain and the
        // presence flag is nonzero, after which decodeDataResult reads its own 00/01 choice.
        if (in.hasMore() && in.readByte() != 0) {
            decoded.open("ReturnParameters");
            decodeDataResult(in);
            decoded.close("ReturnParameters");
        }
        decoded.close("ActionResponseNormal");
        decoded.close("ActionResponse");
    }

    /** Get-Data-Result: 00 data, or 01 data-access-result. */
    private void decodeDataResult(BerInput in) throws DecodeException {
        // Any nonzero choice octet is taken as a data-access-result.
        if (in.readByte() == 0) {
            decoded.open("Data");
            decodeData(in, decoded);
            decoded.close("Data");
        } else {
            decoded.value("DataAccessError", accessResult(in.readByte()));
        }
    }

    private static void decodeData(BerInput in, TextOutput out) throws DecodeException {
        int tag = in.readByte();
        // The bound check comes before indexing, so a tag of 28 or more yields null and the same
        // exception as an unlisted tag.
        String name = tag < DATA_TYPES.length ? DATA_TYPES[tag] : null;
        if (name == null) {
            throw new DecodeException("Unknown data type " + hex(tag, 2));
        }
        switch (tag) {
            case 0:
                out.append("<None />\n");
                return;
            case 1:
            case 2: {
                // Arrays and structures give an element count, and each element is decoded
                // recursively in place, so nesting depth follows the data.
                int quantity = in.readLength();
                out.openWithQty(name, quantity);
                for (int i = 0; i < quantity; i++) {
                    decodeData(in, out);
                }
                out.close(name);
                return;
            }
            case 4: // length in bits
                // The length is in bits, rounded up to whole octets: 12 bits read (12 + 7) / 8 = 2
                // octets.
                out.value(name, hex(in.readBytes((in.readLength() + 7) / 8)));
                return;
            case 9:
            case 10:
            case 12:
                out.value(name, hex(in.readBytes(in.readLength())));
                return;
            default:
                // Scalars read exactly fixedSize octets and print them as hex in the order
                // received.
                out.value(name, hex(in.readBytes(fixedSize(tag))));
        }
    }

    private static String accessResult(int value) {
        // Named entries are used first; null gaps and values past 19 fall through, so 3 gives
        // ReadWriteDenied, 5 gives 05, 250 gives OtherReason and 30 gives 1E.
        if (value < ACCESS_RESULTS.length && ACCESS_RESULTS[value] != null) {
            return ACCESS_RESULTS[value];
        }
        return value == 250 ? "OtherReason" : hex(value, 2);
    }

    private static byte[] objectIdentifier(BerInput content) throws DecodeException {
        if (content.readByte() != 0x06) {
            throw new DecodeException("Object identifier expected");
        }
        // Returns only the OID's content octets, without its tag and length.
        return content.readBytes(content.readLength());
    }

    private static int integer(BerInput content) throws DecodeException {
        if (content.readByte() != 0x02) {
            throw new DecodeException("Integer expected");
        }
        int value = 0;
        // Octets are folded big-endian, so 01 00 gives 256; past four octets the earliest ones
        // shift out of the int.
        for (byte b : content.readBytes(content.readLength())) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    private static String hex(int value, int digits) {
        // Pads to at least the given number of digits; wider values print in full, so 0x1A2 with 2
        // digits gives 1A2.
        return String.format(Locale.ROOT, "%0" + digits + "X", value);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        // Each octet is masked to 0..255 so negative bytes still print as two digits; -1 prints as
        // FF.
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
