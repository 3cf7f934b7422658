// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas;

import java.util.ArrayList;
import java.util.List;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;

/** Geometry helpers for what a canvas shows. */
public class TSViewportHelper {

    /** Returns the visible nodes and edges of the graph shown in the canvas. */
    public static List<TSGraphObject> buildGeometricFocusMembersInViewPort(TSBaseCanvasInterface canvas) {
        List<TSGraphObject> result = new ArrayList<>();
        TSEGraph graph = canvas.getGraph();
        for (TSENode node : graph.nodes()) {
            if (node.isVisible()) {
                result.add(node);
            }
        }
        for (TSEEdge edge : graph.edges()) {
            if (edge.isVisible()) {
                result.add(edge);
            }
        }
        return result;
    }

    /** Returns the bounds of the objects grown by the margin, or null for no objects. */
    public static TSConstRect findBoundingRectangle(List<TSGraphObject> objects, double margin) {
        TSConstRect bounds = null;
        for (TSGraphObject object : objects) {
            if (object instanceof TSEObject) {
                bounds = ((TSEObject) object).getBounds().union(bounds);
            }
        }
        if (bounds == null) {
            return null;
        }
        return new TSConstRect(bounds.getLeft() - margin, bounds.getBottom() - margin, bounds.getRight() + margin,
            bounds.getTop() + margin);
    }

    /** Returns the region of the edge and its labels. */
    public static TSConstRect getInvalidationRegion(TSBaseCanvasInterface canvas, TSEEdge edge) {
        TSConstRect region = edge.getBounds();
        for (TSEObject label : edge.labels()) {
            region = region.union(label.getBounds());
        }
        return region;
    }

    /** Returns the region of the node and, if asked, its labels. */
    public static TSConstRect getLabelContainerInvalidationRegion(TSBaseCanvasInterface canvas, TSENode node,
            boolean withLabels) {
        TSConstRect region = node.getBounds();
        if (withLabels) {
            for (TSEObject label : node.labels()) {
                region = region.union(label.getBounds());
            }
        }
        return region;
    }
}
