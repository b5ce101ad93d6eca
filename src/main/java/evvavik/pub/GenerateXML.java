/*
 * Builds a two-level XML document from the static vData list and turns it into text. generate
 * creates a root element containing a single child, and each "name$value" entry becomes an element
 * inside that child. walk then appends the document, depth first, to the static xmlString.
 * getXmlString runs the whole sequence; the constructor clears xmlString first, so each call
 * starts from an empty string.
 */
package evvavik.pub;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class GenerateXML {

    /**
     * Each entry must contain a name and a non-empty value separated by $. An entry with nothing
     * after the $ leaves the second nextToken with no token to read, and anything after a second $
     * is ignored.
     */
    public static Vector<String> vData;
    private static String xmlString;
    Document doc;

    public GenerateXML() {
        setXmlString("");
    }

    /**
     * Generate the xml document from vData ("name$value" entries)
     */
    public void generate(String nodename, String perinfo) {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            System.out.println("Error " + e);
        }

        Element root = doc.createElement(nodename);
        root.appendChild(doc.createTextNode("\n"));

        Element subEle = doc.createElement(perinfo);

        for (int i = 0; i < vData.size(); i++) {
            String info = vData.elementAt(i);
            StringTokenizer st = new StringTokenizer(info, "$");

            String name = st.nextToken();
            String value = st.nextToken();
            // The literal text null is turned into an empty element.
            if (value.equals("null")) value = "";
            // A line break is added before and after each entry element, so two line breaks
            // separate neighbouring entries.
            subEle.appendChild(doc.createTextNode("\n"));

            Element ele = doc.createElement(name);
            ele.appendChild(doc.createTextNode(value));
            subEle.appendChild(ele);
            subEle.appendChild(doc.createTextNode("\n"));
        }
        root.appendChild(subEle);
        root.appendChild(doc.createTextNode("\n"));
        doc.appendChild(root);
    }


    /**
     * walk through the xml to generate string
     */
    private void walk(Node node) {
        int type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE:
                addXmlString("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\r\n");
                break;
            case Node.ELEMENT_NODE:
                addXmlString("<" + node.getNodeName());

                NamedNodeMap nnm = node.getAttributes();
                if (nnm != null) {
                    int len = nnm.getLength();
                    for (int i = 0; i < len; i++) {
                        Attr attr = (Attr) nnm.item(i);
                        addXmlString(" " + attr.getNodeName() + "=\"" + escape(attr.getNodeValue()) + "\"");
                    }
                }
                addXmlString(">");
                break;
            case Node.ENTITY_REFERENCE_NODE:
                addXmlString("&" + node.getNodeName() + ";");
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                addXmlString("<?" + node.getNodeName());
                String data = node.getNodeValue();
                if (data != null && data.length() > 0) {
                    addXmlString(" ");
                    addXmlString(data);
                }
                addXmlString("?>");
                break;
            case Node.TEXT_NODE:
                addXmlString(escape(node.getNodeValue()));
                break;
            case Node.CDATA_SECTION_NODE:
                addXmlString("<![CDATA[" + node.getNodeValue() + "]]>");
                break;
        }
        // Children are written between the opening and closing tags, so nested elements appear in
        // document order.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            walk(child);
        }
        if (type == Node.ELEMENT_NODE) {
            addXmlString("</" + node.getNodeName() + ">");
        }
    }

    /**
     * Escape XML special characters in text and attribute values
     */
    private static String escape(String str) {
        if (str == null) {
            return null;
        }
        // & is replaced first so that the entities added by the later replacements are not escaped
        // a second time.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Print the xml
     */
    public void print() {
        walk(doc);

    }

    /**
     * Generate xml 2 string
     */
    public static String getXmlString(String nodename, String perinfo) {
        GenerateXML gm = new GenerateXML();
        gm.generate(nodename, perinfo);
        gm.print();
        return xmlString;
    }

    public void setXmlString(String xmlStr) {
        GenerateXML.xmlString = xmlStr;
    }

    public void addXmlString(String str) {
        GenerateXML.xmlString += str;
    }

}
