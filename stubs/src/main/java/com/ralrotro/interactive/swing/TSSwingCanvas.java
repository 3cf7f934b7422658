// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.TSSetCursorRunnable;
import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.events.TSEventManager;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeDecorationLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.swimlane.TSESwimlane;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.TSSecondaryPanelPlacementType;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.TSCommandListener;
import com.ralrotro.interactive.command.TSCommandManager;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.overview.TSOverviewPanel;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;
import com.ralrotro.interactive.tool.TSToolManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * The interactive Swing canvas: the viewport canvas plus a tool manager, a hit tester, selection,
 * a grid, an optional overview panel in one of its corners, a command manager and the clipboard
 * of the paste tool (ctrl C copies the selected nodes into it). It listens to the commands of the
 * model and repaints after each.
 */
public class TSSwingCanvas extends TSViewportCanvas implements TSSwingCanvasInterface, TSCommandListener {

    private static final long serialVersionUID = 1L;

    private final TSToolManager toolManager = new TSToolManager(this);
    private final TSHitTestingInterface hitTester = new HitTester();
    private final Grid grid = new Grid(10.0);
    private TSCommandManager commandManager;
    private TSCutCopyPasteControl cutCopyPasteControl;
    private TSOverviewPanel overviewPanel;
    private Image doubleBuffer;
    private final List<TSSwingCanvas> overviews = new ArrayList<TSSwingCanvas>();

