// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.util.preference.TSPreferenceData;

/** Writes the nodes and edges of a drawing with their geometry as XML. */
public class TSEVisualizationXMLWriter {

    private final PrintWriter out;
    private TSEGraphManager graphManager;
    private TSPreferenceData preferenceData;
    private TSServiceInputDataInterface serviceInputData;
    private boolean printExceptions = true;

    public TSEVisualizationXMLWriter(File file) throws FileNotFoundException {
        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8));
    }

    public void setGraphManager(TSEGraphManager graphManager) {
        this.graphManager = graphManager;
    }

    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public void setServiceInputData(TSServiceInputDataInterface serviceInputData) {
        this.serviceInputData = serviceInputData;
    }

    public void setPrintExceptions(boolean printExceptions) {
        this.printExceptions = printExceptions;
    }

    /** Writes the drawing and closes the file. */
    public void write() {
        try {
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<drawing>");
            if (graphManager != null) {
                writeGraph(graphManager.getMainDisplayGraph());
                for (TSEEdge edge : graphManager.intergraphEdges()) {
                    writeEdge(edge);
                }
            }
            out.println("</drawing>");
        } finally {
            out.close();
            if (out.checkError() && printExceptions) {
                System.err.println("Error writing the drawing");
            }
        }
    }

    private void writeGraph(TSEGraph graph) {
        for (TSENode node : graph.nodes()) {
            out.printf("  <node id=\"%d\" name=\"%s\" x=\"%s\" y=\"%s\" width=\"%s\" height=\"%s\"/>%n",
                System.identityHashCode(node), escape(node.getText()), node.getCenterX(), node.getCenterY(),
                node.getWidth(), node.getHeight());
            if (node.getChildGraph() != null) {
                writeGraph(node.getChildGraph());
            }
        }
        for (TSEEdge edge : graph.edges()) {
            writeEdge(edge);
        }
    }

    private void writeEdge(TSEEdge edge) {
        out.printf("  <edge source=\"%d\" target=\"%d\"/>%n", System.identityHashCode(edge.getSourceNode()),
            System.identityHashCode(edge.getTargetNode()));
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
