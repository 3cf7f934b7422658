// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.rendering;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.List;

import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSDeviceRectangle;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.util.preference.TSPreferenceData;

/**
 * Draws drawing objects plainly: nodes as boxes filled with their "color" attribute (the color
 * of their template) and their name inside, connectors as small filled boxes, edges as lines in
 * their color, labels as text. Selected and highlighted objects are outlined in the select color
 * (selected nodes with their resize grapples), hovered ones in the hover color. An expanded node
 * is a pale frame around its child graph with its own rectangle as header; a node with a child
 * graph shows the mark that expands or collapses it. Edges whose "Visualize_Crossings" attribute
 * is true show their crossings with each other in the style of their "Crossing_Type": 4, 5, 6 an
 * arc that bulges up, left or right, 7 and 8 a bridge on the more vertical or the more
 * horizontal edge.
 */
public class TSBaseRenderingManager {

    public static final String COLOR = "color";
    public static final String VISUALIZE_CROSSINGS = "Visualize_Crossings";
    public static final String CROSSING_TYPE = "Crossing_Type";

    private static final Color NODE_COLOR = new Color(0xE0E0E0);
    private static final Color LINE_COLOR = new Color(0x404040);
    /** The half size, in pixels, of a crossing's arc or bridge. */
    private static final double JUMP = 6;

    protected TSEGraphics graphics;
    protected TSPreferenceData preferenceData;

    public TSBaseRenderingManager(TSEGraphics graphics, TSPreferenceData preferenceData) {
        this.graphics = graphics;
        this.preferenceData = preferenceData;
    }

    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    public void draw(TSGeometricObject object, TSRenderingPreferenceTailor tailor) {
        if (!(object instanceof TSEObject) || !((TSEObject) object).isVisible() && !((TSEObject) object).isDragged()) {
            return;
        }
        TSEObject eObject = (TSEObject) object;
        Color mark = null;
        if (eObject.isSelected() || eObject.isHighlighted()) {
            mark = tailor.getSelectColor().getColor();
        } else if (eObject.isHovered()) {
            mark = tailor.getHoverColor().getColor();
        }
        Stroke oldStroke = graphics.getStroke();
        if (object instanceof TSEEdge) {
            TSEEdge edge = (TSEEdge) object;
            graphics.setStroke(new BasicStroke(mark != null ? 3f : 1.5f));
            graphics.setColor(mark != null ? mark : colorOf(edge, LINE_COLOR));
            graphics.drawLine(edge.getSourceClippingPoint(), edge.getTargetClippingPoint());
            graphics.setStroke(oldStroke);
            edge.labels().forEach(label -> draw(label, tailor));
        } else if (object instanceof TSENode || object instanceof TSEConnector) {
            TSESolidObject solid = (TSESolidObject) object;
            TSDeviceRectangle bounds = graphics.getTSTransform().boundsToDevice(solid.getBounds());
            Color fill = colorOf(eObject, NODE_COLOR);
            boolean expanded = object instanceof TSENode && ((TSENode) object).isExpanded();
            // an expanded node is a pale frame around its child graph, its own rectangle the header
            graphics.setColor(expanded ? pale(fill) : fill);
            graphics.fillRect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
            if (expanded) {
                TSDeviceRectangle header = graphics.getTSTransform().boundsToDevice(((TSENode) object).getHeaderBounds());
                graphics.setColor(fill);
                graphics.fillRect((int) header.getX(), (int) header.getY(), (int) header.getWidth(), (int) header.getHeight());
            }
            graphics.setStroke(new BasicStroke(mark != null ? 3f : 1f));
            graphics.setColor(mark != null ? mark : fill.darker().darker());
            graphics.drawRect((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
            graphics.setStroke(oldStroke);
            if (object instanceof TSENode) {
                TSENode node = (TSENode) object;
                drawText(node, brightness(fill) < 140 ? Color.white : Color.black);
                node.labels().forEach(label -> draw(label, tailor));
                node.connectors().forEach(connector -> draw(connector, tailor));
                if (node.isSelected() && !expanded) {
                    drawGrapples(bounds, mark);
                }
                if (node.getUI() instanceof TSENodeUI && ((TSENodeUI) node.getUI()).hasChildGraphMark()) {
                    drawChildGraphMark(((TSENodeUI) node.getUI()).getChildGraphMarkBounds(), expanded);
                }
                if (expanded) {
                    drawContents(node.getChildGraph(), tailor, null);
                }
            }
        } else if (object instanceof TSELabel) {
            drawText((TSELabel) object, mark != null ? mark : Color.black);
        }
    }

    /** Marks the corners and side centres of a selected node, where the resize tool grabs it. */
    private void drawGrapples(TSDeviceRectangle bounds, Color color) {
        graphics.setColor(color);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (i != 1 || j != 1) {
                    graphics.fillRect((int) (bounds.getX() + i * bounds.getWidth() / 2) - 3,
                        (int) (bounds.getY() + j * bounds.getHeight() / 2) - 3, 7, 7);
                }
            }
        }
    }

