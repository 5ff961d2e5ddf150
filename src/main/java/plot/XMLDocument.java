/*
 * Wraps a DOM Document that is either new and empty or parsed from a file by loadXML. XMLElement
 * wraps single elements for adding children, finding direct children and reading or writing
 * attributes. write serialises the whole tree with indentation. Failures surface as a null from
 * loadXML, a false from write, or an IllegalStateException when no parser can be configured.
 */
package plot;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A small XML tree over the JDK's DOM parser and writer.
 */
class XMLDocument {

    private final Document doc;

    XMLDocument() {
        doc = builder().newDocument();
    }

    private XMLDocument(Document doc) {
        this.doc = doc;
    }

    private static DocumentBuilder builder() {
        try {
            DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // With DefaultHandler, warnings and recoverable errors are ignored and fatal errors
            // are thrown, so parse problems reach callers as exceptions instead of being printed
            // by the parser.
            b.setErrorHandler(new DefaultHandler());
            return b;
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Adds the root element.
     */
    XMLElement addElement(String name) {
        // A DOM document takes one root only: a second call on the same document throws.
        return new XMLElement((Element) doc.appendChild(doc.createElement(name)));
    }

    /**
     * The root element when it has this name, else null.
     */
    XMLElement getElement(String name) {
        Element root = doc.getDocumentElement();
        // Only the root is checked; a deeper element with this name is not found.
        return root != null && root.getTagName().equals(name) ? new XMLElement(root) : null;
    }

    boolean write(File file) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(file));
            return true;
        } catch (Exception ex) {
            Globals.logError(true, "Could not write " + file + ": " + ex.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Null when the file cannot be read or is not XML.
     */
    static XMLDocument loadXML(File file) {
        try {
            // Read errors and malformed XML both end up as null.
            return new XMLDocument(builder().parse(file));
        } catch (Exception ex) {
            return null;
        }
    }

    static class XMLElement {

        private final Element element;

        private XMLElement(Element element) {
            this.element = element;
        }

        XMLElement addElement(String name) {
            // The child is created by the owner document, since DOM only appends nodes that belong
            // to the same document.
            return new XMLElement((Element) element.appendChild(element.getOwnerDocument().createElement(name)));
        }

        /**
         * Adds a copy of an element, which may belong to another document.
         */
        XMLElement addElement(XMLElement child) {
            // importNode makes a deep copy owned by this document, so the passed element stays
            // where it was.
            return new XMLElement((Element) element.appendChild(element.getOwnerDocument().importNode(child.element, true)));
        }

        /**
         * The first child element with this name, or null.
         */
        XMLElement getElement(String name) {
            ArrayList<XMLElement> items = getElements(name);
            return items.isEmpty() ? null : items.get(0);
        }

        ArrayList<XMLElement> getElements(String name) {
            ArrayList<XMLElement> items = new ArrayList<>();
            // Only direct children are scanned, in document order; text and comment nodes are
            // skipped.
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                    items.add(new XMLElement((Element) n));
                }
            }
            return items;
        }

        String getAttribute(String name) {
            // DOM gives an empty string, not null, for a missing attribute.
            return element.getAttribute(name);
        }

        void setAttribute(String name, String value) {
            element.setAttribute(name, value);
        }
    }
}
