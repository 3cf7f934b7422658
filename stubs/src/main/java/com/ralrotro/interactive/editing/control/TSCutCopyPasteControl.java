// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.service.TSServiceInputData;

import java.io.IOException;

/**
 * Holds the clipboard graph for cut, copy and paste. The demo node, edge and connector are the
 * first ones of the clipboard graph; they show where a pasted object would go.
 */
public class TSCutCopyPasteControl {

    private TSEGraphManager clipboardGraphManager;

    /** Makes the clipboard graph manager available. */
    public void fetchClipboardGraphManager(TSServiceInputData inputData) throws IOException {
        if (clipboardGraphManager == null) {
            clipboardGraphManager = new TSEGraphManager();
        }
    }

    public TSEGraph getClipboardGraph() {
        return clipboardGraphManager != null ? clipboardGraphManager.getMainDisplayGraph() : null;
    }

    public TSENode getDemoNode() {
        TSEGraph graph = getClipboardGraph();
        return graph != null && !graph.nodes().isEmpty() ? graph.nodes().get(0) : null;
    }

    public TSEEdge getDemoEdge() {
        TSEGraph graph = getClipboardGraph();
        return graph != null && !graph.edges().isEmpty() ? graph.edges().get(0) : null;
    }

    public TSEConnector getDemoConnector() {
        TSENode node = getDemoNode();
        return node != null && !node.connectors().isEmpty() ? node.connectors().get(0) : null;
    }

    /** The center of the clipboard graph, or of its demo edge, node or connector. */
    public TSPoint getCenterOfClipboardGraph(boolean graph, boolean edge, boolean node, boolean connector) {
        TSConstRect bounds = null;
        if (graph && getClipboardGraph() != null) {
            bounds = getClipboardGraph().getFrameBounds();
        } else if (edge && getDemoEdge() != null) {
            bounds = getDemoEdge().getBounds();
        } else if (node && getDemoNode() != null) {
            bounds = getDemoNode().getBounds();
        } else if (connector && getDemoConnector() != null) {
            bounds = getDemoConnector().getBounds();
        }
        return bounds != null ? new TSPoint(bounds.getCenterX(), bounds.getCenterY()) : new TSPoint();
    }
}
