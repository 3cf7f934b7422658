// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.persistence;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a drawing persistence written by TSDrawingPersistenceXMLWriter: the view name, the layout
 * style and the node places.
 */
public class TSDrawingPersistenceXMLReader {

    public TSDrawingPersistenceXMLReader(File file) {
        this.file = file;
    }

    public void setDrawingPersistence(TSDrawingPersistence drawingPersistence) {
        this.drawingPersistence = drawingPersistence;
    }

    /** Reads the file into the drawing persistence; fails if it is not a drawing persistence. */
    public void read() throws IOException {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            if (!"drawingPersistence".equals(root.getTagName())) {
                throw new IOException(file + " is not a drawing persistence file");
            }
            drawingPersistence.setViewName(root.getAttribute("view"));
            drawingPersistence.setLayoutStyle(root.hasAttribute("layoutStyle") ? Integer.parseInt(root.getAttribute("layoutStyle")) : 0);
            drawingPersistence.getPositions().clear();
            NodeList nodes = root.getElementsByTagName("node");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element node = (Element) nodes.item(i);
                drawingPersistence.getPositions().add(new TSDrawingPersistence.NodePosition(node.getAttribute("type"),
                    node.getAttribute("label"), Double.parseDouble(node.getAttribute("x")), Double.parseDouble(node.getAttribute("y"))));
            }
        } catch (ParserConfigurationException | SAXException | NumberFormatException e) {
            throw new IOException("Cannot read " + file, e);
        }
    }

    private final File file;
    private TSDrawingPersistence drawingPersistence;
}