    /** A box with a minus (expanded) or a plus (collapsed) where a double click expands or collapses. */
    private void drawChildGraphMark(TSConstRect markBounds, boolean expanded) {
        TSDeviceRectangle mark = graphics.getTSTransform().boundsToDevice(markBounds);
        int x = (int) mark.getX();
        int y = (int) mark.getY();
        int size = (int) Math.max(mark.getWidth(), 7);
        graphics.setColor(Color.white);
        graphics.fillRect(x, y, size, size);
        graphics.setColor(Color.black);
        graphics.drawRect(x, y, size, size);
        graphics.drawLine(x + 2, y + size / 2, x + size - 2, y + size / 2);
        if (!expanded) {
            graphics.drawLine(x + size / 2, y + 2, x + size / 2, y + size - 2);
        }
    }

    private static Color pale(Color color) {
        return new Color((color.getRed() + 3 * 255) / 4, (color.getGreen() + 3 * 255) / 4, (color.getBlue() + 3 * 255) / 4);
    }

    /**
     * Draws the graph: the edges with their crossings, then the nodes that meet the world rectangle
     * (all for null), with the child graphs of the expanded ones, then the edges between graphs.
     */
    public void drawGraph(TSEGraph graph, TSRenderingPreferenceTailor tailor, TSConstRect rect) {
        drawContents(graph, tailor, rect);
        drawIntergraphEdges(graph, tailor);
    }

    private void drawContents(TSEGraph graph, TSRenderingPreferenceTailor tailor, TSConstRect rect) {
        for (TSEEdge edge : graph.edges()) {
            draw(edge, tailor);
        }
        drawCrossings(graph);
        for (TSENode node : graph.nodes()) {
            if (rect == null || node.getBounds().intersects(rect)) {
                draw(node, tailor);
            }
        }
    }

    /**
     * Draws the edges between graphs whose two ends are shown, at different nodes, in the graph
     * or the child graphs of its expanded nodes.
     */
    public void drawIntergraphEdges(TSEGraph graph, TSRenderingPreferenceTailor tailor) {
        TSEGraphManager graphManager = graph.getOwnerGraphManager();
        for (TSEEdge edge : graphManager != null ? graphManager.intergraphEdges() : List.<TSEEdge>of()) {
            TSENode source = TSEEdge.shownNode(edge.getSourceNode());
            TSENode target = TSEEdge.shownNode(edge.getTargetNode());
            if (source != target && within(source, graph) && within(target, graph)) {
                draw(edge, tailor);
            }
        }
    }

    /** Whether the node lies in the graph or in a child graph of its nodes, at any depth. */
    private static boolean within(TSENode node, TSEGraph graph) {
        for (TSEGraph owner = node.getOwnerGraph(); owner != null; owner = TSENestingManager.nestedWithinGraph(owner)) {
            if (owner == graph) {
                return true;
            }
        }
        return false;
    }

    /** Draws the crossings of the graph's edges that visualize them, over the edges. */
    public void drawCrossings(TSEGraph graph) {
        List<TSEEdge> edges = graph.edges();
        TSEGraphManager graphManager = graph.getOwnerGraphManager();
        for (int i = 0; i < edges.size(); i++) {
            TSEEdge edge = edges.get(i);
            int type = crossingType(edge, graphManager);
            for (int j = 0; type != 0 && j < edges.size(); j++) {
                TSEEdge other = edges.get(j);
                if (j == i || crossingType(other, graphManager) == 0) {
                    continue;
                }
                Line2D line = deviceLine(edge);
                Line2D otherLine = deviceLine(other);
                double steepness = steepness(line);
                double otherSteepness = steepness(otherLine);
                boolean onThis = switch (type) {
                    case 7 -> steepness > otherSteepness || steepness == otherSteepness && j < i;
                    case 8 -> steepness < otherSteepness || steepness == otherSteepness && j < i;
                    default -> j < i;
                };
                Point2D crossing = onThis ? crossing(line, otherLine) : null;
                if (crossing != null) {
                    drawJump(edge, line, crossing, type);
                }
            }
        }
    }

    private static int crossingType(TSEEdge edge, TSEGraphManager graphManager) {
        Object type = edge.getAttributeValue(CROSSING_TYPE);
        boolean enabled = graphManager == null || graphManager.getCrossingManager().isEdgeCrossingsEnabled(edge);
        return enabled && edge.isVisible() && Boolean.TRUE.equals(edge.getAttributeValue(VISUALIZE_CROSSINGS))
            && type instanceof Number ? ((Number) type).intValue() : 0;
    }

    private Line2D deviceLine(TSEEdge edge) {
        TSTransform transform = graphics.getTSTransform();
        TSConstPoint from = edge.getSourceClippingPoint();
        TSConstPoint to = edge.getTargetClippingPoint();
        return new Line2D.Double(transform.xToDevice(from.getX()), transform.yToDevice(from.getY()),
            transform.xToDevice(to.getX()), transform.yToDevice(to.getY()));
    }

