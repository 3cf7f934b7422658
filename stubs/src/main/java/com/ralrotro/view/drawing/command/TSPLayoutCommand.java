// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.command;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.interactive.command.editing.TSLayoutOperationCommand;
import com.ralrotro.service.TSServiceInputDataInterface;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.mapping.TSModelToDrawingMapper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lays out the graph of a drawing view in the given layout style and makes it the graph
 * manager's layout style; undo puts the nodes back. The layouts are plain placements computed
 * from the graph, each connected part on its own, the parts side by side: hierarchical puts the
 * nodes in rows by their distance from the node with the most edges, orthogonal on a square grid
 * in breadth-first order, circular on a circle, symmetric where a spring model settles from the
 * circle. Edges stay straight lines between their ends. An expanded node is placed as a whole,
 * the nodes of its child graph move with it; an edge between graphs counts as an edge between the
 * nodes of the laid out graph that hold its ends.
 */
public class TSPLayoutCommand extends TSLayoutOperationCommand implements TSCommandInterface {

    public static final int HIERARCHICAL = 1;
    public static final int ORTHOGONAL = 2;
    public static final int SYMMETRIC = 3;
    public static final int CIRCULAR = 4;

    private static final double GAP = 80;
    private static final double ROW_HEIGHT = 140;

    public TSPLayoutCommand(TSModelDrawingView view, TSServiceInputDataInterface inputData, int layoutStyle) {
        this(view.getCanvas(), inputData, layoutStyle);
    }

    protected TSPLayoutCommand(TSViewportCanvas canvas, TSServiceInputDataInterface inputData, int layoutStyle) {
        super(canvas, inputData);
        this.graphManager = canvas.getGraphManager();
        this.layoutStyle = layoutStyle;
    }

    @Override
    protected void doAction() throws Throwable {
        oldStyle = graphManager.getUserLayoutStyle();
        oldPositions = positions();
        arrange(graphManager.getMainDisplayGraph());
        newPositions = positions();
        fit();
    }

    /** Places the nodes of the graph in the layout style, which becomes the graph manager's. */
    protected void arrange(TSEGraph graph) {
        graphManager.setUserLayoutStyle(layoutStyle);
        layout(graph, layoutStyle);
    }

    @Override
    protected void undoAction() throws Throwable {
        restore(oldPositions, oldStyle);
    }

    @Override
    protected void redoAction() throws Throwable {
        restore(newPositions, layoutStyle);
    }

    private Map<TSENode, TSConstPoint> positions() {
        Map<TSENode, TSConstPoint> positions = new IdentityHashMap<>();
        for (TSENode node : graphManager.getMainDisplayGraph().nodes()) {
            positions.put(node, node.getCenter());
        }
        return positions;
    }

    private void restore(Map<TSENode, TSConstPoint> positions, int style) {
        positions.forEach((node, center) -> node.setCenter(center.getX(), center.getY()));
        TSModelToDrawingMapper.arrangeConnectors(graphManager.getMainDisplayGraph());
        graphManager.setUserLayoutStyle(style);
        fit();
    }

    private void fit() {
        if (canvas != null) {
            canvas.fitInCanvas(true);
        }
    }

    /** Places the nodes of the graph in the layout style (orthogonal for a style without a layout here). */
    public static void layout(TSEGraph graph, int style) {
        Map<TSENode, Set<TSENode>> neighbours = new LinkedHashMap<>();
        for (TSENode node : graph.nodes()) {
            neighbours.put(node, new LinkedHashSet<>());
        }
        List<TSEEdge> edges = new ArrayList<>(graph.edges());
        if (graph.getOwnerGraphManager() != null) {
            edges.addAll(graph.getOwnerGraphManager().intergraphEdges());
        }
        for (TSEEdge edge : edges) {
            TSENode source = holder(edge.getSourceNode(), graph);
            TSENode target = holder(edge.getTargetNode(), graph);
            if (source != target && neighbours.containsKey(source) && neighbours.containsKey(target)) {
                neighbours.get(source).add(target);
                neighbours.get(target).add(source);
            }
        }
        double left = 0;
        for (List<TSENode> part : parts(neighbours)) {
            Map<TSENode, double[]> places = switch (style) {
                case HIERARCHICAL -> hierarchical(part, neighbours);
                case SYMMETRIC -> symmetric(part, neighbours);
                case CIRCULAR -> circular(part);
                default -> orthogonal(part);
            };
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            for (TSENode node : part) {
                double[] place = places.get(node);
                minX = Math.min(minX, place[0] - width(node) / 2);
                maxX = Math.max(maxX, place[0] + width(node) / 2);
                maxY = Math.max(maxY, place[1] + height(node) / 2);
            }
            // the places are those of the nodes' bounds, whose centre an expanded node's is not
            for (TSENode node : part) {
                double[] place = places.get(node);
                node.setCenter(left + place[0] - minX + node.getCenterX() - node.getBounds().getCenterX(),
                    place[1] - maxY + node.getCenterY() - node.getBounds().getCenterY());
            }
            left += maxX - minX + GAP;
        }
        TSModelToDrawingMapper.arrangeConnectors(graph);
    }

