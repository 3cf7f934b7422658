// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;

import java.util.List;

/**
 * Moves objects onto a target object (graph or node). Nested graphs are not part of the stand-in:
 * the objects are moved, their owner stays.
 */
public class TSETransferGroupCommand extends TSEMoveGroupCommand {

    public TSETransferGroupCommand(List<?> graphs, List<?> nodes, List<?> connectors, List<?> pathNodes,
        List<?> edgeLabels, List<?> nodeLabels, List<?> connectorLabels, List<?> edgeDecorationLabels,
        TSGraphObject target, TSConstPoint startPoint, TSConstPoint endPoint) {
        super(graphs, nodes, connectors, pathNodes, edgeLabels, nodeLabels, connectorLabels, edgeDecorationLabels,
            startPoint, endPoint);
    }
}