    /** A canvas; ctrl C copies the selected nodes, with the edges between them, for the paste tool. */
    public TSSwingCanvas() {
        setLayout(null);
        registerKeyboardAction(event -> getCutCopyPasteControl().copy(getGraphManager().selectedNodes()),
            KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), WHEN_IN_FOCUSED_WINDOW);
    }

    // ---- tools, commands, services

    @Override
    public TSToolManager getToolManager() {
        return toolManager;
    }

    @Override
    public TSHitTestingInterface getHitTester() {
        return hitTester;
    }

    /** Same as getHitTester. */
    public TSHitTestingInterface getHitTesting() {
        return hitTester;
    }

    public Grid getGrid() {
        return grid;
    }

    public TSCommandManager getCommandManager() {
        if (commandManager == null) {
            commandManager = newCommandManager(getGraphManager().getEventManager());
        }
        return commandManager;
    }

    public void setCommandManager(TSCommandManager commandManager) {
        this.commandManager = commandManager;
    }

    protected TSCommandManager newCommandManager(TSEventManager eventManager) {
        return new TSCommandManager(eventManager);
    }

    public TSCutCopyPasteControl getCutCopyPasteControl() {
        if (cutCopyPasteControl == null) {
            cutCopyPasteControl = new TSCutCopyPasteControl();
        }
        return cutCopyPasteControl;
    }

    /** A command was done, undone or redone: the drawing may have changed. The result is not used. */
    @Override
    public int listen(TSCommandInterface command) {
        repaint();
        return 0;
    }

    // ---- painting and viewport

    /** Paints the graph, then the feedback of the active tool; the overviews of this canvas repaint too. */
    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // the overviews show what this canvas shows: they follow each repaint
        for (TSSwingCanvas overview : overviews) {
            if (overview.isShowing()) {
                overview.repaint();
            }
        }
        if (getToolManager().getActiveTool() instanceof TSEWindowInputTool) {
            TSEGraphics toolGraphics = new TSEGraphics((Graphics2D) graphics.create(), getTransform());
            try {
                ((TSEWindowInputTool) getToolManager().getActiveTool()).paint(toolGraphics);
            } finally {
                toolGraphics.dispose();
            }
        }
    }

    @Override
    public void fastRepaint() {
        repaint();
    }

    /** The canvas has no scroll bars; nothing to update. */
    @Override
    public void updateScrollBarValues() {
    }

    @Override
    public void fitInCanvasInteractive() {
        fitInCanvas(true);
    }

    @Override
    public void zoomToRectInCanvas(TSConstRect rect) {
        fitRectInCanvas(rect, true);
    }

    @Override
    public void setZoomLevelInteractive(double zoomLevel) {
        setZoomLevel(zoomLevel);
    }

    /** Scrolls the view by the given device distance. */
    public void scrollBy(int dx, int dy, boolean redraw) {
        getTransform().moveWorldBy(dx / getZoomLevel(), -dy / getZoomLevel());
        if (redraw) {
            repaint();
        }
    }

    /** Selected objects do not blink in this canvas. */
    public void enableBlinking(boolean enable, int interval) {
    }

    /** Sets the image used as off-screen buffer; Swing double buffering is used in any case. */
    public void setDoubleBuffer(Image doubleBuffer) {
        this.doubleBuffer = doubleBuffer;
    }

    // ---- cursors

    /** Sets the cursor through the runnable of newSetCursorRunnable, on the event thread. */
    @Override
    public void setCursorOnInnerCanvas(Cursor cursor) {
        Runnable runnable = newSetCursorRunnable(cursor);
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }

    @Override
    public Cursor showWaitCursorOnInnerCanvas() {
        Cursor oldCursor = getCursorOnInnerCanvas();
        setCursorOnInnerCanvas(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        return oldCursor;
    }

    protected Runnable newSetCursorRunnable(Cursor cursor) {
        return new TSSetCursorRunnable<Cursor>(cursor) {
            @Override
            protected Cursor getCanvasCursor() {
                return getCursorOnInnerCanvas();
            }

            @Override
            public void changeCursorImpl(Cursor newCursor) {
                getInnerCanvas().setAwtCursor(newCursor);
            }
        };
    }

    // ---- overview

    /** Creates the overview panel in the corner given by the placement, or shows it again. */
    public void createOrShowOverviewPanel(int width, int height, boolean closable, TSSecondaryPanelPlacementType placement) {
        if (overviewPanel == null) {
            overviewPanel = newOverviewPanel(width, height, closable, placement);
            add(overviewPanel);
        }
        overviewPanel.setVisible(true);
        revalidate();
        doLayout();
        repaint();
    }

    protected TSOverviewPanel newOverviewPanel(int width, int height, boolean closable, TSSecondaryPanelPlacementType placement) {
        return new TSOverviewPanel(this, width, height, closable, placement);
    }

    public TSOverviewPanel getOverviewPanel() {
        return overviewPanel;
    }

    /** Makes the overview repaint whenever this canvas does (until removed). */
    public void addOverview(TSSwingCanvas overview) {
        overviews.add(overview);
    }

    public void removeOverview(TSSwingCanvas overview) {
        overviews.remove(overview);
    }

    /** Puts the overview panel into its corner. */
    @Override
    public void doLayout() {
        if (overviewPanel != null) {
            Dimension size = overviewPanel.getPreferredSize();
            TSSecondaryPanelPlacementType placement = overviewPanel.getPlacement();
            boolean left = placement == TSSecondaryPanelPlacementType.TOP_LEFT || placement == TSSecondaryPanelPlacementType.BOTTOM_LEFT;
            boolean top = placement == TSSecondaryPanelPlacementType.TOP_LEFT || placement == TSSecondaryPanelPlacementType.TOP_RIGHT;
            overviewPanel.setBounds(left ? 0 : getWidth() - size.width, top ? 0 : getHeight() - size.height, size.width, size.height);
        }
    }

    // ---- selection

    /** All objects of the graph and of the child graphs of expanded nodes, and the edges between them. */
    private List<TSEObject> allObjects() {
        List<TSEObject> objects = new ArrayList<TSEObject>();
        if (getGraph() != null) {
            collect(getGraph(), objects);
            for (TSEEdge edge : shownIntergraphEdges()) {
                objects.add(edge);
                objects.addAll(edge.labels());
            }
        }
        return objects;
    }

    /** The edges between graphs whose ends are both shown, at different nodes, on this canvas. */
    private List<TSEEdge> shownIntergraphEdges() {
        List<TSEEdge> edges = new ArrayList<TSEEdge>();
        List<TSEObject> shown = new ArrayList<TSEObject>();
        collect(getGraph(), shown);
        for (TSEEdge edge : getGraphManager().intergraphEdges()) {
            TSENode source = TSEEdge.shownNode(edge.getSourceNode());
            TSENode target = TSEEdge.shownNode(edge.getTargetNode());
            if (source != target && shown.contains(source) && shown.contains(target)) {
                edges.add(edge);
            }
        }
        return edges;
    }

    private static void collect(TSEGraph graph, List<TSEObject> objects) {
        for (TSENode node : graph.nodes()) {
            objects.add(node);
            objects.addAll(node.labels());
            for (TSEConnector connector : node.connectors()) {
                objects.add(connector);
                objects.addAll(connector.labels());
            }
            if (node.isExpanded() && node.getChildGraph() != null) {
                collect(node.getChildGraph(), objects);
            }
        }
        for (TSEEdge edge : graph.edges()) {
            objects.add(edge);
            objects.addAll(edge.labels());
        }
    }

    private void select(Class<?> type, boolean redraw) {
        for (TSEObject object : allObjects()) {
            if (type.isInstance(object)) {
                object.setSelected(true);
            }
        }
        selectionChanged(redraw);
    }

    /** Tells the graph manager's selection listeners about a change and repaints if asked. */
    private void selectionChanged(boolean redraw) {
        getGraphManager().fireSelectionChanged();
        if (redraw) {
            repaint();
        }
    }

    @Override
    public void selectAll(boolean redraw) {
        select(TSEObject.class, redraw);
    }

    @Override
    public void selectAllNodes(boolean redraw) {
        select(TSENode.class, redraw);
    }

    @Override
    public void selectAllEdges(boolean redraw) {
        select(TSEEdge.class, redraw);
    }

    @Override
    public void selectAllConnectors(boolean redraw) {
        select(TSEConnector.class, redraw);
    }

    @Override
    public void selectAllNodeLabels(boolean redraw) {
        select(TSENodeLabel.class, redraw);
    }

    @Override
    public void selectAllEdgeLabels(boolean redraw) {
        select(TSEEdgeLabel.class, redraw);
    }

    @Override
    public void selectAllConnectorLabels(boolean redraw) {
        select(TSEConnectorLabel.class, redraw);
    }

    @Override
    public void deselectAll(boolean redraw) {
        for (TSEObject object : allObjects()) {
            object.setSelected(false);
        }
        selectionChanged(redraw);
    }

    @Override
    public void selectGroup(List<TSGraphObject> objects, boolean redraw) {
        for (TSGraphObject object : objects) {
            if (object instanceof TSEObject) {
                ((TSEObject) object).setSelected(true);
            }
        }
        selectionChanged(redraw);
    }

    @Override
    public void toggleGroupSelection(List<TSGraphObject> objects, boolean redraw) {
        for (TSGraphObject object : objects) {
            if (object instanceof TSEObject) {
                ((TSEObject) object).setSelected(!((TSEObject) object).isSelected());
            }
        }
        selectionChanged(redraw);
    }

    // ---- nested types

    /** A square grid of the given spacing through the world origin. */
    public static class Grid {

        private final double spacing;

        public Grid(double spacing) {
            this.spacing = spacing;
        }

        public double getNearestGridX(double x) {
            return Math.round(x / spacing) * spacing;
        }

        public double getNearestGridY(double y) {
            return Math.round(y / spacing) * spacing;
        }

        public TSConstPoint getNearestGridPoint(TSConstPoint point) {
            return new TSConstPoint(getNearestGridX(point.getX()), getNearestGridY(point.getY()));
        }
    }

    /**
     * Hit tests on the world bounds of the objects; edges are hit near their polyline. The
     * tolerance is a few pixels at the current zoom level.
     */
    protected class HitTester implements TSHitTestingInterface {

        private double tolerance() {
            return 4.0 / Math.max(getZoomLevel(), 1e-9);
        }

        private boolean hits(TSEObject object, TSConstPoint point) {
            return object.isVisible() && object.getBounds() != null && object.getBounds().contains(point);
        }

        private List<TSConstPoint> polyline(TSEEdge edge) {
            List<TSConstPoint> points = new ArrayList<TSConstPoint>();
            points.add(edge.getSourceClippingPoint());
            for (Iterator<TSPNode> bends = edge.bendIterator(); bends.hasNext();) {
                points.add(bends.next().getCenter());
            }
            points.add(edge.getTargetClippingPoint());
            return points;
        }

        private boolean hitsEdge(TSEEdge edge, TSConstPoint point) {
            if (!edge.isVisible()) {
                return false;
            }
            List<TSConstPoint> points = polyline(edge);
            for (int i = 1; i < points.size(); i++) {
                TSConstPoint a = points.get(i - 1);
                TSConstPoint b = points.get(i);
                if (a != null && b != null
                    && Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), point.getX(), point.getY()) <= tolerance()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public List<TSEObject> getGraphObjectListAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            List<TSEObject> result = new ArrayList<TSEObject>();
            if (graph == null || point == null) {
                return result;
            }
            List<TSENode> nodes = graph.nodes();
            for (int i = nodes.size() - 1; i >= 0; i--) {
                TSENode node = nodes.get(i);
                if (nested && node.isExpanded() && node.getChildGraph() != null && hits(node, point)) {
                    result.addAll(getGraphObjectListAt(point, node.getChildGraph(), true));
                }
                for (TSENodeLabel label : node.labels()) {
                    if (hits(label, point)) {
                        result.add(label);
                    }
                }
                for (TSEConnector connector : node.connectors()) {
                    if (hits(connector, point)) {
                        result.add(connector);
                    }
                }
            }
            for (TSEEdge edge : graph.edges()) {
                for (TSEEdgeLabel label : edge.labels()) {
                    if (hits(label, point)) {
                        result.add(label);
                    }
                }
            }
            for (int i = nodes.size() - 1; i >= 0; i--) {
                if (hits(nodes.get(i), point)) {
                    result.add(nodes.get(i));
                }
            }
            result.addAll(getEdgeListAt(point, graph, false));
            return result;
        }

        @Override
        public TSEObject getGraphObjectAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            List<TSEObject> objects = getGraphObjectListAt(point, graph, nested);
            return objects.isEmpty() ? null : objects.get(0);
        }

        @Override
        public TSEGraph getGraphAt(TSConstPoint point, TSEGraph graph) {
            TSENode node = getExpandedNodeAt(point, graph, false);
            return node != null ? getGraphAt(point, node.getChildGraph()) : graph;
        }

        @Override
        public TSEEdge getEdgeAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            List<TSEEdge> edges = getEdgeListAt(point, graph, nested);
            return edges.isEmpty() ? null : edges.get(0);
        }

        @Override
        public List<TSEEdge> getEdgeListAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            List<TSEEdge> result = new ArrayList<TSEEdge>();
            if (graph == null || point == null) {
                return result;
            }
            List<TSEEdge> edges = new ArrayList<TSEEdge>(graph.edges());
            if (graph == getGraph()) {
                edges.addAll(shownIntergraphEdges());
            }
            for (TSEEdge edge : edges) {
                if (hitsEdge(edge, point)) {
                    result.add(edge);
                }
            }
            if (nested) {
                TSENode node = getExpandedNodeAt(point, graph, false);
                if (node != null) {
                    result.addAll(0, getEdgeListAt(point, node.getChildGraph(), true));
                }
            }
            return result;
        }

        @Override
        public TSENode getExpandedNodeAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            if (graph == null || point == null) {
                return null;
            }
            for (TSENode node : graph.nodes()) {
                if (node.isExpanded() && node.getChildGraph() != null && hits(node, point)) {
                    TSENode inner = nested ? getExpandedNodeAt(point, node.getChildGraph(), true) : null;
                    return inner != null ? inner : node;
                }
            }
            return null;
        }

        @Override
        public TSPNode getPathNodeAt(TSConstPoint point, TSEEdge edge) {
            for (Iterator<TSPNode> bends = edge.bendIterator(); bends.hasNext();) {
                TSPNode bend = bends.next();
                TSConstPoint center = bend.getCenter();
                if (Math.abs(center.getX() - point.getX()) <= tolerance() && Math.abs(center.getY() - point.getY()) <= tolerance()) {
                    return bend;
                }
            }
            return null;
        }

        @Override
        public TSESwimlane getSwimlaneAt(TSConstPoint point, TSEGraph graph, boolean includeHeaders, boolean nested) {
            List<TSESwimlane> swimlanes = getSwimlaneListAt(point, graph, includeHeaders, nested);
            return swimlanes.isEmpty() ? null : swimlanes.get(0);
        }

        @Override
        public List<TSESwimlane> getSwimlaneListAt(TSConstPoint point, TSEGraph graph, boolean includeHeaders, boolean nested) {
            List<TSESwimlane> result = new ArrayList<TSESwimlane>();
            if (graph != null && point != null) {
                for (TSESwimlane swimlane : graph.getSwimlanePoolList()) {
                    if (hits(swimlane, point)) {
                        result.add(swimlane);
                    }
                }
            }
            return result;
        }

        /** Bits 1, 2, 4 and 8: top, bottom, right and left side of the selected object. */
        @Override
        public int getGrappleAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            TSESolidObject owner = getOwnerOfGrappleAt(point, graph, nested);
            return owner != null ? grappleOf(owner.getBounds(), point) : 0;
        }

        @Override
        public TSESolidObject getOwnerOfGrappleAt(TSConstPoint point, TSEGraph graph, boolean nested) {
            if (graph == null || point == null) {
                return null;
            }
            for (TSENode node : graph.nodes()) {
                if (node.isSelected() && node.isVisible() && grappleOf(node.getBounds(), point) != 0) {
                    return node;
                }
                if (nested && node.isExpanded() && node.getChildGraph() != null) {
                    TSESolidObject inner = getOwnerOfGrappleAt(point, node.getChildGraph(), true);
                    if (inner != null) {
                        return inner;
                    }
                }
            }
            return null;
        }

        private int grappleOf(TSConstRect bounds, TSConstPoint point) {
            double[] xs = {bounds.getLeft(), bounds.getCenterX(), bounds.getRight()};
            double[] ys = {bounds.getTop(), bounds.getCenterY(), bounds.getBottom()};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    if ((i != 1 || j != 1)
                        && Math.abs(point.getX() - xs[i]) <= tolerance() && Math.abs(point.getY() - ys[j]) <= tolerance()) {
                        return (j == 0 ? 1 : 0) | (j == 2 ? 2 : 0) | (i == 2 ? 4 : 0) | (i == 0 ? 8 : 0);
                    }
                }
            }
            return 0;
        }

        @Override
        public void findObjectsIntersectingRect(TSConstRect rect, TSEGraph graph, boolean nested,
            List<TSENode> nodes, List<TSEEdge> edges, List<TSEConnector> connectors, List<TSPNode> pathNodes,
            List<TSENodeLabel> nodeLabels, List<TSEEdgeLabel> edgeLabels, List<TSEConnectorLabel> connectorLabels,
            List<TSEEdgeDecorationLabel> edgeDecorationLabels, List<TSESwimlane> swimlanes, List<TSEGraph> graphs,
            List<TSEObject> others) {
            if (graph == null || rect == null) {
                return;
            }
            for (TSENode node : graph.nodes()) {
                if (node.isVisible() && node.getBounds().intersects(rect)) {
                    nodes.add(node);
                }
                for (TSENodeLabel label : node.labels()) {
                    if (label.isVisible() && label.getBounds().intersects(rect)) {
                        nodeLabels.add(label);
                    }
                }
                for (TSEConnector connector : node.connectors()) {
                    if (connector.isVisible() && connector.getBounds().intersects(rect)) {
                        connectors.add(connector);
                    }
                }
                if (nested && node.isExpanded() && node.getChildGraph() != null) {
                    findObjectsIntersectingRect(rect, node.getChildGraph(), true, nodes, edges, connectors, pathNodes,
                        nodeLabels, edgeLabels, connectorLabels, edgeDecorationLabels, swimlanes, graphs, others);
                }
            }
            for (TSEEdge edge : graph.edges()) {
                if (edge.isVisible() && edge.getBounds() != null && edge.getBounds().intersects(rect)) {
                    edges.add(edge);
                }
                for (TSEEdgeLabel label : edge.labels()) {
                    if (label.isVisible() && label.getBounds().intersects(rect)) {
                        edgeLabels.add(label);
                    }
                }
            }
        }
    }
}