    /** The node of the graph that is the node or holds it in its child graph (at any depth), or null. */
    private static TSENode holder(TSENode node, TSEGraph graph) {
        for (TSENode outer = node; outer != null; outer = TSENestingManager.nestedWithinNode(outer.getOwnerGraph())) {
            if (outer.getOwnerGraph() == graph) {
                return outer;
            }
        }
        return null;
    }

    /** The width and height of the node's bounds (with its child graph when expanded). */
    private static double width(TSENode node) {
        return node.getBounds().getWidth();
    }

    private static double height(TSENode node) {
        return node.getBounds().getHeight();
    }

    /** The centres of rows of the heights, top row at 0, downwards with the gap between rows. */
    private static double[] rowCenters(double[] heights) {
        double[] centers = new double[heights.length];
        for (int row = 1; row < heights.length; row++) {
            centers[row] = centers[row - 1] - (heights[row - 1] + heights[row]) / 2 - (ROW_HEIGHT - TSModelToDrawingMapper.NODE_HEIGHT);
        }
        return centers;
    }

    /** The connected parts in breadth-first order, each from its node with the most neighbours. */
    private static List<List<TSENode>> parts(Map<TSENode, Set<TSENode>> neighbours) {
        List<List<TSENode>> parts = new ArrayList<>();
        Set<TSENode> seen = new LinkedHashSet<>();
        List<TSENode> byDegree = new ArrayList<>(neighbours.keySet());
        byDegree.sort(Comparator.comparingInt((TSENode node) -> neighbours.get(node).size()).reversed());
        for (TSENode root : byDegree) {
            if (seen.add(root)) {
                List<TSENode> part = new ArrayList<>();
                Deque<TSENode> queue = new ArrayDeque<>(List.of(root));
                while (!queue.isEmpty()) {
                    TSENode node = queue.poll();
                    part.add(node);
                    for (TSENode next : neighbours.get(node)) {
                        if (seen.add(next)) {
                            queue.add(next);
                        }
                    }
                }
                parts.add(part);
            }
        }
        return parts;
    }

    /** Rows by distance from the first node, each row ordered by the mean place of its neighbours above. */
    private static Map<TSENode, double[]> hierarchical(List<TSENode> part, Map<TSENode, Set<TSENode>> neighbours) {
        Map<TSENode, Integer> level = new IdentityHashMap<>();
        List<List<TSENode>> rows = new ArrayList<>();
        for (TSENode node : part) {
            // in breadth-first order a node after the first has a neighbour placed already
            int row = level.isEmpty() ? 0 : Integer.MAX_VALUE;
            for (TSENode other : neighbours.get(node)) {
                if (level.containsKey(other)) {
                    row = Math.min(row, level.get(other) + 1);
                }
            }
            level.put(node, row);
            while (rows.size() <= row) {
                rows.add(new ArrayList<>());
            }
            rows.get(row).add(node);
        }
        Map<TSENode, double[]> places = new IdentityHashMap<>();
        double[] heights = new double[rows.size()];
        for (int row = 0; row < rows.size(); row++) {
            for (TSENode node : rows.get(row)) {
                heights[row] = Math.max(heights[row], height(node));
            }
        }
        double[] rowCenters = rowCenters(heights);
        for (int row = 0; row < rows.size(); row++) {
            List<TSENode> nodes = rows.get(row);
            if (row > 0) {
                Map<TSENode, Double> order = new IdentityHashMap<>();
                for (TSENode node : nodes) {
                    double sum = 0;
                    int count = 0;
                    for (TSENode other : neighbours.get(node)) {
                        if (places.containsKey(other)) {
                            sum += places.get(other)[0];
                            count++;
                        }
                    }
                    order.put(node, count > 0 ? sum / count : 0);
                }
                nodes.sort(Comparator.comparingDouble(order::get));
            }
            double width = -GAP;
            for (TSENode node : nodes) {
                width += width(node) + GAP;
            }
            double x = -width / 2;
            for (TSENode node : nodes) {
                places.put(node, new double[] {x + width(node) / 2, rowCenters[row]});
                x += width(node) + GAP;
            }
        }
        return places;
    }

