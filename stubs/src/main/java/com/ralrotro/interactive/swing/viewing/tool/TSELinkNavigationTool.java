// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

/**
 * Navigates along links: a click on an edge moves the viewport along it to its end away from the
 * click. The scroll timer moves the viewport along the way points; the scroll listener can put
 * the viewport back where the navigation started.
 */
public class TSELinkNavigationTool extends TSEWindowInputTool {

    protected Timer scrollTimer;
    protected ScrollListener scrollListener;
    protected List<TSConstPoint> wayPoints;

    /** A click on an edge starts the move to its far end, in a few steps of the scroll timer. */
    @Override
    public void onMousePressed(MouseEvent event) {
        if (event.getButton() != MouseEvent.BUTTON1 || !(convertAwtMouseEvent(event) instanceof TSEEdge edge)) {
            return;
        }
        TSConstPoint point = getNonalignedWorldPoint(event);
        TSConstPoint source = edge.getSourceClippingPoint();
        TSConstPoint target = edge.getTargetClippingPoint();
        TSConstPoint end = Math.hypot(point.getX() - source.getX(), point.getY() - source.getY())
            < Math.hypot(point.getX() - target.getX(), point.getY() - target.getY())
            ? (edge.getTargetNode() != null ? edge.getTargetNode().getCenter() : target)
            : (edge.getSourceNode() != null ? edge.getSourceNode().getCenter() : source);
        TSConstRect view = getInteractiveCanvas().getWorldBounds();
        wayPoints = new ArrayList<>();
        for (int step = 1; step <= STEPS; step++) {
            wayPoints.add(new TSConstPoint(view.getCenterX() + (end.getX() - view.getCenterX()) * step / STEPS,
                view.getCenterY() + (end.getY() - view.getCenterY()) * step / STEPS));
        }
        if (scrollTimer != null) {
            scrollTimer.stop();
        }
        scrollListener = new ScrollListener(view);
        scrollTimer = new Timer(STEP_MILLISECONDS, scrollListener);
        scrollTimer.start();
    }

    private static final int STEPS = 10;
    private static final int STEP_MILLISECONDS = 30;

    /** The object under the mouse of the event, or null. */
    public TSEObject convertAwtMouseEvent(MouseEvent event) {
        if (getHitTester() == null || getGraph() == null) {
            return null;
        }
        return getHitTester().getGraphObjectAt(getNonalignedWorldPoint(event), getGraph(), true);
    }

    /** The tooltip of the object; no tooltip by default. */
    public String getTooltipText(TSEObject object) {
        return null;
    }

    /** Moves the viewport to the way points, one per tick, and can restore the start viewport. */
    protected class ScrollListener implements ActionListener {

        private final TSConstRect startBounds;
        private int index;

        public ScrollListener(TSConstRect startBounds) {
            this.startBounds = startBounds;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            if (wayPoints == null || index >= wayPoints.size() || getInteractiveCanvas() == null) {
                if (scrollTimer != null) {
                    scrollTimer.stop();
                }
                return;
            }
            TSConstPoint point = wayPoints.get(index++);
            double halfWidth = startBounds.getWidth() / 2;
            double halfHeight = startBounds.getHeight() / 2;
            getInteractiveCanvas().fitRectInCanvas(new TSConstRect(point.getX() - halfWidth, point.getY() - halfHeight,
                point.getX() + halfWidth, point.getY() + halfHeight), true);
        }

        /** Puts the viewport back to where the navigation started. */
        public void restoreViewport() {
            if (getInteractiveCanvas() != null) {
                getInteractiveCanvas().fitRectInCanvas(startBounds, true);
            }
        }
    }
}
