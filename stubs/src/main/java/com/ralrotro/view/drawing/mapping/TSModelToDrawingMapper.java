// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing.mapping;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.model.TSModel;
import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.schema.TSAttributeType;
import com.ralrotro.model.schema.TSModelElementType;
import com.ralrotro.model.schema.TSSchema;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.TSDrawingMappingDefinition;
import com.ralrotro.view.drawing.TSDrawingMappingDefinition.Kind;
import com.ralrotro.view.drawing.TSDrawingTemplate;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.synchronization.TSGraphToModelAttributeMapperInterface;
import com.ralrotro.view.mapping.TSModelToViewMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Associates the model objects with the graph objects of a drawing view and builds the graph
 * from the model, following the mappings of the view definition: a node per element of a node
 * type (in the child graph of the node that its owner attribute, if the mapping has one, refers
 * to; else in the root graph), a connector per element of a connector type on the node its owner
 * attribute refers to, and an edge per element of an edge type between the drawn objects its
 * source and target attributes refer to (in the intergraph when they lie in different graphs;
 * an element whose references find nothing drawn is not drawn). Each graph object carries the
 * attributes of its template (with those of the base templates) and shows the label attribute as
 * its name, which the edit text tool may change unless the attribute is computed.
 * <p>
 * {@link #apply()} brings the graph up to date: objects of new elements are added, those of
 * elements gone from the model removed, the others updated. New nodes go to the first free cell
 * of a grid; a node whose element comes back (undo of a removal) returns to where it was.
 * Connectors sit on the top and bottom sides of their node, facing where their edges lead
 * ({@link #arrangeConnectors}).
 */
public class TSModelToDrawingMapper extends TSModelToViewMapper {

    /** Width and height of a node without connectors, and the side of a connector. */
    public static final double NODE_WIDTH = 100;
    public static final double NODE_HEIGHT = 40;
    public static final double CONNECTOR_SIZE = 10;
    /** The cell of the grid for new nodes. */
    public static final double CELL_WIDTH = 200;
    public static final double CELL_HEIGHT = 140;
    /** The attribute that the resize tool sets on a node it resized. */
    public static final String RESIZED_BY_USER = "TSP_NODE_RESIZED_BY_USER";
    /** Whether the name of a node or connector may be edited, and the element attribute it shows. */
    public static final String EDITABLE = "IsEditable_TSP_INTERNAL_ATTRIBUTE";
    public static final String ATTRIBUTE_NAME_MAP = "AttributeNameMap_TSP_INTERNAL_ATTRIBUTE";

    public TSModelToDrawingMapper(TSModelDrawingView view) {
        this.view = view;
    }

    /** The stand-in keeps no attribute rules, so no graph attribute maps to a model attribute. */
    public TSGraphToModelAttributeMapperInterface getGraphToModelAttributeMapper() {
        return (templateName, graphAttributeName) -> null;
    }

    /** Brings the graph of the view up to date with the model. */
    public void apply() {
        TSModel model = view.getModel();
        TSEGraph graph = view.getGraphManager().getRootGraph();
        Set<Object> live = Collections.newSetFromMap(new IdentityHashMap<>());
        List<TSENode> newNodes = new ArrayList<>();
        drawn.clear();
        index.clear();
        if (model != null && view.getViewDefinition() != null) {
            List<TSDrawingMappingDefinition> mappings = view.getViewDefinition().getMappings();
            for (TSDrawingMappingDefinition mapping : ofKind(mappings, Kind.NODE)) {
                for (TSModelElement element : model.getModelElements(mapping.getTypeName())) {
                    TSENode node = (TSENode) find(element);
                    if (node == null) {
                        node = graph.addNode(new TSENode());
                        map(element, node);
                        newNodes.add(node);
                    } else if (removedPositions.get(element) != null) {
                        TSConstPoint point = removedPositions.remove(element);
                        node.setCenter(point.getX(), point.getY());
                    }
                    update(node, element, mapping, live);
                }
            }
            // a node whose owner attribute refers to another drawn node is drawn in its child graph
            index.clear();
            for (TSDrawingMappingDefinition mapping : ofKind(mappings, Kind.NODE)) {
                for (TSModelElement element : mapping.getOwnerAttribute() != null
                        ? model.getModelElements(mapping.getTypeName()) : List.<TSModelElement>of()) {
                    TSENode node = (TSENode) find(element);
                    TSEObject owner = resolve(element.getAttributeValue(mapping.getOwnerAttribute()), null, List.of());
                    nest(node, owner instanceof TSENode && !within((TSENode) owner, node) ? (TSENode) owner : null, graph);
                }
            }
            // connectors find their owner among the nodes, edges their ends among nodes and connectors
            index.clear();
            for (TSDrawingMappingDefinition mapping : ofKind(mappings, Kind.CONNECTOR)) {
                for (TSModelElement element : model.getModelElements(mapping.getTypeName())) {
                    TSEObject owner = resolve(element.getAttributeValue(mapping.getOwnerAttribute()), null, List.of());
                    if (owner instanceof TSENode) {
                        TSEConnector connector = (TSEConnector) find(element);
                        if (connector == null) {
                            connector = new TSEConnector();
                            map(element, connector);
                        }
                        if (connector.getOwnerNode() != owner) {
                            ((TSENode) owner).addConnector(connector);
                        }
                        update(connector, element, mapping, live);
                    }
                }
            }
            index.clear();
            for (TSDrawingMappingDefinition mapping : ofKind(mappings, Kind.EDGE)) {
                for (TSModelElement element : model.getModelElements(mapping.getTypeName())) {
                    TSEObject source = resolve(element.getAttributeValue(mapping.getSourceAttribute()),
                        mapping.getSourceKey(), mapping.getSourceTypes());
                    TSEObject target = resolve(element.getAttributeValue(mapping.getTargetAttribute()),
                        mapping.getTargetKey(), mapping.getTargetTypes());
                    if (source != null && target != null) {
                        TSEEdge edge = (TSEEdge) find(element);
                        if (edge == null) {
                            edge = new TSEEdge();
                            map(element, edge);
                        }
                        edge.setSource(nodeOf(source), source instanceof TSEConnector ? (TSEConnector) source : null);
                        edge.setTarget(nodeOf(target), target instanceof TSEConnector ? (TSEConnector) target : null);
                        // an edge between nodes of different graphs is in the intergraph
                        TSEGraph edgeGraph = nodeOf(source).getOwnerGraph() == nodeOf(target).getOwnerGraph()
                            ? nodeOf(source).getOwnerGraph() : view.getGraphManager().getIntergraph();
                        if (edge.getOwnerGraph() != edgeGraph) {
                            if (edge.getOwnerGraph() != null) {
                                edge.getOwnerGraph().remove(edge);
                            }
                            edgeGraph.addEdge(edge);
                        }
                        update(edge, element, mapping, live);
                    }
                }
            }
        }
        removeDead(live);
        arrangeConnectors(graph);
        Set<TSENode> unplaced = Collections.newSetFromMap(new IdentityHashMap<>());
        unplaced.addAll(newNodes);
        // outer nodes first: the nodes of a child graph are placed below their node
        newNodes.sort(Comparator.comparingInt(TSModelToDrawingMapper::depth));
        for (TSENode node : newNodes) {
            if (node.getOwnerGraph() != null) {
                place(node, node.getOwnerGraph(), unplaced);
            }
            unplaced.remove(node);
        }
        if (!newNodes.isEmpty()) {
            arrangeConnectors(graph);
        }
    }

    /** Returns the element that the graph object (or the edge of an edge label) shows, or null. */
    @Override
    public TSAttributedObject getAttributedObject(Object viewObject) {
        if (viewObject instanceof TSEEdgeLabel) {
            viewObject = ((TSEEdgeLabel) viewObject).getOwner();
        }
        return super.getAttributedObject(viewObject);
    }

    private static List<TSDrawingMappingDefinition> ofKind(List<TSDrawingMappingDefinition> mappings, Kind kind) {
        List<TSDrawingMappingDefinition> result = new ArrayList<>();
        for (TSDrawingMappingDefinition mapping : mappings) {
            if (mapping.getKind() == kind) {
                result.add(mapping);
            }
        }
        return result;
    }

    private TSEObject find(TSModelElement element) {
        for (Object viewObject : getViewObjects(element)) {
            return (TSEObject) viewObject;
        }
        return null;
    }

    /**
     * Moves the node into the child graph of the parent (which gets one, expanded, if it has
     * none), or into the root graph for null; a child graph left empty is dropped.
     */
    private static void nest(TSENode node, TSENode parent, TSEGraph root) {
        TSEGraph graph = parent == null ? root : parent.getChildGraph();
        if (graph == null) {
            graph = parent.addChildGraph();
            parent.setExpanded(true);
        }
        TSEGraph old = node.getOwnerGraph();
        if (old != graph) {
            old.remove(node);
            graph.addNode(node);
            if (old.getParentMember() instanceof TSENode && old.nodes().isEmpty()) {
                ((TSENode) old.getParentMember()).removeChildGraph();
            }
        }
    }

    /** Whether the node is the other node or lies in its child graph, at any depth. */
    private static boolean within(TSENode node, TSENode other) {
        for (TSENode outer = node; outer != null; outer = TSENestingManager.nestedWithinNode(outer.getOwnerGraph())) {
            if (outer == other) {
                return true;
            }
        }
        return false;
    }

    /** The number of nodes in whose child graphs the node lies. */
    private static int depth(TSENode node) {
        int depth = 0;
        for (TSENode outer = TSENestingManager.nestedWithinNode(node.getOwnerGraph()); outer != null;
                outer = TSENestingManager.nestedWithinNode(outer.getOwnerGraph())) {
            depth++;
        }
        return depth;
    }

    private static TSENode nodeOf(TSEObject object) {
        return object instanceof TSEConnector ? ((TSEConnector) object).getOwnerNode() : (TSENode) object;
    }

    /** Sets the label and the template attributes of the object and records it as drawn. */
    private void update(TSEObject object, TSModelElement element, TSDrawingMappingDefinition mapping, Set<Object> live) {
        live.add(object);
        if (!(object instanceof TSEEdge)) {
            drawn.put(element, object);
        }
        Object label = mapping.getLabelAttribute() != null ? element.getAttributeValue(mapping.getLabelAttribute()) : null;
        if (object instanceof TSEEdge) {
            TSEEdge edge = (TSEEdge) object;
            if (label == null) {
                edge.labels().clear();
            } else if (edge.labels().isEmpty()) {
                edge.addLabel(new TSEEdgeLabel()).setSize(60, 14);
            }
            edge.labels().forEach(edgeLabel -> edgeLabel.setName(label));
        } else {
            ((com.ralrotro.graphicaldrawing.TSESolidObject) object).setName(label != null ? label.toString() : null);
            // the edit text tool edits the name in place as the label attribute, unless it is computed
            String labelAttribute = mapping.getLabelAttribute();
            object.setAttribute(EDITABLE, labelAttribute != null
                && !view.getViewDefinition().isComputedAttribute(element, labelAttribute));
            object.setAttribute(ATTRIBUTE_NAME_MAP, Collections.singletonMap(element, labelAttribute));
        }
        applyTemplate(object, templateName(element, mapping));
    }

    /** The template named by the template attribute when there is such a template, else the fixed one. */
    private String templateName(TSModelElement element, TSDrawingMappingDefinition mapping) {
        TSDrawingTemplate templates = view.getViewDefinition().getDrawingTemplate();
        if (mapping.getTemplateAttribute() != null) {
            Object value = element.getAttributeValue(mapping.getTemplateAttribute());
            if (value != null && templates.getTemplateNames().contains(value.toString())) {
                return value.toString();
            }
        }
        return mapping.getTemplate();
    }

    /** Gives the object the attributes of the template and its bases, and drops those of other templates. */
    private void applyTemplate(TSEObject object, String templateName) {
        TSDrawingTemplate templates = view.getViewDefinition().getDrawingTemplate();
        Map<String, Object> attributes = new LinkedHashMap<>();
        collectTemplate(templates, templateName, attributes, 0);
        Set<String> templateAttributes = new LinkedHashSet<>();
        for (String name : templates.getTemplateNames()) {
            templateAttributes.addAll(templates.getTemplate(name).getAttributeNames());
        }
        for (String name : templateAttributes) {
            if (!attributes.containsKey(name) && object.hasAttribute(name)) {
                object.removeAttribute(name);
            }
        }
        attributes.forEach(object::setAttribute);
    }

    private static void collectTemplate(TSDrawingTemplate templates, String name, Map<String, Object> attributes, int depth) {
        if (name == null || depth > 20 || !templates.getTemplateNames().contains(name)) {
            return;
        }
        TSAttributedObject template = templates.getTemplate(name);
        Object base = template.getAttributeValue("base");
        collectTemplate(templates, base != null ? base.toString() : null, attributes, depth + 1);
        for (String attribute : template.getAttributeNames()) {
            if (!"base".equals(attribute)) {
                attributes.put(attribute, template.getAttributeValue(attribute));
            }
        }
    }

    /**
     * Finds the drawn node or connector whose key attribute (its identifier for null) has the
     * value, among the drawn objects of the types (any type for an empty list).
     */
    private TSEObject resolve(Object value, String key, List<String> types) {
        if (value == null) {
            return null;
        }
        Map<Object, List<Map.Entry<TSModelElement, TSEObject>>> byValue = index.computeIfAbsent(key == null ? "" : key, name -> {
            Map<Object, List<Map.Entry<TSModelElement, TSEObject>>> result = new HashMap<>();
            for (Map.Entry<TSModelElement, TSEObject> entry : drawn.entrySet()) {
                Object keyValue = key == null ? identifier(entry.getKey()) : entry.getKey().getAttributeValue(key);
                if (keyValue != null) {
                    result.computeIfAbsent(keyValue, k -> new ArrayList<>()).add(entry);
                }
            }
            return result;
        });
        for (Map.Entry<TSModelElement, TSEObject> entry : byValue.getOrDefault(value, List.of())) {
            if (types.isEmpty() || types.contains(entry.getKey().getTypeName())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private Object identifier(TSModelElement element) {
        TSSchema schema = view.getViewDefinition().getSchema();
        TSModelElementType type = schema != null ? schema.getModelElementType(element.getTypeName()) : null;
        if (type != null) {
            for (TSAttributeType attributeType : type.getIdentifierAttributeTypes()) {
                return element.getAttributeValue(attributeType.getName());
            }
        }
        return null;
    }

    /** Removes the graph objects that were not drawn in this pass, with their associations. */
    private void removeDead(Set<Object> live) {
        for (Object modelObject : new ArrayList<>(getModelObjects())) {
            Collection<Object> viewObjects = getViewObjects(modelObject);
            if (live.containsAll(viewObjects)) {
                continue;
            }
            for (Object viewObject : viewObjects) {
                if (viewObject instanceof TSENode) {
                    TSENode node = (TSENode) viewObject;
                    removedPositions.put(modelObject, node.getCenter());
                    if (node.getOwnerGraph() != null) {
                        node.getOwnerGraph().remove(node);
                    }
                } else if (viewObject instanceof TSEConnector) {
                    TSEConnector connector = (TSEConnector) viewObject;
                    if (connector.getOwnerNode() != null) {
                        connector.getOwnerNode().removeConnector(connector);
                    }
                } else if (viewObject instanceof TSEEdge && ((TSEEdge) viewObject).getOwnerGraph() != null) {
                    ((TSEEdge) viewObject).getOwnerGraph().remove((TSEEdge) viewObject);
                }
            }
            unmap(modelObject);
        }
    }

    /**
     * Sizes each node of the graph for its connectors (but for one that the user resized) and puts
     * them on its top and bottom sides: a connector whose edges lead above the node goes to the
     * top, one whose edges lead below to the bottom (one without edges to the side with fewer),
     * each side ordered by where the edges lead from left to right.
     */
    public static void arrangeConnectors(TSEGraph graph) {
        Map<TSEConnector, TSENode> otherEnds = new IdentityHashMap<>();
        for (TSEEdge edge : graph.edges()) {
            if (edge.getSourceConnector() != null) {
                otherEnds.put(edge.getSourceConnector(), edge.getTargetNode());
            }
            if (edge.getTargetConnector() != null) {
                otherEnds.put(edge.getTargetConnector(), edge.getSourceNode());
            }
        }
        for (TSENode node : graph.nodes()) {
            List<TSEConnector> top = new ArrayList<>();
            List<TSEConnector> bottom = new ArrayList<>();
            List<TSEConnector> free = new ArrayList<>();
            for (TSEConnector connector : node.connectors()) {
                TSENode other = otherEnds.get(connector);
                if (other == null || other == node) {
                    free.add(connector);
                } else {
                    (other.getCenterY() > node.getCenterY() ? top : bottom).add(connector);
                }
            }
            Comparator<TSEConnector> byOtherEnd = Comparator.comparingDouble(connector -> otherEnds.get(connector).getCenterX());
            top.sort(byOtherEnd);
            bottom.sort(byOtherEnd);
            for (TSEConnector connector : free) {
                (top.size() < bottom.size() ? top : bottom).add(connector);
            }
            int perSide = Math.max(top.size(), bottom.size());
            double width = Math.max(NODE_WIDTH, perSide * (CONNECTOR_SIZE + 8) + 12);
            // a node that the user resized keeps its size
            if (Boolean.TRUE.equals(node.getAttributeValue(RESIZED_BY_USER))) {
                width = node.getWidth();
            } else {
                node.setSize(width, NODE_HEIGHT);
            }
            placeConnectors(top, width, node.getHeight() / 2);
            placeConnectors(bottom, width, -node.getHeight() / 2);
            if (node.getChildGraph() != null) {
                arrangeConnectors(node.getChildGraph());
            }
        }
    }

    private static void placeConnectors(List<TSEConnector> connectors, double width, double offsetY) {
        for (int i = 0; i < connectors.size(); i++) {
            connectors.get(i).setSize(CONNECTOR_SIZE, CONNECTOR_SIZE);
            connectors.get(i).setOffset(-width / 2 + (i + 0.5) * width / connectors.size(), offsetY);
        }
    }

    /** Makes the node of the element appear at the point when the graph is next brought up to date. */
    public void setPosition(TSAttributedObject element, TSConstPoint point) {
        removedPositions.put(element, point);
    }

    /**
     * Puts a new node where its element was before it left the model, else in the first cell of a
     * grid (as many columns as the square root of the node count of its graph; that of a child
     * graph centred below the node that owns it) that no placed node touches.
     */
    private void place(TSENode node, TSEGraph graph, Set<TSENode> unplaced) {
        TSConstPoint previous = removedPositions.remove(getAttributedObject(node));
        if (previous != null) {
            moveTo(node, previous.getX(), previous.getY(), unplaced);
            return;
        }
        TSENode parent = TSENestingManager.nestedWithinNode(graph);
        int columns = (int) Math.ceil(Math.sqrt(graph.numberOfNodes()));
        double originX = parent != null ? parent.getCenterX() - (columns - 1) * CELL_WIDTH / 2 : 0;
        double originY = parent != null ? parent.getCenterY() - (NODE_HEIGHT + CELL_HEIGHT) / 2 : 0;
        for (int cell = 0;; cell++) {
            double x = originX + (cell % columns) * CELL_WIDTH;
            double y = originY - (cell / columns) * CELL_HEIGHT;
            TSConstRect rect = new TSConstRect(x - CELL_WIDTH / 2, y - CELL_HEIGHT / 2, x + CELL_WIDTH / 2, y + CELL_HEIGHT / 2);
            boolean free = true;
            for (TSENode other : graph.nodes()) {
                if (!unplaced.contains(other) && other.getBounds().intersects(rect)) {
                    free = false;
                    break;
                }
            }
            if (free) {
                moveTo(node, x, y, unplaced);
                return;
            }
        }
    }

    /** Moves a new node; the placed nodes of its child graph (such as those of an undone removal) stay. */
    private static void moveTo(TSENode node, double x, double y, Set<TSENode> unplaced) {
        double dx = x - node.getCenterX();
        double dy = y - node.getCenterY();
        node.setCenter(x, y);
        for (TSENode child : node.getChildGraph() != null ? node.getChildGraph().nodes() : List.<TSENode>of()) {
            if (!unplaced.contains(child)) {
                child.setCenter(child.getCenterX() - dx, child.getCenterY() - dy);
            }
        }
    }

    private final TSModelDrawingView view;
    /** The nodes and connectors drawn in the current pass, by element. */
    private final Map<TSModelElement, TSEObject> drawn = new LinkedHashMap<>();
    /** The drawn objects by the value of a key attribute ("" for the identifier), built as needed. */
    private final Map<String, Map<Object, List<Map.Entry<TSModelElement, TSEObject>>>> index = new HashMap<>();
    /** Where the nodes of removed elements were, and where elements inserted at a point go. */
    private final Map<Object, TSConstPoint> removedPositions = new WeakHashMap<>();
}
