// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.graph.TSGraphObject;

/** A connection point on a node (or on a connector) where edges attach. */
public class TSEConnector extends TSESolidObject implements TSGraphObject, TSLabelContainer {

    private final List<TSEConnectorLabel> labels = new ArrayList<>();
    private final List<TSEConnector> connectors = new ArrayList<>();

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
