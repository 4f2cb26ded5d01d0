/*
 * Wraps one DOM element for simple lookups. The constructors either parse XML from a stream, bytes
 * or a string and keep the document root, or wrap an existing element. The find methods search all
 * descendants by tag name, not only direct children, and wrap each hit as a new XmlElement.
 * getText joins the element's text content.
 */
package com.garreno.teltalio.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlElement {

	private Element element;

	/**
	 * Checks if the supplied node matches the supplied query parameters
	 * 
	 * @param node
	 * @param elementName
	 * @param attrName
	 * @param attrVal
	 * @return XmlElement if the node matches, <code>null</code> otherwise
	 */
	private static XmlElement matchElement(Node node, String elementName, String attrName, String attrVal) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element el = (Element) node;
			if ((elementName == null || elementName.equals(el.getTagName())) //
						&& (attrName == null || el.hasAttribute(attrName)) //
						&& (attrVal == null || attrVal.equals(el.getAttribute(attrName)))) {
				return new XmlElement(el);
			}
		}
		return null;
	}

	/**
	 * Returns all child nodes of <code>elements</code> that match the tag name
	 * and/or attribute name and/or attribute value, if these parameters are not
	 * <code>null</code>
	 * 
	 * @param elements
	 * @param elementName
	 * @param attrName
	 * @param attrVal
	 * @return List containing all matching XmlElements
	 */
	private static List matchElements(NodeList elements, String elementName, String attrName, String attrVal) {
		List ec = new ArrayList();
		for (int i = 0; i < elements.getLength(); i++) {
			XmlElement ele = matchElement(elements.item(i), elementName, attrName, attrVal);
			if (ele != null)
				ec.add(ele);
		}
		return ec;
	}

	private String getNodeText(Node n) {
		String text = "";

		switch (n.getNodeType()) {
		case Node.CDATA_SECTION_NODE:
			text = n.getNodeValue();
			break;
		case Node.TEXT_NODE:
			text = n.getNodeValue();
			if (text != null)
				text = text.trim();
			break;
		}
		return (text != null) ? text : "";
	}

	public XmlElement(InputStream documentXml) throws SAXException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();
			Document doc = dbuilder.parse(documentXml);
			this.element = doc.getDocumentElement();
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
			// I/O failures surface as SAXException, so callers handle a single exception type.
			throw new SAXException(e);
		}
	}

	public XmlElement(byte[] documentXml) throws SAXException {
		this(new ByteArrayInputStream(documentXml));
	}

	public XmlElement(String documentXml) throws SAXException {
		// The string is encoded with the platform default charset before parsing.
		this(documentXml.getBytes());
	}

	public XmlElement(Element element) {
		this.element = element;
	}

	public XmlElement findChild(String elementName) {

		// getElementsByTagName returns descendants in document order, so the first hit may be
		// nested deeper than a later direct child; "*" matches any tag.
		NodeList elements = element.getElementsByTagName(elementName);

		if (elements != null && elements.getLength() > 0) {
			return new XmlElement((Element) elements.item(0));
		} else
			return null;
	}

	public List findChildren(String elementName) {
		return findChildrenByAttr(elementName, null, null);
	}

	public List findChildrenByAttr(String elementName, String attrName, String attrVal) {
		// Tag filtering is already done by getElementsByTagName, so null is passed as the tag to
		// matchElements. A null attrName and attrVal accept every element.
		return matchElements(element.getElementsByTagName(elementName), null, attrName, attrVal);
	}

	public String getText() {
		NodeList nodes = element.getChildNodes();
		// A sole child returns its raw value untrimmed, which is null when that child is an
		// element.
		if (nodes.getLength() == 1)
			return nodes.item(0).getNodeValue();
		
		StringBuffer b = new StringBuffer();
		// Otherwise text nodes are trimmed, CDATA is kept as is and other nodes add nothing, e.g.
		// <a> x <![CDATA[ y ]]></a> gives "x y ".
		for (int i = 0; i < nodes.getLength(); i++)
			b.append(this.getNodeText(nodes.item(i)));
		
		return b.toString();
		
	}

}
