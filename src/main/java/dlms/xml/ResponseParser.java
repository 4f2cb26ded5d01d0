/*
 * Turns an XML response into CosemObject records held by the parser. parse strips line breaks and
 * indentation, builds a DOM, and hands each non-empty Structure under the body element to
 * parseRecord. parseRecord reads the class id, the logical name and a nested attribute Structure,
 * and parseArray and parseAttribute turn that nested part into ObjectAttribute entries. toText
 * lists the collected logical names.
 */
package dlms.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Collects one CosemObject for each top-level Structure. Results accumulate across calls to
 * parse.
 */
public class ResponseParser {

    /**
     * Kept in document order, one parse call after another.
     */
    private final ArrayList<CosemObject> records = new ArrayList<CosemObject>();

    /**
     * Reads the first child of the given Structure and continues only if it is an Array. Every
     * child of every Structure inside that Array becomes one ObjectAttribute, including children
     * that are neither Integer nor Enum, which yield an entry with both fields unset. Example: an
     * Array of two Structures, each holding Integer then Enum, gives four entries that are
     * alternately attribute-only and access-only. Any other first child gives an empty list.
     */
    private List parseArray(Node array) {
        List result = new ArrayList();
        // parseRecord calls this only after hasChildNodes, so item(0) exists.
        Node node = array.getChildNodes().item(0);
        if (node.getNodeName().equals("Array")) {
            if (node.hasChildNodes()) {
                NodeList nodes = node.getChildNodes();
                for (int i = 0; i < nodes.getLength(); i++) {
                    Node childNode = nodes.item(i);
                    if (childNode != null) {
                        if (childNode.getNodeName().equals("Structure")) {
                            if (childNode.hasChildNodes()) {
                                for (int z = 0; z < childNode.getChildNodes().getLength(); z++) {
                                    result.add(parseAttribute(childNode.getChildNodes().item(z)));
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * An Integer's Value goes to attribute and an Enum's Value goes to access, each kept as the
     * written string.
     */
    private ObjectAttribute parseAttribute(Node node) {
        ObjectAttribute attribute = new ObjectAttribute();

        String nodeName = node.getNodeName();
        if (nodeName.equals("Integer")) {
            attribute.setAttribute(node.getAttributes().getNamedItem("Value").getNodeValue());
        } else if (nodeName.equals("Enum")) {
            attribute.setAccess(node.getAttributes().getNamedItem("Value").getNodeValue());
        }

        return attribute;
    }

    /**
     * Matches the record's direct children by element name, not by position, so if a name repeats,
     * the later element's value overwrites the earlier one.
     */
    private CosemObject parseRecord(Node structure) {
        CosemObject record = new CosemObject();
        NodeList nodeList = structure.getChildNodes();

        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node != null) {
                String nodeName = node.getNodeName();
                if (nodeName != null) {
                    if (nodeName.equals("LongUnsigned")) {
//class id
                        Node namedItem = node.getAttributes().getNamedItem("Value");
                        record.setClassId(namedItem.getNodeValue());
                    } else if (nodeName.equals("OctetString")) {
//logical name
                        Node namedItem = node.getAttributes().getNamedItem("Value");
                        record.setLogicalName(namedItem.getNodeValue());
                    } else if (nodeName.equals("Structure")) {
                        if (node.hasChildNodes()) {
//attributes
                            record.setAttributes(parseArray(node));
                        }
                    }
                }
            }
        }
        return record;
    }

    /**
     * Each record adds its logical name and a newline, so records named a and b give "a\nb\n". A
     * record without a logical name shows as the text null, and no records give an empty string.
     */
    public String toText() {
        StringBuilder builder = new StringBuilder();
        for (CosemObject record : records) {
            builder.append(record.getLogicalName());
            builder.append("\n");
        }
        return builder.toString();
    }

    public void parse(String xml) throws IOException, SAXException, ParserConfigurationException {
        // Line breaks and the spaces before each tag are removed so that no whitespace text nodes
        // sit between elements, because the code below takes item(0) as the first element.
        // Example: "<A>\n  <B/>" becomes "<A><B/>". Tabs are not removed.
        xml = xml.replace("\r\n", "");
        xml = xml.replace("\n", "");
        xml = xml.trim().replaceAll("( *)<", "<");

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // This setting only takes effect when the parser validates against a grammar, and
        // validation is off here, so the string stripping above is what removes the whitespace.
        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setValidating(false);
        try {
            // With this feature on, any DOCTYPE makes parsing fail. A parser that does not know
            // the feature throws here, and parsing continues without it.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser implementation
        }

        DocumentBuilder builder = null;

        try {
            builder = dbf.newDocumentBuilder();

            // getBytes encodes with the platform default charset.
            InputStream inputStream = new ByteArrayInputStream(xml.getBytes());

            // Parse errors reach the caller. Records added by earlier calls stay.
            Document doc = builder.parse(inputStream);
            if (doc.hasChildNodes()) {
                // The document's first child is taken as the root, and the root's first child as
                // the body whose children are scanned.
                Node dataSet = doc.getChildNodes().item(0);
                NodeList responseBodyChildNodes = dataSet.getChildNodes().item(0).getChildNodes();
                for (int i = 0; i < responseBodyChildNodes.getLength(); i++) {
                    Node node = responseBodyChildNodes.item(i);
                    if (node.getNodeName().equals("Structure")) {
                        if (node.hasChildNodes()) {
                            records.add(parseRecord(node));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (SAXException e) {
            throw e;
        } catch (ParserConfigurationException e) {
            throw e;
        }
    }
}