    /** How vertical the line is: 0 horizontal to 1 vertical. */
    private static double steepness(Line2D line) {
        double length = Math.max(line.getP1().distance(line.getP2()), 1e-9);
        return Math.abs(line.getY2() - line.getY1()) / length;
    }

    /** The point where the two lines cross, away from their ends, or null. */
    private static Point2D crossing(Line2D a, Line2D b) {
        double dx1 = a.getX2() - a.getX1();
        double dy1 = a.getY2() - a.getY1();
        double dx2 = b.getX2() - b.getX1();
        double dy2 = b.getY2() - b.getY1();
        double denominator = dx1 * dy2 - dy1 * dx2;
        if (Math.abs(denominator) < 1e-9) {
            return null;
        }
        double s = ((b.getX1() - a.getX1()) * dy2 - (b.getY1() - a.getY1()) * dx2) / denominator;
        double t = ((b.getX1() - a.getX1()) * dy1 - (b.getY1() - a.getY1()) * dx1) / denominator;
        double lengthA = Math.hypot(dx1, dy1);
        double lengthB = Math.hypot(dx2, dy2);
        if (s * lengthA < 2 * JUMP || (1 - s) * lengthA < 2 * JUMP || t * lengthB < 2 * JUMP || (1 - t) * lengthB < 2 * JUMP) {
            return null;
        }
        return new Point2D.Double(a.getX1() + s * dx1, a.getY1() + s * dy1);
    }

    /** Cuts the line at the crossing and draws an arc or a bridge over the gap. */
    private void drawJump(TSEEdge edge, Line2D line, Point2D at, int type) {
        double length = line.getP1().distance(line.getP2());
        double ux = (line.getX2() - line.getX1()) / length;
        double uy = (line.getY2() - line.getY1()) / length;
        // the normal on the side the jump bulges to: up for arcs up and bridges, else left or right
        double nx = -uy;
        double ny = ux;
        double side = switch (type) {
            case 5 -> -nx;
            case 6 -> nx;
            case 7 -> -nx;
            default -> -ny;
        };
        if (side < 0 || side == 0 && ny > 0) {
            nx = -nx;
            ny = -ny;
        }
        double x1 = at.getX() - ux * JUMP;
        double y1 = at.getY() - uy * JUMP;
        double x2 = at.getX() + ux * JUMP;
        double y2 = at.getY() + uy * JUMP;
        Stroke oldStroke = graphics.getStroke();
        graphics.setStroke(new BasicStroke(4f));
        graphics.setColor(Color.white);
        graphics.draw(new Line2D.Double(x1, y1, x2, y2));
        graphics.setStroke(new BasicStroke(1.5f));
        graphics.setColor(colorOf(edge, LINE_COLOR));
        if (type == 7 || type == 8) {
            Path2D bridge = new Path2D.Double();
            bridge.moveTo(x1, y1);
            bridge.lineTo(x1 + nx * JUMP, y1 + ny * JUMP);
            bridge.lineTo(x2 + nx * JUMP, y2 + ny * JUMP);
            bridge.lineTo(x2, y2);
            graphics.draw(bridge);
        } else {
            // Arc2D angles are counterclockwise with y up, the device y points down
            double start = Math.toDegrees(Math.atan2(-uy, ux));
            double extent = ux * ny - uy * nx > 0 ? -180 : 180;
            graphics.draw(new Arc2D.Double(at.getX() - JUMP, at.getY() - JUMP, 2 * JUMP, 2 * JUMP, start, extent, Arc2D.OPEN));
        }
        graphics.setStroke(oldStroke);
    }

    private static Color colorOf(TSEObject object, Color otherwise) {
        Object color = object.getAttributeValue(COLOR);
        return color instanceof TSEColor && ((TSEColor) color).getColor() != null ? ((TSEColor) color).getColor() : otherwise;
    }

    private static int brightness(Color color) {
        return (color.getRed() * 299 + color.getGreen() * 587 + color.getBlue() * 114) / 1000;
    }

    /** Draws the name centered on the object, in a size that follows the zoom; nothing when too small. */
    private void drawText(TSESolidObject object, Color color) {
        String text = object.getText();
        boolean editing = object.getUI() instanceof TSEAnnotatedUI && ((TSEAnnotatedUI) object.getUI()).isInPlaceEditing();
        double size = 12 * graphics.getTSTransform().getScaleX();
        if (text == null || editing || size < 5) {
            return;
        }
        Font oldFont = graphics.getFont();
        graphics.setFont(oldFont.deriveFont((float) Math.min(size, 16)));
        TSDeviceRectangle bounds = graphics.getTSTransform().boundsToDevice(
            object instanceof TSENode ? ((TSENode) object).getHeaderBounds() : object.getBounds());
        FontMetrics metrics = graphics.getFontMetrics();
        graphics.setColor(color);
        graphics.drawString(text, (float) (bounds.getCenterX() - metrics.stringWidth(text) / 2.0),
            (float) (bounds.getCenterY() + metrics.getAscent() / 2.0 - 1));
        graphics.setFont(oldFont);
    }
}