    /** A square grid filled row by row in breadth-first order. */
    private static Map<TSENode, double[]> orthogonal(List<TSENode> part) {
        int columns = (int) Math.ceil(Math.sqrt(part.size()));
        double cellWidth = 0;
        double[] heights = new double[(part.size() + columns - 1) / columns];
        for (int i = 0; i < part.size(); i++) {
            cellWidth = Math.max(cellWidth, width(part.get(i)) + GAP);
            heights[i / columns] = Math.max(heights[i / columns], height(part.get(i)));
        }
        double[] rowCenters = rowCenters(heights);
        Map<TSENode, double[]> places = new IdentityHashMap<>();
        for (int i = 0; i < part.size(); i++) {
            places.put(part.get(i), new double[] {(i % columns) * cellWidth, rowCenters[i / columns]});
        }
        return places;
    }

    /** A circle long enough for the nodes side by side, in breadth-first order from the top. */
    private static Map<TSENode, double[]> circular(List<TSENode> part) {
        double length = 0;
        for (TSENode node : part) {
            length += width(node) + GAP;
        }
        double radius = part.size() > 1 ? length / (2 * Math.PI) : 0;
        Map<TSENode, double[]> places = new IdentityHashMap<>();
        for (int i = 0; i < part.size(); i++) {
            double angle = Math.PI / 2 - 2 * Math.PI * i / part.size();
            places.put(part.get(i), new double[] {radius * Math.cos(angle), radius * Math.sin(angle)});
        }
        return places;
    }

    /**
     * A spring model started from the circle: neighbours attract, all nodes repel, each step moves
     * a node at most as far as a temperature that cools down.
     */
    private static Map<TSENode, double[]> symmetric(List<TSENode> part, Map<TSENode, Set<TSENode>> neighbours) {
        Map<TSENode, double[]> places = circular(part);
        double k = 180;
        double temperature = k;
        for (int step = 0; step < 200; step++) {
            Map<TSENode, double[]> forces = new IdentityHashMap<>();
            for (TSENode node : part) {
                double[] force = new double[2];
                double[] place = places.get(node);
                for (TSENode other : part) {
                    if (other != node) {
                        double[] otherPlace = places.get(other);
                        double dx = place[0] - otherPlace[0];
                        double dy = place[1] - otherPlace[1];
                        double distance = Math.max(Math.hypot(dx, dy), 1);
                        // wide nodes (expanded ones) keep further apart
                        double pairK = Math.max(k, (width(node) + width(other)) / 2 + GAP);
                        double strength = pairK * pairK / distance;
                        if (neighbours.get(node).contains(other)) {
                            strength -= distance * distance / pairK;
                        }
                        force[0] += dx / distance * strength;
                        force[1] += dy / distance * strength;
                    }
                }
                forces.put(node, force);
            }
            for (TSENode node : part) {
                double[] force = forces.get(node);
                double length = Math.max(Math.hypot(force[0], force[1]), 1e-9);
                double move = Math.min(length, temperature);
                places.get(node)[0] += force[0] / length * move;
                places.get(node)[1] += force[1] / length * move;
            }
            temperature = Math.max(temperature * 0.97, 1);
        }
        return places;
    }

    private final TSEGraphManager graphManager;
    private final int layoutStyle;
    private int oldStyle;
    private Map<TSENode, TSConstPoint> oldPositions;
    private Map<TSENode, TSConstPoint> newPositions;
}
