// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.editing.control;

import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSConstRotatedRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSESolidObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Resizes an object while the mouse drags one of its grapples. The resize mode tells which sides
 * follow the mouse: 1 top, 2 bottom, 4 right, 8 left (added for the corners).
 */
public class TSResizeControl {

    public static final int IDLE = 0;
    public static final int INITIALIZED = 100;
    public static final int RESIZING = 200;
    public static final int DROPPED = 300;

    private TSESolidObject object;
    private int mode;
    private int state = IDLE;
    private boolean preventResizeInversion;
    private TSConstRect oldBounds;
    private TSConstRect newBounds;
    private List<TSEEdge> affectedEdges = new ArrayList<TSEEdge>();
    private List<TSENodeLabel> affectedNodeLabels = new ArrayList<TSENodeLabel>();

    public void init(TSESolidObject object, int mode) {
        this.object = object;
        this.mode = mode;
        this.oldBounds = object.getBounds();
        this.newBounds = oldBounds;
        affectedEdges = new ArrayList<TSEEdge>();
        affectedNodeLabels = new ArrayList<TSENodeLabel>();
        if (object instanceof TSENode) {
            affectedEdges.addAll(((TSENode) object).inEdges());
            affectedEdges.addAll(((TSENode) object).outEdges());
            affectedNodeLabels.addAll(((TSENode) object).labels());
        }
        state = INITIALIZED;
    }

    /** With prevention on, a side cannot be dragged across the opposite side. */
    public void setPreventResizeInversion(boolean prevent) {
        this.preventResizeInversion = prevent;
    }

    public void onStart() {
        state = RESIZING;
    }

    public void onDragTo(double x, double y) {
        double left = oldBounds.getLeft();
        double right = oldBounds.getRight();
        double bottom = oldBounds.getBottom();
        double top = oldBounds.getTop();
        if ((mode & 1) != 0) {
            top = preventResizeInversion ? Math.max(y, bottom) : y;
        }
        if ((mode & 2) != 0) {
            bottom = preventResizeInversion ? Math.min(y, top) : y;
        }
        if ((mode & 4) != 0) {
            right = preventResizeInversion ? Math.max(x, left) : x;
        }
        if ((mode & 8) != 0) {
            left = preventResizeInversion ? Math.min(x, right) : x;
        }
        newBounds = new TSConstRect(left, bottom, right, top);
        object.setLocalBounds(newBounds);
    }

    public void onDropAt(double x, double y) {
        onDragTo(x, y);
        state = DROPPED;
    }

    /** Gives the object its old bounds back. */
    public void onCancel() {
        if (object != null) {
            object.setLocalBounds(oldBounds);
        }
        newBounds = oldBounds;
        state = IDLE;
    }

    /** IDLE, INITIALIZED, RESIZING or DROPPED. */
    public int getState() {
        return state;
    }

    public TSConstRect getOldBounds() {
        return oldBounds;
    }

    public TSConstRect getNewBounds() {
        return newBounds;
    }

    public TSConstRotatedRect getOldLabelPosition() {
        return new TSConstRotatedRect(oldBounds, labelAngle());
    }

    public TSConstRotatedRect getNewLabelPosition() {
        return new TSConstRotatedRect(newBounds, labelAngle());
    }

    private double labelAngle() {
        return object instanceof TSELabel ? ((TSELabel) object).getAngle() : 0.0;
    }

    public List<TSEEdge> getAffectedEdges() {
        return affectedEdges;
    }

    public List<TSENodeLabel> getAffectedNodeLabels() {
        return affectedNodeLabels;
    }
}
