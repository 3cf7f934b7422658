// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive;

import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeDecorationLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.swimlane.TSESwimlane;

import java.util.List;

/**
 * Finds the objects of a graph at a world point or in a world rectangle. The nested flag
 * says whether the objects of expanded child graphs are searched too.
 */
public interface TSHitTestingInterface {

    /** The topmost object at the point (label, connector, node or edge), or null. */
    TSEObject getGraphObjectAt(TSConstPoint point, TSEGraph graph, boolean nested);

    /** All objects at the point, topmost first. */
    List<TSEObject> getGraphObjectListAt(TSConstPoint point, TSEGraph graph, boolean nested);

    /** The innermost graph at the point; the given graph when no child graph contains it. */
    TSEGraph getGraphAt(TSConstPoint point, TSEGraph graph);

    TSEEdge getEdgeAt(TSConstPoint point, TSEGraph graph, boolean nested);

    List<TSEEdge> getEdgeListAt(TSConstPoint point, TSEGraph graph, boolean nested);

    /** The expanded node (a node showing its child graph) at the point, or null. */
    TSENode getExpandedNodeAt(TSConstPoint point, TSEGraph graph, boolean nested);

    TSPNode getPathNodeAt(TSConstPoint point, TSEEdge edge);

    TSESwimlane getSwimlaneAt(TSConstPoint point, TSEGraph graph, boolean includeHeaders, boolean nested);

    List<TSESwimlane> getSwimlaneListAt(TSConstPoint point, TSEGraph graph, boolean includeHeaders, boolean nested);

    /** The grapple (resize handle) of a selected object at the point: 0 for none. */
    int getGrappleAt(TSConstPoint point, TSEGraph graph, boolean nested);

    /** The selected object whose grapple is at the point, or null. */
    TSESolidObject getOwnerOfGrappleAt(TSConstPoint point, TSEGraph graph, boolean nested);

    /** Adds the objects that intersect the rectangle to the lists of their kind. */
    void findObjectsIntersectingRect(TSConstRect rect, TSEGraph graph, boolean nested,
        List<TSENode> nodes, List<TSEEdge> edges, List<TSEConnector> connectors, List<TSPNode> pathNodes,
        List<TSENodeLabel> nodeLabels, List<TSEEdgeLabel> edgeLabels, List<TSEConnectorLabel> connectorLabels,
        List<TSEEdgeDecorationLabel> edgeDecorationLabels, List<TSESwimlane> swimlanes, List<TSEGraph> graphs,
        List<TSEObject> others);
}
