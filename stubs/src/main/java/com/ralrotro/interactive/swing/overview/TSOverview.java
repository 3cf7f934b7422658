// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.overview;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.interactive.swing.TSSwingCanvas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A small canvas that shows the whole graph of its owner canvas and, as a rectangle, the part of
 * it the owner shows; it repaints with its owner. Pressing or dragging the mouse in it scrolls the
 * owner to show that point in its middle.
 */
public class TSOverview extends TSSwingCanvas {

    private static final long serialVersionUID = 1L;

    private final TSBaseCanvasInterface ownerCanvas;
    private boolean allowRedraw = true;
    private boolean tightFitDrawing;
    private boolean animateOnOverview;
    private ComponentListener ownerListener = new ComponentAdapter() {
        @Override
        public void componentResized(ComponentEvent event) {
            repaint();
        }
    };

    public TSOverview(TSBaseCanvasInterface ownerCanvas) {
        this.ownerCanvas = ownerCanvas;
        if (ownerCanvas instanceof Component) {
            ((Component) ownerCanvas).addComponentListener(ownerListener);
        }
        if (ownerCanvas instanceof TSSwingCanvas) {
            ((TSSwingCanvas) ownerCanvas).addOverview(this);
        }
        MouseAdapter centerOwner = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                centerOwnerAt(event);
            }

            @Override
            public void mouseDragged(MouseEvent event) {
                centerOwnerAt(event);
            }
        };
        addMouseListener(centerOwner);
        addMouseMotionListener(centerOwner);
    }

    /** Scrolls the owner canvas, at its zoom, so that it shows the point of the event in its middle. */
    private void centerOwnerAt(MouseEvent event) {
        if (ownerCanvas != null) {
            TSConstRect visible = ownerCanvas.getTransform().getWorldBounds();
            double x = getTransform().xToWorld(event.getX());
            double y = getTransform().yToWorld(event.getY());
            ownerCanvas.fitRectInCanvas(new TSConstRect(x - visible.getWidth() / 2, y - visible.getHeight() / 2,
                x + visible.getWidth() / 2, y + visible.getHeight() / 2), true);
            repaint();
        }
    }

    /** The overview shows the graphs of its owner. */
    @Override
    public TSEGraphManager getGraphManager() {
        return ownerCanvas != null ? ownerCanvas.getGraphManager() : super.getGraphManager();
    }

    /** Fits the drawing (with tight fit) or the drawing and the owner's view into the overview. */
    public void updateOverview() {
        fitOverview();
        repaint();
    }

    private void fitOverview() {
        if (getGraph() == null) {
            return;
        }
        TSConstRect rect = getGraph().getFrameBounds();
        if (!tightFitDrawing && ownerCanvas != null) {
            rect = rect != null ? rect.union(ownerCanvas.getTransform().getWorldBounds()) : ownerCanvas.getTransform().getWorldBounds();
        }
        fitRectInCanvas(rect, false);
    }

    /** Fits before each paint, so that the overview follows the drawing and the owner's view. */
    @Override
    protected void paintComponent(Graphics graphics) {
        if (!isAllowRedraw()) {
            return;
        }
        fitOverview();
        super.paintComponent(graphics);
        if (ownerCanvas != null) {
            TSDeviceRectangle visible = getTransform().boundsToDevice(ownerCanvas.getTransform().getWorldBounds());
            graphics.setColor(Color.RED);
            graphics.drawRect((int) visible.getX(), (int) visible.getY(), (int) visible.getWidth(), (int) visible.getHeight());
        }
    }

    public boolean isAllowRedraw() {
        return allowRedraw;
    }

    public void setAllowRedraw(boolean allowRedraw) {
        this.allowRedraw = allowRedraw;
    }

    public boolean isTightFitDrawing() {
        return tightFitDrawing;
    }

    public void setTightFitDrawing(boolean tightFitDrawing) {
        this.tightFitDrawing = tightFitDrawing;
    }

    /** Whether changes of the owner's view are animated in the overview; they are drawn at once here. */
    public void setAnimateOnOverview(boolean animate) {
        this.animateOnOverview = animate;
    }

    /** Stops following the owner canvas. */
    public void unregisterListeners() {
        if (ownerCanvas instanceof Component && ownerListener != null) {
            ((Component) ownerCanvas).removeComponentListener(ownerListener);
            ownerListener = null;
        }
        if (ownerCanvas instanceof TSSwingCanvas) {
            ((TSSwingCanvas) ownerCanvas).removeOverview(this);
        }
    }

    /** The overview tracks no animations; nothing to unregister. */
    public void unregisterAnimationTracker() {
    }
}
