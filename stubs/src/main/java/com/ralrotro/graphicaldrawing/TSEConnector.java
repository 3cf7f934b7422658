// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.graph.TSGraphObject;

/**
 * A connection point on a node (or on a connector) where edges attach. It keeps its place on its
 * owner node: the center is the owner's center plus an offset, so it moves with the node and
 * setCenter only changes the offset.
 */
public class TSEConnector extends TSESolidObject implements TSGraphObject, TSLabelContainer {

    private final List<TSEConnectorLabel> labels = new ArrayList<>();
    private final List<TSEConnector> connectors = new ArrayList<>();

    /** The node this connector sits on, or null. */
    public TSENode getOwnerNode() {
        return owner instanceof TSENode ? (TSENode) owner : null;
    }

    @Override
    public double getCenterX() {
        return getOwnerNode() != null ? getOwnerNode().getCenterX() + centerX : centerX;
    }

    @Override
    public double getCenterY() {
        return getOwnerNode() != null ? getOwnerNode().getCenterY() + centerY : centerY;
    }

    @Override
    public void setCenter(double x, double y) {
        setOffset(getOwnerNode() != null ? x - getOwnerNode().getCenterX() : x,
            getOwnerNode() != null ? y - getOwnerNode().getCenterY() : y);
    }

    /** Places the connector relative to the center of its owner node. */
    public void setOffset(double offsetX, double offsetY) {
        centerX = offsetX;
        centerY = offsetY;
    }

    public List<TSEConnectorLabel> labels() {
        return labels;
    }

    @Override
    public List<TSEConnectorLabel> getLabels() {
        return labels;
    }

    public boolean hasConnectors() {
        return !connectors.isEmpty();
    }

    /** Iterates over the child connectors and, recursively, theirs. */
    public Iterator<TSEConnector> allDescendantConnectorIter() {
        List<TSEConnector> all = new ArrayList<>();
        for (TSEConnector connector : connectors) {
            all.add(connector);
            connector.allDescendantConnectorIter().forEachRemaining(all::add);
        }
        return all.iterator();
    }
}
