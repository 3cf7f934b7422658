// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.tool;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.events.TSEEventManager;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.TSMouseWheelBehaviorType;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.tool.TSToolManager;

import java.awt.Cursor;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

/**
 * A tool on a Swing canvas. While it receives mouse input (startMouseInput to stopMouseInput)
 * its mouse input handler forwards the AWT mouse events of the inner canvas to the on* methods.
 */
public class TSEWindowInputTool extends TSEWindowTool {

    private TSSwingCanvasInterface canvas;
    private Cursor defaultCursor = Cursor.getDefaultCursor();
    private Cursor actionCursor = Cursor.getDefaultCursor();
    private TSMouseWheelBehaviorType mouseWheelBehavior = TSMouseWheelBehaviorType.ZOOM;
    private final TSSwingMouseInputHandler mouseInputHandler = new TSSwingMouseInputHandler(this);
    private JComponent inputSource;
    private boolean dragInProgress;
    private final DropTargetListener dropTargetListener = new DropTargetAdapter() {
        @Override
        public void drop(DropTargetDropEvent event) {
            event.rejectDrop();
        }
    };

    public TSEWindowInputTool() {
    }

    // ---- canvas

    public void setInteractiveCanvas(TSSwingCanvasInterface canvas) {
        this.canvas = canvas;
    }

    /** The canvas set for the tool, else the canvas of the tool manager it is registered in. */
    public TSSwingCanvas getInteractiveCanvas() {
        TSSwingCanvasInterface toolCanvas = canvas != null || super.getToolManager() == null ? canvas : super.getToolManager().getCanvas();
        return toolCanvas instanceof TSSwingCanvas ? (TSSwingCanvas) toolCanvas : null;
    }

    /** The component that receives the mouse events. */
    public JComponent getInnerCanvas() {
        TSSwingCanvas swingCanvas = getInteractiveCanvas();
        return swingCanvas != null ? swingCanvas.getInnerCanvas() : null;
    }

    /** The tool manager the tool is registered in, else the one of its canvas. */
    @Override
    public TSToolManager getToolManager() {
        TSToolManager manager = super.getToolManager();
        if (manager == null && getInteractiveCanvas() != null) {
            manager = getInteractiveCanvas().getToolManager();
        }
        return manager;
    }

    public TSEGraph getGraph() {
        return getInteractiveCanvas() != null ? getInteractiveCanvas().getGraph() : null;
    }

    public TSEGraphManager getGraphManager() {
        return getInteractiveCanvas() != null ? getInteractiveCanvas().getGraphManager() : null;
    }

    public TSEEventManager getEventManager() {
        return getGraphManager() != null ? getGraphManager().getEventManager() : null;
    }

    public TSHitTestingInterface getHitTester() {
        return getInteractiveCanvas() != null ? getInteractiveCanvas().getHitTester() : null;
    }

    /** The layout style of the graph manager. */
    public int getCurrentLayoutStyle() {
        return getGraphManager() != null ? getGraphManager().getUserLayoutStyle() : 0;
    }

    /** The event context the tool's commands run in; 0 is the plain editing context. */
    public int getEventContext() {
        return 0;
    }

    public DropTargetListener getInternalDropTargetListener() {
        return dropTargetListener;
    }

    public TSSwingMouseInputHandler getMouseInputHandler() {
        return mouseInputHandler;
    }

    // ---- life cycle

    /** Resets and initializes the tool and starts its mouse input. */
    @Override
    protected void activate() {
        resetTool();
        init();
        startMouseInput();
    }

    /** Stops the mouse input. */
    @Override
    public void finalizeTool() {
        stopMouseInput();
    }

    protected void init() {
    }

    public void resetTool() {
        dragInProgress = false;
    }

    public void cancelAction() {
        dragInProgress = false;
    }

    /** Passes control to the given (child) tool. */
    public void setToChildTool(TSEWindowTool tool) {
        if (getToolManager() != null) {
            getToolManager().setActiveTool(tool);
        }
    }

    /** Attaches the mouse input handler to the inner canvas. */
    public void startMouseInput() {
        stopMouseInput();
        inputSource = getInnerCanvas();
        if (inputSource != null) {
            inputSource.addMouseListener(mouseInputHandler);
            inputSource.addMouseMotionListener(mouseInputHandler);
            inputSource.addMouseWheelListener(mouseInputHandler);
        }
    }

    public void stopMouseInput() {
        if (inputSource != null) {
            inputSource.removeMouseListener(mouseInputHandler);
            inputSource.removeMouseMotionListener(mouseInputHandler);
            inputSource.removeMouseWheelListener(mouseInputHandler);
            inputSource = null;
        }
        dragInProgress = false;
    }

    // ---- mouse events, called by the mouse input handler

    public void onMouseClicked(MouseEvent event) {
    }

    public void onMousePressed(MouseEvent event) {
    }

    public void onMouseReleased(MouseEvent event) {
    }

    public void onMouseEntered(MouseEvent event) {
    }

    public void onMouseExited(MouseEvent event) {
    }

    public void onMouseDragged(MouseEvent event) {
    }

    public void onMouseMoved(MouseEvent event) {
    }

