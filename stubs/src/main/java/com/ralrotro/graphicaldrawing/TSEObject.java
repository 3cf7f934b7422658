// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.util.shared.TSAttributedObject;

/**
 * An object of the drawing (graph, node, edge, label...). The owner is the graph of a node or
 * edge, the object of a label, the parent node of a child graph, the graph manager of a main graph.
 */
public class TSEObject extends TSAttributedObject implements TSGeometricObject {

    protected Object owner;
    protected TSEObjectUI ui;
    private boolean visible = true;
    private boolean selected;
    private boolean highlighted;
    private boolean hovered;
    private boolean dragged;

    @Override
    public Object getOwner() {
        return owner;
    }

    /** Returns the graph that holds this object, directly or through its owner. */
    public TSEGraph getOwnerGraph() {
        if (owner instanceof TSEGraph) {
            return (TSEGraph) owner;
        }
        return owner instanceof TSEObject ? ((TSEObject) owner).getOwnerGraph() : null;
    }

    public TSEObjectUI getUI() {
        return ui;
    }

    protected void setUI(TSEObjectUI ui) {
        this.ui = ui;
        if (ui != null) {
            ui.owner = this;
        }
    }

    /** Returns the bounds in world coordinates. */
    public TSConstRect getBounds() {
        return new TSConstRect();
    }

    public double getLeft() {
        return getBounds().getLeft();
    }

    public double getRight() {
        return getBounds().getRight();
    }

    public double getTop() {
        return getBounds().getTop();
    }

    public double getBottom() {
        return getBounds().getBottom();
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    public boolean isDragged() {
        return dragged;
    }

    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }
}
