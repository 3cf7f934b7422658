// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.data;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEEdge;

/**
 * Input of the reconnect tool: the new ends of the edge (target first) and the edge.
 */
public class TSReconnectToolActionInputData extends TSToolActionInputData {

    private final TSEEdge edge;

    private final boolean reconnectingSource;

    public TSReconnectToolActionInputData(TSGraphObject targetObject, TSGraphObject sourceObject, TSEEdge edge,
            boolean reconnectingSource) {
        super(sourceObject, targetObject);
        this.edge = edge;
        this.reconnectingSource = reconnectingSource;
    }

    public TSEEdge getEdge() {
        return edge;
    }

    public boolean isReconnectingSource() {
        return reconnectingSource;
    }
}