    /** The default wheel behavior: zoom around the view, or scroll vertically. */
    public void onMouseWheelMoved(MouseWheelEvent event) {
        TSSwingCanvas swingCanvas = getInteractiveCanvas();
        if (swingCanvas == null) {
            return;
        }
        if (mouseWheelBehavior == TSMouseWheelBehaviorType.SCROLL) {
            swingCanvas.scrollBy(0, event.getWheelRotation() * 20, true);
        } else {
            swingCanvas.setZoomLevelInteractive(swingCanvas.getZoomLevel() * Math.pow(1.1, -event.getWheelRotation()));
        }
    }

    void setDragInProgress(boolean dragInProgress) {
        this.dragInProgress = dragInProgress;
    }

    public boolean isDragInProgress() {
        return dragInProgress;
    }

    public void configureMouseWheelBehavior(TSMouseWheelBehaviorType behavior) {
        if (behavior != null) {
            this.mouseWheelBehavior = behavior;
        }
    }

    // ---- coordinates

    /** The world point of the event, snapped to the grid when alignment is on. */
    public TSConstPoint getWorldPoint(MouseEvent event) {
        TSConstPoint point = getNonalignedWorldPoint(event);
        TSSwingCanvas swingCanvas = getInteractiveCanvas();
        if (swingCanvas != null && swingCanvas.hasGrid() && isAlignmentEnabled(event)) {
            point = swingCanvas.getGrid().getNearestGridPoint(point);
        }
        return point;
    }

    public TSConstPoint getNonalignedWorldPoint(MouseEvent event) {
        TSSwingCanvas swingCanvas = getInteractiveCanvas();
        if (swingCanvas == null) {
            return new TSConstPoint(event.getX(), event.getY());
        }
        TSTransform transform = swingCanvas.getTransform();
        return new TSConstPoint(transform.xToWorld(event.getX()), transform.yToWorld(event.getY()));
    }

    /** Grid alignment is off while the Alt key is down. */
    public boolean isAlignmentEnabled(MouseEvent event) {
        return !event.isAltDown();
    }

    /** The tool does not shift the grid. */
    public double getGridOffsetX() {
        return 0.0;
    }

    public double getGridOffsetY() {
        return 0.0;
    }

    /** The resize mode of a grapple is its index. */
    public int getResizeMode(int grapple) {
        return grapple;
    }

    /** More than one edge at a point forms a bundle. */
    public boolean isEdgeBundle(List<TSEEdge> edges) {
        return edges != null && edges.size() > 1;
    }

    /**
     * Scrolls the canvas so that the point becomes visible.
     *
     * @return true if the canvas was scrolled (and repainted).
     */
    public boolean updateVisibleArea(TSConstPoint point, boolean redraw) {
        TSSwingCanvas swingCanvas = getInteractiveCanvas();
        if (swingCanvas == null || point == null) {
            return false;
        }
        TSConstRect visible = swingCanvas.getWorldBounds();
        if (visible == null || visible.contains(point)) {
            return false;
        }
        TSTransform transform = swingCanvas.getTransform();
        TSConstPoint nearest = visible.getClosestPoint(point.getX(), point.getY());
        int dx = transform.xToDevice(point.getX()) - transform.xToDevice(nearest.getX());
        int dy = transform.yToDevice(point.getY()) - transform.yToDevice(nearest.getY());
        swingCanvas.scrollBy(dx, dy, redraw);
        return true;
    }

    /** The tooltip for the mouse position; the drawing objects have no tooltips in the stand-in. */
    public String getTooltipText(MouseEvent event, boolean nested) {
        return null;
    }

    // ---- cursors

    public Cursor getDefaultCursor() {
        return defaultCursor;
    }

    public void setDefaultCursor(Cursor cursor) {
        this.defaultCursor = cursor;
    }

    public Cursor getActionCursor() {
        return actionCursor;
    }

    public void setActionCursor(Cursor cursor) {
        this.actionCursor = cursor;
    }

    public void setCursor(Cursor cursor) {
        if (getInteractiveCanvas() != null) {
            getInteractiveCanvas().setCursorOnInnerCanvas(cursor);
        }
    }

    // ---- painting

    /** Paints the feedback of the tool; nothing by default. */
    public void paint(TSEGraphics graphics) {
    }

    public void addDirtyRegion(TSConstRect rect) {
        if (getInteractiveCanvas() != null) {
            getInteractiveCanvas().addInvalidRegion(rect);
        }
    }

    public void addDirtyRegion(TSConstPoint point) {
        addDirtyRegion(point, 1.0);
    }

    /** Adds the square of the given half size around the point. */
    public void addDirtyRegion(TSConstPoint point, double size) {
        addDirtyRegion(new TSConstRect(point.getX() - size, point.getY() - size, point.getX() + size, point.getY() + size));
    }

    public void addDirtyRegion(TSEObject object) {
        if (getInteractiveCanvas() != null) {
            getInteractiveCanvas().addInvalidRegion(object);
        }
    }

    public void addDirtyRegion(Collection<?> objects) {
        if (getInteractiveCanvas() != null) {
            getInteractiveCanvas().addInvalidRegion(objects);
        }
    }

    public void paintDirtyRegion(boolean redraw) {
        if (getInteractiveCanvas() != null) {
            getInteractiveCanvas().updateInvalidRegion(redraw);
        }
    }
}
