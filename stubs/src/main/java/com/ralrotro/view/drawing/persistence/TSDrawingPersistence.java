// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.persistence;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.mapping.TSModelToDrawingMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved state of a drawing view: the name of the view, its layout style and where its nodes
 * are, each by the type of its element and its label. Made from a view, it holds the view's
 * current state; a reader replaces that with a saved one, which applyToDrawingView puts back.
 */
public class TSDrawingPersistence {

    /** The place of the node of an element of the type with the label. */
    record NodePosition(String type, String label, double x, double y) {
    }

    public TSDrawingPersistence(TSModelDrawingView drawingView) {
        this.drawingView = drawingView;
        this.viewName = drawingView.getViewDefinition() != null ? drawingView.getViewDefinition().getName() : null;
        this.layoutStyle = drawingView.getGraphManager().getUserLayoutStyle();
        for (TSENode node : nodes()) {
            TSAttributedObject element = drawingView.getMapper().getAttributedObject(node);
            if (element instanceof TSModelElement && node.getText() != null) {
                positions.add(new NodePosition(((TSModelElement) element).getTypeName(), node.getText(), node.getCenterX(),
                    node.getCenterY()));
            }
        }
    }

    String getViewName() {
        return viewName;
    }

    void setViewName(String viewName) {
        this.viewName = viewName;
    }

    int getLayoutStyle() {
        return layoutStyle;
    }

    void setLayoutStyle(int layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    /** The node places (modifiable; a reader refills it). */
    List<NodePosition> getPositions() {
        return positions;
    }

    /**
     * Puts each node whose element type and label have a saved place there (the others stay; a
     * node moves the nodes of its child graph along, so these are placed after it),
     * restores the layout style and fits the drawing in the canvas.
     */
    public void applyToDrawingView() {
        TSEGraph graph = drawingView.getGraphManager().getRootGraph();
        for (TSENode node : nodes()) {
            TSAttributedObject element = drawingView.getMapper().getAttributedObject(node);
            for (NodePosition position : positions) {
                if (element instanceof TSModelElement && position.type().equals(((TSModelElement) element).getTypeName())
                        && position.label().equals(node.getText())) {
                    node.setCenter(position.x(), position.y());
                }
            }
        }
        TSModelToDrawingMapper.arrangeConnectors(graph);
        if (layoutStyle != 0) {
            drawingView.getGraphManager().setUserLayoutStyle(layoutStyle);
        }
        TSViewportCanvas canvas = drawingView.getCanvas();
        if (canvas != null) {
            canvas.fitInCanvas(true);
        }
    }

    /** The nodes of the root graph and of the child graphs, each graph's after those of its parent. */
    private List<TSENode> nodes() {
        List<TSEGraph> graphs = new ArrayList<>();
        TSNestingManager.buildAllNestedGraphList(drawingView.getGraphManager().getRootGraph(), graphs, false);
        List<TSENode> nodes = new ArrayList<>();
        graphs.forEach(graph -> nodes.addAll(graph.nodes()));
        return nodes;
    }

    private final TSModelDrawingView drawingView;
    private String viewName;
    private int layoutStyle;
    private final List<NodePosition> positions = new ArrayList<>();
}
