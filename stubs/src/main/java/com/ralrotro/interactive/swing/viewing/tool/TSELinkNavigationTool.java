// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.viewing.tool;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.tool.TSEWindowInputTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Timer;

/**
 * Navigates along links. The scroll timer moves the viewport along the way points; the scroll
 * listener can put the viewport back where the navigation started.
 */
public class TSELinkNavigationTool extends TSEWindowInputTool {

    protected Timer scrollTimer;
    protected ScrollListener scrollListener;
    protected List<TSConstPoint> wayPoints;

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
