// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSConstSize;

/** A drawing object with a center and a size (node, label, connector). */
public class TSESolidObject extends TSEObject implements TSSolidGeometricObject {

    protected double centerX;
    protected double centerY;
    protected double width;
    protected double height;
    protected Object name;
    /** Flags: 1 the width, 2 the height may change. */
    protected int resizability = 3;

    @Override
    public TSConstPoint getCenter() {
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setCenter(double centerX, double centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public TSConstSize getSize() {
        return new TSConstSize(width, height);
    }

    public void setSize(TSConstSize size) {
        setSize(size.getWidth(), size.getHeight());
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public TSConstRect getBounds() {
        double x = getCenterX();
        double y = getCenterY();
        return new TSConstRect(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

    /** Sets center and size from the bounds. */
    public void setLocalBounds(TSConstRect bounds) {
        setCenter(bounds.getCenterX(), bounds.getCenterY());
        setSize(bounds.getWidth(), bounds.getHeight());
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    /** Returns the name as text, or null without a name. */
    public String getText() {
        return name != null ? name.toString() : null;
    }

    public int getResizability() {
        return resizability;
    }

    /** Returns the graph in whose coordinates this object is placed. */
    public TSEGraph getTransformGraph() {
        return getOwnerGraph();
    }
}
