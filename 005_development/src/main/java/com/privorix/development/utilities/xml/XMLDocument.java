/*
 * Parses XML text or a file into a DOM kept in the doc field, then offers lookups over that DOM
 * and static helpers that print nodes or build tag strings. setDocument(File) reads the file into
 * a string and hands it to setDocument(String), which calls parseXML. Any failure is printed and
 * leaves doc as it was. The instance lookups reach doc through getDocument, so a document must be
 * set first. The static helpers work on any node passed in.
 */
package com.privorix.development.utilities.xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLDocument {

	/**
	 * Null until a parse succeeds; each later successful parse replaces it.
	 */
	private Document doc;

	public void setDocument(File file) {
		try {

			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			StringBuilder inputXML = new StringBuilder();
			String inputLine;

			// readLine drops line terminators, so each line gets its line break back.
			while ((inputLine = br.readLine()) != null) {
				inputXML.append(inputLine).append("\n");
			}
			fr.close();
			
			// File input takes the same parse path as string input, so both overloads share
			// parseXML's parser settings.
			setDocument(inputXML.toString());
		} catch (Exception t) {
			System.out.println(t.getMessage());
		}

	}

	public void setDocument(String xmlfeed) {

		try {
			doc = parseXML(xmlfeed);

		} catch (Exception t) {
			t.printStackTrace();
		}
	}

	public Document getDocument() {
		return doc;
	}

	/**
	 * Builds a new factory on every call. setFeature throws if the parser does not support a
	 * feature, and setDocument catches that like a parse error.
	 */
	public Document parseXML(String xmlfeed) throws Exception {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or load external DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();

		InputSource is = new InputSource(new StringReader(xmlfeed));
		return builder.parse(is);
	}

	/**
	 * Looks only at direct children of the root element and returns the first whose node name
	 * matches, or null.
	 */
	public Node getTag(String name) {
		NodeList list = getDocument().getDocumentElement().getChildNodes();
		int len = list.getLength();
		for (int i = 0; i < len; i++) {
			Node n = list.item(i);

			if (n.getNodeName().equals(name))
				return n;
		}
		return null;
	}
	
	public Node getTagByNameAttribute(String attributeValue) {
		return getTagByAttribute("name", attributeValue);
	}
	
	/**
	 * Like getTag, this checks only the root's direct children. It returns the first child that
	 * has the named attribute with exactly the given value, or null.
	 */
	public Node getTagByAttribute(String attributeName, String attributeValue) {
		NodeList list = getDocument().getDocumentElement().getChildNodes();
		int len = list.getLength();
		for (int i = 0; i < len; i++) {
			Node n = list.item(i);

			if (n.hasAttributes()) {
				int l = n.getAttributes().getLength();
				for (int a = 0; a < l; a++) {
					
					if (attributeName.equals(n.getAttributes().item(a).getNodeName()))
						if (attributeValue.equals(n.getAttributes().item(a).getNodeValue()))
							return n;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the value of the tag's first child, so <id>7</id> yields "7". A missing tag or an
	 * empty element throws a NullPointerException.
	 */
	public String getTagValue(String name) {
		Node ele = getTag(name);
		return ele.getChildNodes().item(0).getNodeValue();
	}

	public NodeList getTags(String name) {
		// Unlike getTag, this searches the whole tree in document order, including the root
		// element itself.
		NodeList nl = getDocument().getElementsByTagName(name);
		return nl;
	}

	public int getTagsSize(String tagName) {
		return getTags(tagName).getLength();
	}

	/**
	 * Takes the first matching descendant at any depth, or null if there is none.
	 */
	public static Node getTagFrom(Element input, String tagName) {
		return input.getElementsByTagName(tagName).item(0);
	}

	public static String getTagValueFrom(Node node) {
		return node.getChildNodes().item(0).getNodeValue();
	}
	
	/**
	 * The cast requires node to be an Element.
	 */
	public static String getTagValueFrom(Node node, String nameOfTag) {
		Node sel_tag = getTagFrom((Element) node, nameOfTag);
		return getTagValueFrom(sel_tag);
	}

	public static boolean hasChildren(Node ele) {
		return ele.hasChildNodes();
	}

	public static void print(Node ele) {
		System.out.println("Node: " + ele.getNodeName() + " type = " + ele.getNodeType() + " value1=["
				+ ele.getNodeValue() + "] value2=[" + ele.getChildNodes().item(0).getNodeValue() + "]");
		System.out.println("Atts: " + ele.hasAttributes() + " Childs: " + hasChildren(ele));
	}

	public static void printTagInfoFrom(Node node) {
		System.out.println("name=" + node.getNodeName());
		System.out.println("value=" + getTagValueFrom(node));
	}

	public static void traverse(Node n) {

		String nodename = n.getNodeName();
		String value = n.getNodeValue();

		System.out.println("Inner Node: " + nodename + " value=[" + value + "]");
		System.out.println("Attributres: " + n.hasAttributes());

		if (n.hasAttributes()) {
			int l = n.getAttributes().getLength();
			for (int i = 0; i < l; i++) {
				String name = n.getAttributes().item(i).getNodeName();
				String val = n.getAttributes().item(i).getNodeValue();
				System.out.println(name + " = " + val);
			}
		}

		if (n.hasChildNodes()) {
			System.out.println("Children are: ");
			NodeList nl = n.getChildNodes();

			int size = nl.getLength();
			for (int i = 0; i < size; i++) {
				System.out.println("Inner counter: " + i);
				traverse(nl.item(i));
			}
			System.out.println("Done.");
		}
	}

	public static void printNode(Node n) {
		printNode(n, "");
	}

	/**
	 * A blank msg is not printed. Children that pass simpleNode print as name=value. Others print
	 * their name in upper case through %S and recurse, so whitespace text nodes print as #TEXT.
	 */
	public static void printNode(Node n, String msg) {
		if (msg.trim().length() > 0) {
			System.out.println(msg);
		}

		NodeList l = n.getChildNodes();

		for (int i = 0; i < l.getLength(); i++) {

			Node node = l.item(i);

			if (simpleNode(node))
				System.out.printf("    %s=%s%n", node.getNodeName(), node.getChildNodes().item(0).getNodeValue());
			else {
				System.out.printf(" %S%n", node.getNodeName());
				printNode(node);
			}
		}

	}

	/**
	 * The length check runs first, so item(0) is read only when it exists. For example, <a>x</a>
	 * passes, while <a><b/></a> fails because b's node value is null.
	 */
	public static boolean simpleNode(Node node) {
		return node.getChildNodes().getLength() == 1 && null != node.getChildNodes().item(0).getNodeValue();
	}

	/**
	 * Attributes are inserted verbatim after a single space. For example, tagXML("a", "x",
	 * "id=\"1\"") gives <a id="1">x</a>, and an empty atts adds no space.
	 */
	public static String tagXML(String tagName, String content, String atts) {
		StringBuilder builder = new StringBuilder();
		builder.append("<").append(tagName);
		if (atts.length() > 0) {
			builder.append(" ").append(atts);
		}
		builder.append(">");
		builder.append(content);
		builder.append("</").append(tagName).append(">");
		return builder.toString();
	}
}
