/*
 * Turns a DLMS XML request into the bytes sent to the meter. encode parses the text with the
 * platform DOM parser, picks a branch by the root tag and writes into one buffer. The association
 * branch builds nested TLVs from the inside out in encodeAarq. The other branches write a fixed
 * tag, a choice byte, the invoke id and a descriptor, then any data through encodeData. child,
 * value and hex throw IOException on a missing element or bad hex, so malformed input aborts
 * before any bytes are returned.
 */
package uf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.asn.types.ConstructedSequence;

/**
 * Encodes a request written as DLMS XML into the xDLMS APDU bytes that go to the meter: the AARQ
 * (BER, IEC 62056-5-3 / Green Book) and the Get, Set and Action requests (A-XDR). Values are hex
 * strings; a CallingAuthenticationValue starting with a backslash is sent as its plain text.
 */
public abstract class MessageEncoder {

    public static byte[] encode(StringBuffer xml) throws IOException {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
        } catch (Exception e) {
            // Any parser failure, including text that is not XML, is rethrown as IOException with
            // its cause kept, so callers handle a single exception type.
            throw new IOException("Malformed DLMS XML: " + e.getMessage(), e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        switch (root.getTagName()) {
            case "AssociationRequest":
                encodeAarq(root, out);
                break;
            case "GetRequest": {
                // Only the first child element is read; a GetRequest with no child element throws
                // IndexOutOfBoundsException rather than IOException.
                Element request = children(root).get(0);
                out.write(0xC0);
                // Any tag other than GetRequestForNextDataBlock is encoded as a normal get: choice
                // 2 carries the invoke id and block number, choice 1 the invoke id, the descriptor
                // and the no-selective-access byte.
                if (request.getTagName().equals("GetRequestForNextDataBlock")) {
                    out.write(0x02);
                    // hex output is written as given, so each field's width comes from the XML
                    // text: "C1" gives one octet and "0001" gives two.
                    out.write(hex(value(request, "InvokeIdAndPriority")));
                    out.write(hex(value(request, "BlockNumber")));
                } else {
                    out.write(0x01);
                    out.write(hex(value(request, "InvokeIdAndPriority")));
                    writeDescriptor(child(request, "AttributeDescriptor"), "AttributeId", out);
                    out.write(0x00); // no selective access
                }
                break;
            }
            case "SetRequest": {
                Element request = child(root, "SetRequestNormal");
                out.write(0xC1);
                out.write(0x01);
                out.write(hex(value(request, "InvokeIdAndPriority")));
                writeDescriptor(child(request, "AttributeDescriptor"), "AttributeId", out);
                out.write(0x00); // no selective access
                // Only the first child of Value is encoded, and any further children are ignored.
                List<Element> data = children(child(request, "Value"));
                if (data.isEmpty()) {
                    throw new IOException("Set request without a value");
                }
                encodeData(data.get(0), out);
                break;
            }
            case "ActionRequest": {
                Element request = child(root, "ActionRequestNormal");
                out.write(0xC3);
                out.write(0x01);
                out.write(hex(value(request, "InvokeIdAndPriority")));
                writeDescriptor(child(request, "MethodDescriptor"), "MethodId", out);
                List<Element> data = children(child(request, "MethodInvocationParameters"));
                // With no parameter, 0x00 marks it absent; otherwise 0x01 is followed by the first
                // parameter's data.
                if (data.isEmpty()) {
                    out.write(0x00);
                } else {
                    out.write(0x01);
                    encodeData(data.get(0), out);
                }
                break;
            }
            default:
                throw new IOException("Unsupported DLMS request " + root.getTagName());
        }
        return out.toByteArray();
    }

    private static void encodeAarq(Element root, ByteArrayOutputStream out) throws IOException {
        ByteArrayOutputStream aarq = new ByteArrayOutputStream();
        String context = value(root, "ApplicationContextName");
        // An unrecognised name, including an empty Value, falls back to 1; for example,
        // "LN_WITH_CIPHERING" gives 3, which becomes the last octet of the identifier below.
        int contextId = "SN".equals(context) ? 2 : "LN_WITH_CIPHERING".equals(context) ? 3 : "SN_WITH_CIPHERING".equals(context) ? 4 : 1;
        // A 0xA1 field wraps a 0x06 identifier of seven octets, and only its last octet varies.
        writeTlv(aarq, 0xA1, new byte[]{0x06, 0x07, 0x60, (byte) 0x85, 0x74, 0x05, 0x08, 0x01, (byte) contextId});

        String title = optionalValue(root, "CallingAPTitle");
        // When CallingAPTitle is missing, optionalValue gives ""; that value and the literal
        // "null" both skip the title field.
        if (!title.isEmpty() && !"null".equals(title)) {
            byte[] titleBytes = hex(title);
            ByteArrayOutputStream octets = new ByteArrayOutputStream();
            // The title is wrapped twice: a 0x04 octet string inside the 0xA6 field.
            writeTlv(octets, 0x04, titleBytes);
            writeTlv(aarq, 0xA6, octets.toByteArray());
        }

        String mechanism = value(root, "MechanismName");
        int mechanismId = -1;
        // The last matching index wins, and no match leaves the value at -1.
        for (int i = 0; i < ConstructedSequence.MECHANISMS.length; i++) {
            if (ConstructedSequence.MECHANISMS[i].equals(mechanism)) {
                mechanismId = i;
            }
        }
        // Index 0 and no match both leave out the requirements, mechanism and authentication
        // fields.
        if (mechanismId > 0) {
            // sender-acse-requirements: bit string with the authentication bit set
            writeTlv(aarq, 0x8A, new byte[]{0x07, (byte) 0x80});
            writeTlv(aarq, 0x8B, new byte[]{0x60, (byte) 0x85, 0x74, 0x05, 0x08, 0x02, (byte) mechanismId});
            String auth = value(root, "CallingAuthenticationValue");
            // A leading backslash sends the rest as ISO-8859-1 text, so "\abc" becomes 61 62 63;
            // any other value is parsed as hex.
            byte[] authBytes = auth == null ? new byte[0]
                    : auth.startsWith("\\") ? auth.substring(1).getBytes(StandardCharsets.ISO_8859_1) : hex(auth);
            ByteArrayOutputStream graphic = new ByteArrayOutputStream();
            writeTlv(graphic, 0x80, authBytes);
            writeTlv(aarq, 0xAC, graphic.toByteArray());
        }

        // xDLMS InitiateRequest: no dedicated key, response-allowed and quality of service absent
        Element initiate = child(root, "InitiateRequest");
        ByteArrayOutputStream xdlms = new ByteArrayOutputStream();
        xdlms.write(0x01);
        xdlms.write(0x00);
        xdlms.write(0x00);
        xdlms.write(0x00);
        xdlms.write(hex(value(initiate, "ProposedDlmsVersionNumber")));
        byte[] conformance = new byte[3];
        // Each conformance name sets a bit MSB-first across three octets, at its index in
        // CONFORMANCE; for example, index 10 sets 0x20 in octet 1. Names not in the list are
        // ignored.
        for (Element bit : children(child(initiate, "ProposedConformance"))) {
            String name = bit.getAttribute("Name");
            for (int i = 0; i < ConstructedSequence.CONFORMANCE.length; i++) {
                if (ConstructedSequence.CONFORMANCE[i].equals(name)) {
                    conformance[i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        // This fixed prefix of the conformance field is written ahead of the three computed
        // octets.
        xdlms.write(new byte[]{0x5F, 0x1F, 0x04, 0x00});
        xdlms.write(conformance);
        xdlms.write(hex(value(initiate, "ProposedMaxPduSize")));
        ByteArrayOutputStream userInformation = new ByteArrayOutputStream();
        // The whole xDLMS body becomes a 0x04 octet string inside the 0xBE user-information field.
        writeTlv(userInformation, 0x04, xdlms.toByteArray());
        writeTlv(aarq, 0xBE, userInformation.toByteArray());

        // The fields are collected in aarq first, so the outer 0x60 TLV can be written with its
        // full length.
        writeTlv(out, 0x60, aarq.toByteArray());
    }

    /**
     * Writes the class id, the instance id, then the attribute or method id named by idName, each
     * as raw hex octets in that order.
     */
    private static void writeDescriptor(Element descriptor, String idName, ByteArrayOutputStream out) throws IOException {
        out.write(hex(value(descriptor, "ClassId")));
        out.write(hex(value(descriptor, "InstanceId")));
        out.write(hex(value(descriptor, idName)));
    }

    /** One Data element and its children, A-XDR encoded. */
    public static void encodeData(Element element, ByteArrayOutputStream out) throws IOException {
        String name = element.getTagName();
        // The tag is the element name's index in DATA_TYPES, with the last match winning; that
        // index is also the type octet written below.
        int tag = -1;
        for (int i = 0; i < ConstructedSequence.DATA_TYPES.length; i++) {
            if (name.equals(ConstructedSequence.DATA_TYPES[i])) {
                tag = i;
            }
        }
        if (tag < 0) {
            throw new IOException("Unknown data type " + name);
        }
        out.write(tag);
        switch (tag) {
            // Index 0 has no content after its type octet.
            case 0:
                return;
            case 1:
            // Indexes 1 and 2 hold child elements: a count, then each child encoded recursively.
            case 2: {
                List<Element> items = children(element);
                writeLength(out, items.size());
                for (Element item : items) {
                    encodeData(item, out);
                }
                return;
            }
            case 4: {
                byte[] bits = hex(element.getAttribute("Value"));
                // The length counts bits, not octets, so Value "A0" writes a length of 8 followed
                // by one octet.
                writeLength(out, bits.length * 8);
                out.write(bits);
                return;
            }
            case 9:
            case 10:
            // These variable-length types write their octet count, then the octets.
            case 12: {
                byte[] bytes = hex(element.getAttribute("Value"));
                writeLength(out, bytes.length);
                out.write(bytes);
                return;
            }
            default: {
                byte[] bytes = hex(element.getAttribute("Value"));
                // Every other type must have exactly fixedSize octets; for example, if the size is
                // 2, Value "1" pads to "01" and fails as one octet.
                int size = ConstructedSequence.fixedSize(tag);
                if (bytes.length != size) {
                    throw new IOException(name + " needs " + size + " octets, found " + bytes.length);
                }
                out.write(bytes);
            }
        }
    }

    /**
     * Writes the tag, the length in BER form, then the content; it is used for every AARQ field.
     */
    private static void writeTlv(ByteArrayOutputStream out, int tag, byte[] content) {
        out.write(tag);
        writeLength(out, content.length);
        out.write(content, 0, content.length);
    }

    private static void writeLength(ByteArrayOutputStream out, int length) {
        // Lengths below 128 use the short form; 200 gives 81 C8 and 300 gives 82 01 2C.
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xFF);
        }
    }

    /**
     * Keeps only element children, in document order, so whitespace text between tags is skipped.
     */
    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * Returns the first child with the matching name; a missing one throws IOException naming both
     * the parent and the child.
     */
    private static Element child(Element parent, String name) throws IOException {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        throw new IOException(parent.getTagName() + " lacks " + name);
    }

    private static String value(Element parent, String name) throws IOException {
        return child(parent, name).getAttribute("Value");
    }

    /**
     * Unlike value, a missing element yields "" instead of an exception.
     */
    private static String optionalValue(Element parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element.getAttribute("Value");
            }
        }
        return "";
    }

    /**
     * Odd-length text is left-padded with 0, so "ABC" becomes 0A BC; null or blank text gives an
     * empty array.
     */
    private static byte[] hex(String text) throws IOException {
        String s = text == null ? "" : text.trim();
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = Character.digit(s.charAt(2 * i), 16);
            int low = Character.digit(s.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for any non-hex character, so text such as "0x12" is
            // rejected.
            if (high < 0 || low < 0) {
                throw new IOException("Not a hex value: " + text);
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }
}
