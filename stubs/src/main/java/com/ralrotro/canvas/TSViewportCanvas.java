// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.canvas.swing.TSBaseSwingCanvasPreferenceTailor;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.drawing.geometry.shared.TSRect;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * A Swing component that shows the main graph of a graph manager through a world-to-device
 * transform. The component is its own inner canvas. Changed world regions are collected with
 * addInvalidRegion and repainted by updateInvalidRegion. The hit tester comes from the subclass.
 */
public abstract class TSViewportCanvas extends JComponent implements TSBaseCanvasInterface {

    private static final long serialVersionUID = 1L;

    private TSEGraphManager graphManager;
    private TSPreferenceData preferenceData = new TSPreferenceData();
    private final TSTransform transform = new TSTransform(0, 0, 1, 1);
    private TSRect invalidRegion;
    private final Set<Object> operationsInProgress = new HashSet<>();
    private boolean userActionEnabled = true;
    private boolean layoutRunning;
    private transient TSEGraphics paintGraphics;

    /** Returns the graph manager, made by newGraphManager on first use. */
    @Override
    public TSEGraphManager getGraphManager() {
        if (graphManager == null) {
            graphManager = newGraphManager();
        }
        return graphManager;
    }

    protected TSEGraphManager newGraphManager() {
        return new TSEGraphManager();
    }

    @Override
    public TSEGraph getGraph() {
        return getGraphManager().getMainDisplayGraph();
    }

    @Override
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    /** Returns the transform, with the device bounds set to the size of this component. */
    @Override
    public TSTransform getTransform() {
        transform.setDeviceBounds(new TSDeviceRectangle(0, 0, getWidth(), getHeight()));
        return transform;
    }

    /** Returns the world rectangle that is visible. */
    public TSConstRect getWorldBounds() {
        return getTransform().getWorldBounds();
    }

    public double getZoomLevel() {
        return transform.getScaleX();
    }

    /** Zooms around the center of the visible world, within the zoom limits of the preferences. */
    public void setZoomLevel(double zoomLevel) {
        TSBaseSwingCanvasPreferenceTailor tailor = new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());
        double zoom = Math.max(tailor.getMinimumZoomLevel(), Math.min(tailor.getMaximumZoomLevel(), zoomLevel));
        TSConstRect world = getWorldBounds();
        setView(world.getCenterX(), world.getCenterY(), zoom);
        repaint();
    }

    /** Shows the world point at the center of the component at the given zoom. */
    private void setView(double centerX, double centerY, double zoom) {
        TSTransform view = new TSTransform(centerX - getWidth() / 2.0 / zoom, centerY + getHeight() / 2.0 / zoom, zoom, zoom);
        view.setDeviceBounds(getTransform().getDeviceBounds());
        transform.copy(view);
    }

    /** Fits the bounds of the graph in the component. */
    @Override
    public void fitInCanvas(boolean redraw) {
        fitRectInCanvas(getGraph().getFrameBounds(), redraw);
    }

    /** Zooms and scrolls so the world rectangle fills the component. */
    @Override
    public void fitRectInCanvas(TSConstRect rect, boolean redraw) {
        if (rect == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        double zoom = Math.min(getWidth() / Math.max(rect.getWidth(), 1), getHeight() / Math.max(rect.getHeight(), 1));
        TSBaseSwingCanvasPreferenceTailor tailor = new TSBaseSwingCanvasPreferenceTailor(getPreferenceData());
        zoom = Math.max(tailor.getMinimumZoomLevel(), Math.min(tailor.getMaximumZoomLevel(), zoom));
        setView(rect.getCenterX(), rect.getCenterY(), zoom);
        if (redraw) {
            repaint();
        }
    }

    @Override
    public void addInvalidRegion(TSConstRect rect) {
        if (rect != null) {
            invalidRegion = new TSRect(rect.union(invalidRegion));
        }
    }

    public void addInvalidRegion(TSGeometricObject object) {
        if (object instanceof TSEObject) {
            addInvalidRegion(((TSEObject) object).getBounds());
        }
    }

    /** Adds the regions of the drawing objects in the collection. */
    public void addInvalidRegion(Collection<?> objects) {
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof TSEObject) {
                    addInvalidRegion(((TSEObject) object).getBounds());
                }
            }
        }
    }

    @Override
    public TSRect getInvalidRegion() {
        return invalidRegion;
    }

    public void updateInvalidRegion() {
        updateInvalidRegion(true);
    }

    /** Repaints the collected region and forgets it; without repaint, it is only forgotten. */
    public void updateInvalidRegion(boolean repaint) {
        if (invalidRegion != null && repaint) {
            drawGraph(invalidRegion);
        }
        invalidRegion = null;
    }

    public void drawGraph() {
        drawGraph(getWorldBounds());
    }

    /** Draws the part of the graph in the world rectangle; outside of painting, it asks Swing to repaint it. */
    public void drawGraph(TSConstRect rect) {
        if (paintGraphics == null) {
            TSDeviceRectangle bounds = getTransform().boundsToDevice(rect);
            repaint((int) bounds.getX() - 1, (int) bounds.getY() - 1, (int) bounds.getWidth() + 2, (int) bounds.getHeight() + 2);
            return;
        }
        newRenderingManager(paintGraphics).drawGraph(getGraph(), new TSRenderingPreferenceTailor(getPreferenceData()), rect);
    }

    public TSBaseRenderingManager newRenderingManager(TSEGraphics graphics) {
        return new TSBaseRenderingManager(graphics, getPreferenceData());
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        Graphics2D deviceGraphics = (Graphics2D) graphics.create();
        deviceGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        deviceGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        paintGraphics = new TSEGraphics(deviceGraphics, getTransform());
        try {
            drawGraph(getWorldBounds());
        } finally {
            paintGraphics.dispose();
            paintGraphics = null;
        }
    }

    /**
     * Tells whether any node has been placed away from the origin. This is the overload that
     * takes the node list of a TSEGraph (a List of TSENode, not of TSDNode).
     */
    public boolean hasBeenLayedOut(Collection<? extends TSDNode> nodes) {
        for (TSDNode node : nodes) {
            if (!node.getLocalCenter().equals(TSConstPoint.emptyConstPoint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isOperationInProgress() {
        return !operationsInProgress.isEmpty();
    }

    /** Records that an operation of the type runs or ended; the enablers are not tracked here. */
    public void setOperationInProgress(Object type, boolean inProgress, boolean updateEnablers) {
        if (inProgress) {
            operationsInProgress.add(type);
        } else {
            operationsInProgress.remove(type);
        }
    }

    @Override
    public boolean isUserActionEnabled() {
        return userActionEnabled;
    }

    @Override
    public void setUserActionEnabled(boolean userActionEnabled) {
        this.userActionEnabled = userActionEnabled;
    }

    public boolean isLayoutRunning() {
        return layoutRunning;
    }

    public void setLayoutRunning(boolean layoutRunning) {
        this.layoutRunning = layoutRunning;
    }

    /** This canvas draws no grid. */
    public boolean hasGrid() {
        return false;
    }

    public TSViewportCanvas getInnerCanvas() {
        return this;
    }

    public void setAwtCursor(Cursor cursor) {
        setCursor(cursor);
    }

    public Cursor getCursorOnInnerCanvas() {
        return getInnerCanvas().getCursor();
    }

    @Override
    public void setCursorOnInnerCanvas(Cursor cursor) {
        getInnerCanvas().setAwtCursor(cursor);
    }
}
