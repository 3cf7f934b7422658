// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.persistence;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes a drawing persistence as XML to a file or a writer: a drawingPersistence element (view,
 * layoutStyle) with a node element (type, label, x, y) per node place.
 */
public class TSDrawingPersistenceXMLWriter {

    public TSDrawingPersistenceXMLWriter(File file) throws FileNotFoundException {
        this(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
        this.closeWhenDone = true;
    }

    public TSDrawingPersistenceXMLWriter(Writer writer) {
        this.writer = writer;
    }

    public void setDrawingPersistence(TSDrawingPersistence drawingPersistence) {
        this.drawingPersistence = drawingPersistence;
    }

    public void write() {
        try {
            String viewName = drawingPersistence.getViewName() != null ? drawingPersistence.getViewName() : "";
            writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            writer.write("<drawingPersistence view=\"" + escape(viewName) + "\" layoutStyle=\""
                + drawingPersistence.getLayoutStyle() + "\">\n");
            for (TSDrawingPersistence.NodePosition position : drawingPersistence.getPositions()) {
                writer.write("  <node type=\"" + escape(position.type()) + "\" label=\"" + escape(position.label())
                    + "\" x=\"" + position.x() + "\" y=\"" + position.y() + "\"/>\n");
            }
            writer.write("</drawingPersistence>\n");
            writer.flush();
            if (closeWhenDone) {
                writer.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private final Writer writer;
    private boolean closeWhenDone;
    private TSDrawingPersistence drawingPersistence;
}
