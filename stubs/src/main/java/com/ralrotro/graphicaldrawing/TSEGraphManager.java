// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

import java.util.ArrayList;
import java.util.List;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.events.TSEEventManager;

/**
 * Holds the root graph of a drawing, its nested graphs and the intergraph of edges between graphs.
 * The main display graph is the graph the canvas shows: the root graph, or the child graph of a
 * node that the view went down to.
 */
public class TSEGraphManager extends TSDGraphManager {

    private final TSEGraph rootGraph = new TSEGraph(this, this, false);
    private TSEGraph mainDisplayGraph = rootGraph;
    private final TSEGraph intergraph = new TSEGraph(this, this, true);
    private final TSEEventManager eventManager = new TSEEventManager();
    private int userLayoutStyle;
    private TSBaseCanvasInterface currentCanvas;
    private final List<Runnable> selectionListeners = new ArrayList<>();

    public TSEGraph getMainDisplayGraph() {
        return mainDisplayGraph;
    }

    public void setMainDisplayGraph(TSEGraph mainDisplayGraph) {
        this.mainDisplayGraph = mainDisplayGraph;
    }

    public TSEGraph getRootGraph() {
        return rootGraph;
    }

    /** The graph of the edges between nodes of different graphs (empty when there are none). */
    public TSEGraph getIntergraph() {
        return intergraph;
    }

    /** Returns the intergraph, or null when no edge runs between graphs. */
    public TSEGraph queryIntergraph() {
        return intergraph.edges().isEmpty() ? null : intergraph;
    }

    public List<TSEEdge> intergraphEdges() {
        return new ArrayList<>(intergraph.edges());
    }

    public boolean isEmpty() {
        return rootGraph.nodes().isEmpty() && intergraph.edges().isEmpty();
    }

    public TSEEventManager getEventManager() {
        return eventManager;
    }

    public int getUserLayoutStyle() {
        return userLayoutStyle;
    }

    /** Sets the layout style last applied by the user (1 hierarchical, 2 orthogonal, 3 symmetric, 4 circular). */
    public void setUserLayoutStyle(int userLayoutStyle) {
        this.userLayoutStyle = userLayoutStyle;
    }

    /** Adds a listener that is run after the canvas changed which objects are selected. */
    public void addSelectionListener(Runnable listener) {
        selectionListeners.add(listener);
    }

    public void removeSelectionListener(Runnable listener) {
        selectionListeners.remove(listener);
    }

    /** Tells the selection listeners that the selection changed. */
    public void fireSelectionChanged() {
        for (Runnable listener : new ArrayList<>(selectionListeners)) {
            listener.run();
        }
    }

    /** Sets the canvas that shows this drawing (null when it is closed). */
    public void setCurrentCanvas(TSBaseCanvasInterface currentCanvas) {
        this.currentCanvas = currentCanvas;
    }

    /** Returns the root graph and all graphs nested in it (the mask is not used here). */
    public List<TSGraph> buildGraphs(int mask) {
        List<TSEGraph> graphs = new ArrayList<>();
        TSNestingManager.buildAllNestedGraphList(rootGraph, graphs, false);
        return new ArrayList<>(graphs);
    }

    private List<TSEGraph> allGraphs() {
        List<TSEGraph> graphs = new ArrayList<>();
        TSNestingManager.buildAllNestedGraphList(rootGraph, graphs, false);
        graphs.add(intergraph);
        return graphs;
    }

    /** Returns the first graph that is itself selected, or null. */
    public TSEGraph selectedGraph() {
        for (TSEGraph graph : allGraphs()) {
            if (graph.isSelected()) {
                return graph;
            }
        }
        return null;
    }

    public List<TSEGraph> graphsWithSelectedObjects() {
        List<TSEGraph> result = new ArrayList<>();
        for (TSEGraph graph : allGraphs()) {
            boolean selected = graph.edges().stream().anyMatch(TSEObject::isSelected);
            for (TSENode node : graph.nodes()) {
                selected |= node.isSelected() || node.labels().stream().anyMatch(TSEObject::isSelected);
            }
            if (selected) {
                result.add(graph);
            }
        }
        return result;
    }

    public List<TSENode> selectedNodes() {
        List<TSENode> result = new ArrayList<>();
        for (TSEGraph graph : allGraphs()) {
            for (TSENode node : graph.nodes()) {
                if (node.isSelected()) {
                    result.add(node);
                }
            }
        }
        return result;
    }

    /** Returns the selected edges, with or without the intergraph edges. */
    public List<TSEEdge> selectedEdges(boolean includeIntergraph) {
        List<TSEEdge> result = new ArrayList<>();
        for (TSEGraph graph : allGraphs()) {
            if (graph != intergraph || includeIntergraph) {
                for (TSEEdge edge : graph.edges()) {
                    if (edge.isSelected()) {
                        result.add(edge);
                    }
                }
            }
        }
        return result;
    }

    public List<TSEConnector> selectedConnectors() {
        List<TSEConnector> result = allConnectors();
        result.removeIf(connector -> !connector.isSelected());
        return result;
    }

    public List<TSENodeLabel> selectedNodeLabels() {
        List<TSENodeLabel> result = new ArrayList<>();
        for (TSENode node : allNodes()) {
            for (TSENodeLabel label : node.labels()) {
                if (label.isSelected()) {
                    result.add(label);
                }
            }
        }
        return result;
    }

    /** Returns the selected edge labels, with or without those of intergraph edges. */
    public List<TSEEdgeLabel> selectedEdgeLabels(boolean includeIntergraph) {
        List<TSEEdgeLabel> result = new ArrayList<>();
        for (TSEGraph graph : allGraphs()) {
            if (graph != intergraph || includeIntergraph) {
                for (TSEEdge edge : graph.edges()) {
                    for (TSEEdgeLabel label : edge.labels()) {
                        if (label.isSelected()) {
                            result.add(label);
                        }
                    }
                }
            }
        }
        return result;
    }

    public List<TSEConnectorLabel> selectedConnectorLabels() {
        List<TSEConnectorLabel> result = new ArrayList<>();
        for (TSEConnector connector : allConnectors()) {
            for (TSEConnectorLabel label : connector.labels()) {
                if (label.isSelected()) {
                    result.add(label);
                }
            }
        }
        return result;
    }

    public List<TSEEdgeDecorationLabel> selectedEdgeDecorationLabels() {
        List<TSEEdgeDecorationLabel> result = new ArrayList<>();
        for (TSEGraph graph : allGraphs()) {
            for (TSEEdge edge : graph.edges()) {
                for (TSEEdgeDecoration decoration : edge.getDecorationList()) {
                    for (TSEEdgeDecorationLabel label : decoration.getLabels()) {
                        if (label.isSelected()) {
                            result.add(label);
                        }
                    }
                }
            }
        }
        return result;
    }

    private List<TSENode> allNodes() {
        List<TSENode> result = new ArrayList<>();
        for (TSEGraph graph : allGraphs()) {
            result.addAll(graph.nodes());
        }
        return result;
    }

    private List<TSEConnector> allConnectors() {
        List<TSEConnector> result = new ArrayList<>();
        for (TSENode node : allNodes()) {
            node.allChildConnectorIter().forEachRemaining(result::add);
        }
        return result;
    }
}
