/*
 * Converts an XML data set into TelegramHeader objects, one for each non-empty Structure under the
 * body element. parseStructures normalises whitespace, parseXml builds the DOM, parseStructure
 * fills a header from the Structure's children, and parseFields writes the nested Structure's
 * fields into that same header. Several children share an element name, so many fields are chosen
 * by child position as well as by name. Value strings go through HexUtil.parseHexInt or
 * DlmsDateUtils.parseTime, except the identification number, which is kept as text.
 */
package dlms.xml;

import app.smartmeter.dlms.DlmsDateUtils;
import app.smartmeter.dlms.HexUtil;
import smartmeter.TelegramHeader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class XmlStructureParser {
    /**
     * Walks the header Structure's children in order. OctetString, Structure and LongUnsigned are
     * matched at any index, so a repeat overwrites the earlier value. Unsigned and Enum are
     * matched only at fixed indices 3 to 7, because the same type names occur at several of them.
     * Example: an Unsigned at index 5 sets rssi, one at index 6 sets the telegram status, and one
     * at index 4 matches nothing and is skipped. The indices count every child node, so whitespace
     * text nodes must be gone before parsing.
     */
    private static TelegramHeader parseStructure(NodeList nodeList) {
        TelegramHeader telegramHeader = new TelegramHeader();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            String nodeName = node.getNodeName();
            if (nodeName.equals("OctetString")) {
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setDateTime(DlmsDateUtils.parseTime(namedItem.getNodeValue()));
            } else if (nodeName.equals("Structure")) {
                // The nested Structure's fields land on the same header object.
                parseFields(telegramHeader, node);
            } else if (nodeName.equals("LongUnsigned")) {
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setIdentification(HexUtil.parseHexInt(namedItem.getNodeValue()));
            } else if (nodeName.equals("Unsigned") && i == 3) {
//Status indicator
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setStatus(HexUtil.parseHexInt(namedItem.getNodeValue()));
            } else if (nodeName.equals("Enum") && i == 4) {
//Accessibility Indicator
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setAccessibility(HexUtil.parseHexInt(namedItem.getNodeValue()));
            } else if (nodeName.equals("Unsigned") && i == 5) {
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setRssi(HexUtil.parseHexInt(namedItem.getNodeValue()));
            } else if (nodeName.equals("Unsigned") && i == 6) {
//Telegram status / incidents
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setTelegramStatus(HexUtil.parseHexInt(namedItem.getNodeValue()));
            } else if (nodeName.equals("Enum") && i == 7) {
                Node namedItem = node.getAttributes().getNamedItem("Value");
                telegramHeader.setMode(HexUtil.parseHexInt(namedItem.getNodeValue()));
            }
        }
        return telegramHeader;
    }

    /**
     * Reads the manufacturer id and identification number by name, and the version and device type
     * by index 2 and 3 within the nested Structure. The identification number is stored as the raw
     * Value string, so parseStructures can compare it as text.
     */
    private static void parseFields(TelegramHeader telegramHeader, Node structure) {
        if (structure.getNodeName().equals("Structure")) {
            if (structure.hasChildNodes()) {
                NodeList nodeList = structure.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    String nodeName = node.getNodeName();
                    if (nodeName.equals("LongUnsigned")) {
//manufacturer id
                        Node namedItem = node.getAttributes().getNamedItem("Value");
                        telegramHeader.setManufacturerId(HexUtil.parseHexInt(namedItem.getNodeValue()));
                    } else if (nodeName.equals("DoubleLongUnsigned")) {
//Identification number
                        Node namedItem = node.getAttributes().getNamedItem("Value");
                        telegramHeader.setIdentificationNumber(namedItem.getNodeValue());
                    } else if (nodeName.equals("Unsigned") && i == 2) {
//version-id
                        Node namedItem = node.getAttributes().getNamedItem("Value");
                        telegramHeader.setVersionId(HexUtil.parseHexInt(namedItem.getNodeValue()));
                    } else if (nodeName.equals("Unsigned") && i == 3) {
//device-type
                        Node namedItem = node.getAttributes().getNamedItem("Value");
                        telegramHeader.setDeviceType(HexUtil.parseHexInt(namedItem.getNodeValue()));
                    }
                }
            }
        }
    }

    /**
     * Parses the given text unchanged, so callers strip whitespace first. The doctype feature is
     * tried and skipped when unsupported, as in ResponseParser.
     */
    private static Document parseXml(String xml)
            throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setValidating(false);
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser implementation
        }
        DocumentBuilder builder = dbf.newDocumentBuilder();
        InputStream inputStream = new ByteArrayInputStream(xml.getBytes());
        return builder.parse(inputStream);
    }

    public static ArrayList parseStructures(String xml)
            throws IOException, ParserConfigurationException, SAXException {
        // Removes line breaks and the spaces before each tag so that the child indices in
        // parseStructure and parseFields count elements only; for example, "<A>\n <B/>" becomes
        // "<A><B/>".
        xml = xml.replace("\r\n", "");
        xml = xml.replace("\n", "");
        xml = xml.trim().replaceAll("( *)<", "<");
        ArrayList<TelegramHeader> result = new ArrayList<>();
        Document doc = parseXml(xml);
        if (doc.hasChildNodes()) {
            Node dataSet = doc.getChildNodes().item(0);
            NodeList nodeList = dataSet.getChildNodes().item(0).getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeName().equals("Structure")) {
                    if (node.hasChildNodes()) {
                        TelegramHeader telegramHeader = parseStructure(node.getChildNodes());
                        // Headers whose identification number equals HexUtil.padLeft("", 8) are
                        // dropped. If the getter returns null because no DoubleLongUnsigned was
                        // read, equals is false and the header is kept.
                        if (!HexUtil.padLeft("", 8).equals(telegramHeader.getIdentificationNumber())) {
                            result.add(telegramHeader);
                        }
                    }
                }
            }
        }
        // Callers see a raw ArrayList, but it holds only TelegramHeader objects, in document
        // order.
        return result;
    }
}
