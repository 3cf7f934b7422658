package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.TSViewportHelper;
import com.ralrotro.drawing.TSCrossingManager;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.drawing.geometry.shared.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeDecoration;
import com.ralrotro.graphicaldrawing.TSEEdgeDecorationLabel;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.command.editing.TSEMoveGroupCommand;
import com.ralrotro.interactive.editing.control.TSMoveControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.util.datastructures.TSDLList;
import com.ralrotro.util.datastructures.TSLinkedList;
import com.ralrotro.util.datastructures.TSVector;
import com.ralrotro.util.shared.TSPair;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;
import com.ralrotro.view.drawing.tool.swing.feedback.TSMoveToolDefaultFeedback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 *  Used to move graph objects.
 *
 *
 */
public class TSMoveTool extends TSGenericChildTool {

    /**
     * Whether the start point is adjusted to a reference object center or
     * to the nearest grid point.
     */
    private boolean adjustToGrid;

    /**
     * The action to take when the tool is finalized.
     */
    private TSToolAction action;

    /**
     * The condition for the setup of the tool.
     */
    private TSToolCondition condition;

    /**
     *  Creates a move tool that is not yet initialized.
     *
     */
    public TSMoveTool() {
    }


    /**
     *  Constructs the move tool with the specified associated interactive
     *  drawing view.
     *
     * @param view      the specified interactive drawing view
     * @param condition the specified condition for the setup of the tool
     * @param action    the specified action to take when the tool is finalized
     */
    public TSMoveTool(TSSwingDrawingView view, TSToolCondition condition,
                      TSToolAction action) {
        init(view, condition, action);
    }


    /**
     * Initializes the move tool with the specified view, condition, and action.
     *
     * @param view the specified interactive drawing view
     * @param condition the specified condition for the setup of the tool
     * @param action the specified action to take when the tool is finalized
     */
    public void init(TSSwingDrawingView view, TSToolCondition condition,
                     TSToolAction action) {
        super.init(view, new TSMoveToolDefaultFeedback());

        setDefaultCursor(TSECursorManager.getCursor("MoveSelected.32x32", 13));
        setActionCursor(TSECursorManager.getCursor("MoveSelected.32x32", 13));

        // tool settings
        this.condition = condition;
        this.action = action;

        // This must run after condition and action are assigned, because the transitions and the
        // final state action capture those fields.
        addTransitions();
    }


    /**
     * Defers to the parent class and, unless the event is a popup trigger or
     * a drag is still in progress, re-enables edge crossings on the moved
     * objects and repaints the dirty region.
     *
     * @param event the mouse event
     */
    @Override
    public void onMouseReleased(MouseEvent event) {
        // The parent handles the release first; crossings are restored only once the drag is over.
        super.onMouseReleased(event);
        // Only when the event is no popup trigger and no drag is in progress.
        if (!(event.isPopupTrigger()) && !isDragInProgress()) {
            // Re-enable crossings.
            for (TSENode node : movingNodes) {
                // When a bend was dragged, movingNodes is empty and this loop does nothing.
                setJumpoversEnabledDeeply(node, true);
            }
            reactivateCrossings();

            // The area under the release point is added to the dirty region before it is
            // repainted.
            addDirtyRegion(getMouseLocation());

            paintDirtyRegion(true);
        }
    }


    /**
     * Reactivate crossings for edges connected to nodes that were moved.
     *
     *
     */
    protected void reactivateCrossings() {
        TSCrossingManager crossingManager = getGraphManager().getCrossingManager();

        // With no crossing manager, the list is left as it is.
        if (crossingManager != null) {
            // If there are crossing manager, I'll need to re-activate it.
            while (!edgesToEnableCrossingsList.isEmpty()) {
                // Draining the list means that calling this method again, as finalizeTool does
                // after a mouse release, re-enables nothing twice.
                TSDEdge edge = edgesToEnableCrossingsList.remove(0);
                crossingManager.setEdgeCrossingsEnabled(edge, true);
            }
        }
    }


    /**
     * Creates a new tool of the same class as the specified model.
     *
     * @param ownerView the owner view of the model tool
     * @return an instance of <code>TSGenericTool</code> of the same class
     * as the specified model
     */
    @Override
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
        // The copy shares this tool's condition and action objects. adjustToGrid starts at its
        // default in the copy.
        return new TSMoveTool(ownerView, condition, action);
    }


    /**
     * Determines if the auto layout service needs to be turned off in
     * <code>onFinalState()</code>
     *
     * @return <code>true</code> if the event indicates that AutoLayout
     * should defaulted to be turned off. In this <code>TSMoveTool</code> this method
     * always returns <code>true</code>.
     */
    @Override
    public boolean isPreventAutoLayout() {
        // Auto layout is always kept off when this tool finishes.
        return true;
    }


    /**
     * Adds the transitions for this tool.
     *
     *
     */
    protected void addTransitions() {
        // States are registered before the actions and transitions that refer to them.
        addState(DRAGGING_STATE);
        addState(AUTO_SCROLLING_STATE);
        addState(RESET_STATE);
        addState(FINAL_STATE);

        // Every drag starts in the dragging state.
        setInitialState(DRAGGING_STATE);

        TSReturnToParentToolAction returnToParentToolAction = new TSReturnToParentToolAction();
        TSCompositeToolAction finalStateAction = new TSCompositeToolAction();
        // The order matters: the caller's action runs before control returns to the parent tool.
        finalStateAction.addAction(action);
        finalStateAction.addAction(returnToParentToolAction);
        setStateAction(FINAL_STATE, finalStateAction);
        // Reset returns to the parent without running the caller's action.
        setStateAction(RESET_STATE, returnToParentToolAction);

        // Non-timer-based transitions.
        addMouseEventTransition(DRAGGING_STATE, DRAGGING_STATE, null,
                                ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_STATE, AUTO_SCROLLING_STATE, null,
                                ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(AUTO_SCROLLING_STATE, AUTO_SCROLLING_STATE,
                                null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(AUTO_SCROLLING_STATE, DRAGGING_STATE, null,
                                ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);

        // Only the ending transitions are guarded by the condition; drag and auto-scroll
        // transitions pass a null condition.
        addMouseEventTransition(DRAGGING_STATE, FINAL_STATE, condition,
                                TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_STATE, RESET_STATE, condition,
                                FALSE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);

        // Escape resets from dragging with no condition attached.
        addKeyEventTransition(DRAGGING_STATE, RESET_STATE, null,
                              ANY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

        addMouseEventTransition(AUTO_SCROLLING_STATE, FINAL_STATE, condition,
                                TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(AUTO_SCROLLING_STATE, RESET_STATE, condition,
                                FALSE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
    }


    /**
     * Initializes this tool's hit point, offset and visible items.
     *
     */
    @Override
    protected void init() {
        super.init();

        // The pre-move margins are captured here and handed to the move command in commitMove.
        storeOldMargins();

        TSPNode hitPathNode = null;
        // Hit testing uses the unadjusted press location, before any grid or center adjustment
        // below.
        TSHitTestingInterface hitTesting = getHitTester();
        TSEditingToolPreferenceTailor editingToolTailor =
            new TSEditingToolPreferenceTailor(getInteractiveCanvas().getPreferenceData());
        boolean nestedGraphInteractionEnabled = editingToolTailor.isNestedGraphInteractionEnabled();
        TSEObject hitObject = hitTesting.getGraphObjectAt(getStartPoint(),
                                                          getGraph(),
                                                          nestedGraphInteractionEnabled);

        // A path node is looked up only when an edge was hit. If it stays null, initMoveControl
        // moves the whole selection instead of a single bend.
        if (hitObject instanceof TSEEdge) {
            hitPathNode = hitTesting.getPathNodeAt(getStartPoint(), (TSEEdge)hitObject);
        }

        // Worked example: the hit center is (50, 30) and the press is at (42, 25). The offset is
        // (8, 5), and the start point becomes (50, 30), the center itself. Without a solid hit
        // object, the start point snaps to the nearest grid point instead.
        if (adjustToGrid) {
            if ((hitObject != null) &&
                (hitObject instanceof TSSolidGeometricObject)) {
                referenceObject = (TSSolidGeometricObject)hitObject;
                TSConstPoint refObjCenter = referenceObject.getCenter();
                double offsetX = refObjCenter.getX() - getStartPoint().getX();
                double offsetY = refObjCenter.getY() - getStartPoint().getY();
                offsetFromReference = new TSConstPoint(offsetX, offsetY);
                setStartPoint(new TSConstPoint(getStartPoint().getX() + offsetFromReference.getX(), getStartPoint().getY() + offsetFromReference.getY()));
            } else {
                setStartPoint(getInteractiveCanvas().getGrid().getNearestGridPoint(getStartPoint()));
            }
        }

        TSEGraphManager graphManager = getInteractiveCanvas().getGraphManager();
        // This must come after the start point adjustment, because the move control is started at
        // getStartPoint() and would otherwise start at the raw press location.
        initMoveControl(graphManager, hitPathNode);

        // The lists are rebuilt on every init, so objects from an earlier drag cannot be shown or
        // hidden again by mistake.
        visibleDraggedEdges            = new TSVector();
        visibleDraggedNodes            = new TSVector();
        visibleDraggedConnectors       = new TSVector();
        visibleDraggedEdgeLabels       = new TSVector();
        visibleDraggedNodeLabels       = new TSVector();
        visibleDraggedConnectorLabels  = new TSVector();
        visibleDraggedEdgeDecorationLabels = new TSVector();

        // The highlight set must exist before setObjectsVisible(false), which hides the
        // highlighted objects along with the dragged ones.
        initializeObjectsToBeHighlighted();

        // collect visible objects while building list of impacted graph objects.
        for (TSEGraph graph : graphManager.graphsWithSelectedObjects()) {
            for (TSENode node : graph.nodes()) {
                // Only objects that are visible now are collected. Objects that were already
                // hidden are never touched, so showing the dragged objects again will not reveal
                // them.
                if (moveController.draggedNodes().contains(node) &&
                      node.isVisible()) {
                    visibleDraggedNodes.add(node);
                }

                if (node.numberOfLabels() > 0) {
                    for (TSENodeLabel label : node.labels()) {
                        if (moveController.draggedNodeLabels().contains(label) &&
                              label.isVisible()) {
                            visibleDraggedNodeLabels.add(label);
                        }
                    }
                }

                Iterator<TSEConnector> iter = node.allChildConnectorIter();

                while (iter.hasNext()) {
                    TSEConnector connector = iter.next();

                    if (moveController.draggedConnectors().contains(connector) &&
                          connector.isVisible()) {
                        visibleDraggedConnectors.add(connector);
                    }

                    for (TSEConnectorLabel label : connector.labels()) {
                        if (moveController.draggedConnectorLabels().contains(label) &&
                              label.isVisible()) {
                            visibleDraggedConnectorLabels.add(label);
                        }
                    }
                }
            }

            for (TSEEdge edge : graph.edges()) {
                if (moveController.draggedEdges().contains(edge) &&
                      edge.isVisible()) {
                    visibleDraggedEdges.add(edge);
                }

                if (edge.hasLabels()) {
                    populateVisibleDraggedEdgeLabels(edge);
                }

                if (edge.hasDecorations()) {
                    populateVisibleDraggedEdgeDecorationLabels(edge);
                }
           }
        }

        // Traverse Intergraph edges so as not to miss the ones who have some of
        // their encompassing graph parent nodes covered by the selection but not
        // all of them (thus, the edge should be in the moving edge list.)
        for (TSEEdge edge : graphManager.intergraphEdges()) {
            if (moveController.draggedEdges().contains(edge) && edge.isVisible()) {
                visibleDraggedEdges.add(edge);
            }

            if (edge.numberOfLabels() > 0) {
                populateVisibleDraggedEdgeLabels(edge);
            }

            if (edge.hasDecorations()) {
                populateVisibleDraggedEdgeDecorationLabels(edge);
            }
        }

        // The first pass adds the objects' regions at their current spot without repainting. The
        // objects are then hidden, and the second pass repaints once, covering both states.
        invalidateMoving(false);

        // Hide the dragged objects while they are being moved.
        setObjectsVisible(false);
        invalidateMoving(true);

        // Edges found through the dragged nodes are recorded in edgesToEnableCrossingsList so
        // reactivateCrossings can switch them back on.
        TSCrossingManager crossingManager = getGraphManager().getCrossingManager();

        if (crossingManager != null) {
            // Disable the jump overs on the edges.
            if (visibleDraggedEdges != null) {
                for (TSGeometricObject geometric : visibleDraggedEdges) {
                    TSDEdge edge = (TSDEdge)geometric;
                    crossingManager.setEdgeCrossingsEnabled(edge, false);
                    edgesToEnableCrossingsList.add(edge);
                }
            }

            // Use a less expensive way to collect edges.
            if (visibleDraggedNodes != null) {
                for (TSGeometricObject geometric : visibleDraggedNodes) {
                    List<TSDEdge> edgeList = null;

                    if (geometric instanceof TSDNode) {
                        edgeList =
                            crossingManager.getNodeRelatedEdges((TSDNode)geometric);
                    } else if (geometric instanceof TSPNode) {
                        edgeList =
                            Collections.singletonList((TSDEdge)geometric.getOwner());
                    }

                    if (edgeList != null) {
                        for (TSDEdge edge : edgeList) {
                            crossingManager.setEdgeCrossingsEnabled(edge, false);
                            edgesToEnableCrossingsList.add(edge);
                        }
                    }
                }
            }
        }

        // This repaints whatever the crossing changes made invalid.
        getInteractiveCanvas().updateInvalidRegion();
    }


    /**
     *  Adds all visible dragged edge labels to the list of visible dragged edge
     *  labels.
     *
     * @param edge The edge from which to take the labels.
     */
    protected void populateVisibleDraggedEdgeLabels(TSEEdge edge) {
        for (TSEEdgeLabel label : edge.labels()) {
            if (moveController.draggedEdgeLabels().contains(label) && label.isVisible()) {
                visibleDraggedEdgeLabels.add(label);
            }
        }
    }


    /**
     *  Adds all visible dragged edge decoration labels to the list of visible
     *  dragged edge decoration labels
     *
     * @param edge The edge from which to take the labels.
     */
    protected void populateVisibleDraggedEdgeDecorationLabels(TSEEdge edge) {
        for (TSEEdgeDecoration decoration : edge.getDecorationList()) {
            for (TSEEdgeDecorationLabel label : decoration.getLabels()) {
                if (moveController.draggedEdgeDecorationLabels().contains(label) &&
                      label.isVisible()) {
                    visibleDraggedEdgeDecorationLabels.add(label);
                }
            }
        }
    }


    /**
     * Initializes moving objects of this tool for the specified graph manager
     * and hit path node.
     *
     * @param graphManager      the specified graph manager
     * @param hitPathNode       the specified hit path node
     */
    private void initMoveControl(TSEGraphManager graphManager,
                                 TSPNode hitPathNode) {
        // This is a factory hook, so subclasses can supply their own move control.
        moveController = newMoveControl();

        // obtain moving objects
        graphsWithMovingObjects = graphManager.graphsWithSelectedObjects();

        // With no hit path node, the selection moves. With one, only that bend moves, and every
        // other moving list stays empty.
        if (hitPathNode == null) {
            movingNodes = graphManager.selectedNodes();
            movingConnectors = graphManager.selectedConnectors();

            // Disable the jump overs on the nodes and on the affected intergraph edges.
            for (TSENode node : movingNodes) {
                // Jumpovers are switched off inside the moving nodes' expanded child graphs.
                // onMouseReleased switches them back on for the same movingNodes list.
                setJumpoversEnabledDeeply(node, false);
            }

            // in case no path node was found while hit testing the interactive canvas
            movingPathNodes = new TSDLList();

            // Every bend of each selected edge moves with the selection.
            for (TSEEdge currentEdge : graphManager.selectedEdges(true)) {
                Iterator<TSPNode> bendIter = currentEdge.bendIterator();

                while (bendIter.hasNext()) {
                    movingPathNodes.add(bendIter.next());
                }
            }
            movingEdgeLabels = graphManager.selectedEdgeLabels(true);
            movingNodeLabels = graphManager.selectedNodeLabels();
            movingConnectorLabels = graphManager.selectedConnectorLabels();
            movingEdgeDecorationLabels = graphManager.selectedEdgeDecorationLabels();

            TSDLList<TSEConnector> connectorsToMove = new TSDLList();

            for (TSEConnector connector : movingConnectors) {
                // This is an identity comparison with Boolean.TRUE. A connector without this
                // attribute, or with any other value, is dropped from the move.
                if (Boolean.TRUE ==
                    connector.getAttributeValue("IsMovable_TSP_INTERNAL_ATTRIBUTE")) {
                    connectorsToMove.add(connector);
                }
            }

            // The filtered list replaces the selection before moveController.init, so connectors
            // not marked movable are never dragged or committed.
            movingConnectors = connectorsToMove;

            TSDLList<TSEConnectorLabel> connectorLabelsToMove =
                new TSDLList();

            for (TSEConnectorLabel label : movingConnectorLabels) {
                // The same movable-attribute rule applies to connector labels.
                if (Boolean.TRUE ==
                    label.getAttributeValue("IsMovable_TSP_INTERNAL_ATTRIBUTE")) {
                    connectorLabelsToMove.add(label);
                }
            }

            movingConnectorLabels = connectorLabelsToMove;
        } else {
            movingNodes = new TSDLList();
            movingConnectors = new TSDLList();
            movingPathNodes = new TSDLList();
            movingEdgeLabels = new TSDLList();
            movingNodeLabels = new TSDLList();
            movingConnectorLabels = new TSDLList();
            movingEdgeDecorationLabels = new TSDLList();

            // assumes already has semantics of path node
            movingPathNodes.add(hitPathNode);

            // Checks if crossing manager is available.
            TSCrossingManager crossingManager = graphManager.getCrossingManager();

            // Disable the jump overs on the edges.
            if (crossingManager != null) {
                // Crossings are disabled on the edge that owns the hit bend while that bend is
                // dragged.
                crossingManager.setEdgeCrossingsEnabled((TSDEdge)hitPathNode.getOwner(),
                    false);
                edgesToEnableCrossingsList.add((TSDEdge)hitPathNode.getOwner());
            }
        }

        // initialize move control
        moveController.init(graphsWithMovingObjects, movingNodes,
                            movingConnectors, movingPathNodes, movingEdgeLabels,
                            movingNodeLabels, movingConnectorLabels,
                            movingEdgeDecorationLabels);
        // The control starts at the final start point. commitMove uses the same point, so preview
        // and committed move share one origin.
        moveController.onStartAt(getStartPoint().getX(), getStartPoint().getY());
    }


    /**
     * Activates this tool.
     */
    @Override
    protected void activate() {
        // The reference object and offset are cleared on each activation, so a center adjustment
        // from an earlier drag cannot carry over.
        offsetFromReference = new TSConstPoint();
        referenceObject = null;

        super.activate();
    }


    /**
     * Stores the list of old graph margins and their computation status.
     */
    private void storeOldMargins() {
        TSEGraphManager graphManager =
            getInteractiveCanvas().getGraphManager();

        // Without a graph manager, graphs and margins keep whatever values they held before.
        if (graphManager == null) {
            return;
        }

        graphs = new TSVector();
        margins = new TSVector();

        TSNestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(),
                graphs, false);

        if (graphs != null) {
            for (Object graph : graphs) {
                // This local array shadows the field. Its order is left, right, bottom, top. Entry
                // i of the margins field belongs to entry i of graphs.
                double[] margins = new double[4];

                TSGraphTailor tailor =
                    ((TSEGraph)graph).getTailor();
                margins[0] = tailor.getLeftMargin();
                margins[1] = tailor.getRightMargin();
                margins[2] = tailor.getBottomMargin();
                margins[3] = tailor.getTopMargin();

                // The margin-computed flag is stored with the values so both can be handed to the
                // move command together.
                this.margins.add(new TSPair(margins, Boolean.valueOf(tailor.isMarginComputed())));
            }
        }
    }


     /**
     * Sets the current state. If the specified state is <code>AUTO_SCROLLING_STATE</code>,
     * then a timer is started.
     *
     * @param stateID current state ID to set to
     */
    @Override
    public void setCurrentState(int stateID) {
        // Entering auto scrolling starts the timer, and any other state stops it, so the timer
        // never outlives the auto-scrolling state.
        if (stateID == AUTO_SCROLLING_STATE) {
            startTimer();
        } else {
            stopTimer();
        }
        // The timer is switched before the state changes.
        super.setCurrentState(stateID);
    }


    /**
     * Finalizes the move tool.
     */
    @Override
    public void finalizeTool() {
        super.finalizeTool();

        // After a mouse release this finds the list already empty. It still matters when the tool
        // ends through the reset path.
        reactivateCrossings();
        resetObjectsToBeHighlighted();

        // Clearing the cache makes the next drag rebuild its set of affected intergraph edges.
        affectedIntergraphEdges = null;
    }


    /**
     * Invalidates the regions of the dragged objects, their labels and the
     * highlighted objects.
     *
     * @param update <code>true</code> if the invalid region is to be updated.
     */
    void invalidateMoving(boolean update) {
        // invalidate dragged edges
        getInteractiveCanvas().addInvalidRegion(moveController.draggedEdges());
        // invalidate dragged nodes
        getInteractiveCanvas().addInvalidRegion(moveController.draggedNodes());
        // invalidate dragged connectors
        getInteractiveCanvas().addInvalidRegion(moveController.draggedConnectors());
        // invalidate dragged edge labels
        getInteractiveCanvas().addInvalidRegion(moveController.draggedEdgeLabels());
        // invalidate dragged node labels
        getInteractiveCanvas().addInvalidRegion(moveController.draggedNodeLabels());
        // invalidate dragged connector labels
        getInteractiveCanvas().addInvalidRegion(moveController.draggedConnectorLabels());
        // invalidate dragged edge decoration labels
        getInteractiveCanvas().addInvalidRegion(moveController.draggedEdgeDecorationLabels());
        // invalidate dragged path nodes
        getInteractiveCanvas().addInvalidRegion(moveController.draggedPathNodes());

        // invalidate dragged edges labels and decoration labels
        for (Object edgeItem : moveController.draggedEdges()) {
            TSEEdge edge = (TSEEdge)edgeItem;
            getInteractiveCanvas().addInvalidRegion(edge.labels());

            Iterator<TSEEdgeDecoration> iter = edge.decorationIter();

            while (iter.hasNext()) {
                TSEEdgeDecoration decoration = iter.next();
                getInteractiveCanvas().addInvalidRegion(decoration.getLabels());
            }
        }

        // invalidate dragged nodes labels
        for (Object nodeItem : moveController.draggedNodes()) {
            TSENode node = (TSENode)nodeItem;
            getInteractiveCanvas().addInvalidRegion(node.labels());

            Iterator<TSEConnector> iter = node.allChildConnectorIter();

            while (iter.hasNext()) {
                TSEConnector connector = iter.next();
                getInteractiveCanvas().addInvalidRegion(connector);
                // Connectors of dragged nodes are invalidated with their labels even if they are
                // not dragged themselves.
                getInteractiveCanvas().addInvalidRegion(connector.labels());
            }
        }

        // invalidate dragged connectors labels
        for (Object connectorItem : moveController.draggedConnectors()) {
            TSEConnector connector = (TSEConnector)connectorItem;
            getInteractiveCanvas().addInvalidRegion(connector);
            getInteractiveCanvas().addInvalidRegion(connector.labels());
        }

        if (objectsToBeHighlighted != null) {
            getInteractiveCanvas().addInvalidRegion(objectsToBeHighlighted);
        }

        // This runs after all dragged regions are added, because it filters against the region
        // gathered so far.
        invalidateAffectedIntergraphEdges(getInteractiveCanvas());

        if (update) {
            getInteractiveCanvas().updateInvalidRegion(true);
        }
    }


    /**
     * Invalidates the regions for moved intergraph edges and the regions for the
     * moved nested graphs.
     * @param canvas the interactive drawing canvas the move happened on.
     */
    protected void invalidateAffectedIntergraphEdges(TSBaseCanvasInterface canvas) {
        // This filter is the invalid region gathered so far. It only works after the dragged
        // objects' own regions have been added, which is why invalidateMoving calls this method
        // last.
        TSRect transformedNewBounds = canvas.getInvalidRegion();
        List<TSGraph> childGraphs =
            canvas.getGraphManager().buildGraphs(4096);
        int i;
        List<TSEEdge> allIntergraphEdges;

        if ((childGraphs == null) || (childGraphs.size() < 1)) {
            return;
        }

        if (canvas.getGraphManager().queryIntergraph() != null) {
            allIntergraphEdges = canvas.getGraphManager().intergraphEdges();
        } else {
            allIntergraphEdges = null;
        }

        // need to adjust regions where graphs have moved
        for (i = 0; i < childGraphs.size(); i++) {
            TSEGraph childDiagram = (TSEGraph)childGraphs.get(i);

            // Only child graphs owned by a node are checked; other child graphs are skipped.
            if (childDiagram.getParentMember() instanceof TSENode) {
                TSENode parentNode = (TSENode)childDiagram.getParentMember();
                TSConstRect childBounds =
                    TSViewportHelper.getLabelContainerInvalidationRegion(canvas,
                    parentNode, true);

                // A parent node with no invalidation region adds nothing.
                if (childBounds == null) {
                    continue;
                }
                if (childBounds.intersects(transformedNewBounds)) {
                    canvas.addInvalidRegion(childBounds);
                }
            }
        }

        // need to adjust regions of all Intergraph edges touching impacted
        // graphs
        if ((allIntergraphEdges != null) && (!allIntergraphEdges.isEmpty())) {
            // check if the intergraph edges are already computed from the last
            // move operation
            if (affectedIntergraphEdges == null) {
                affectedIntergraphEdges = new TSLinkedList();

                // the edges are not computed, compute them
                // need to check all intergraph edges
                for (
                     Iterator<TSEEdge> interGraphEdgeIter = allIntergraphEdges.iterator();
                     interGraphEdgeIter.hasNext();
                     ) {
                    TSEEdge edge = interGraphEdgeIter.next();

                    TSConstRect interGraphEdgeRegion =
                        TSViewportHelper.getInvalidationRegion(canvas, edge);

                    if (interGraphEdgeRegion == null) {
                        continue;
                    }
                    if (interGraphEdgeRegion.intersects(transformedNewBounds)) {
                        canvas.addInvalidRegion(interGraphEdgeRegion);
                        affectedIntergraphEdges.add(edge);
                    }
                }
            } else {
                for (
                     Iterator<TSEEdge> interGraphEdgeIter = affectedIntergraphEdges.iterator();
                     interGraphEdgeIter.hasNext();
                     ) {
                    TSConstRect interGraphEdgeRegion =
                        TSViewportHelper.getInvalidationRegion(canvas,
                        interGraphEdgeIter.next());

                    if (interGraphEdgeRegion == null) {
                        continue;
                    }
                    if (interGraphEdgeRegion.intersects(transformedNewBounds)) {
                        canvas.addInvalidRegion(interGraphEdgeRegion);
                    }
                }
            }
        }
    }


    /**
     * Sets the moving objects to the specified visible mode.
     *
     * @param visible <code>true</code> to show the moving objects,
     * <code>false</code> to hide them and mark them as dragged
     */
    public void setObjectsVisible(boolean visible) {
        // Events are muted while flags change on many objects. The previous setting is restored,
        // not simply turned on, so an outer caller that had muted events keeps them muted, even if
        // an exception occurs.
        boolean oldFireEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);
        try {
            for (TSEEdge edge : visibleDraggedEdges) {
                // The dragged flag is always the opposite of visibility, so a hidden object is
                // exactly one being dragged.
                edge.setDragged(!visible);
                edge.setVisible(visible);
            }

            for (TSENode node : visibleDraggedNodes) {
                node.setDragged(!visible);
                node.setVisible(visible);
            }

            for (TSEConnector connector : visibleDraggedConnectors) {
                connector.setDragged(!visible);
                connector.setVisible(visible);
            }

            for (TSEEdgeLabel edgeLabel : visibleDraggedEdgeLabels) {
                edgeLabel.setDragged(!visible);
                edgeLabel.setVisible(visible);
            }

            for (TSENodeLabel nodeLabel : visibleDraggedNodeLabels) {
                nodeLabel.setDragged(!visible);
                nodeLabel.setVisible(visible);
            }

            for (TSEConnectorLabel connectorLabel : visibleDraggedConnectorLabels) {
                connectorLabel.setDragged(!visible);
                connectorLabel.setVisible(visible);
            }

            for (TSEEdgeDecorationLabel edgeDecorationLabel : visibleDraggedEdgeDecorationLabels) {
                edgeDecorationLabel.setDragged(!visible);
                edgeDecorationLabel.setVisible(visible);
            }

            // Highlighted owners are hidden and shown along with the dragged objects, but they are
            // never marked as dragged.
            if (objectsToBeHighlighted != null) {
                for (TSGeometricObject geometricObject : objectsToBeHighlighted) {
                    geometricObject.setVisible(visible);
                }
            }
        } finally {
            getGraphManager().getEventManager().setFireEvents(oldFireEvents);
        }
    }


    /**
     * Creates and returns a new move control.
     *
     * @return a new move control
     */
    protected TSMoveControl newMoveControl() {
        return new TSMoveControl();
    }


    /**
     * Commits the move starting from the start point to the specified end point.
     *
     * @param point the specified end point
     */
    public void commitMove(TSConstPoint point) {
        // The command is sent under this tool's event context. The previous context is restored in
        // the finally block even if the transmit fails.
        int oldContext = getEventManager().getContext();
        getEventManager().setContext(getEventContext());

        try {
            TSEMoveGroupCommand moveCommand =
                newMoveCommand(graphsWithMovingObjects, movingNodes,
                               movingConnectors, movingPathNodes,
                               movingEdgeLabels, movingNodeLabels,
                               movingConnectorLabels,
                               movingEdgeDecorationLabels, getStartPoint(),
                               point);
            // The command receives the margins that were stored when the drag started.
            moveCommand.setMarginLists(graphs, margins);
            getInteractiveCanvas().getCommandManager().transmit(moveCommand);
        } finally {
            getEventManager().setContext(oldContext);
        }
    }


    /**
     * Enables or disables jumpovers on the edges inside the expanded child
     * graphs of the specified node and of all of its nested nodes, including
     * their affected intergraph edges.
     *
     * @param node the specified node
     * @param enabled <code>true</code> to enable jumpovers
     */
    public void setJumpoversEnabledDeeply(TSDNode node,
                                          boolean enabled) {
        TSDGraphManager graphManager = (TSDGraphManager)node.getOwnerGraphManager();

        // Locking the graph manager keeps the nested graph walk and its crossing changes from
        // running at the same time as other code that holds the same lock.
        synchronized (graphManager) {
            TSCrossingManager crossingManager = graphManager.getCrossingManager();

            if (crossingManager == null) {
                return;
            }

            // This is a breadth-first walk over nested nodes. A collapsed node ends its branch, so
            // nodes nested under it are skipped. Edges attached to the starting node itself are
            // not changed here.
            List<TSDNode> queue = new LinkedList<TSDNode>();
            queue.add(node);

            while (!queue.isEmpty()) {
                TSDNode root = queue.remove(0);

                if (root.isExpanded()) {
                    TSDGraph childGraph = (TSDGraph)root.getChildGraph();

                    for (TSDEdge edge : childGraph.edges()) {
                        crossingManager.setEdgeCrossingsEnabled(edge, enabled);
                    }

                    // Intergraph edges touching each expanded child graph are switched as well,
                    // not just the graph's own edges.
                    for (TSDEdge edge : childGraph.buildAllAffectedIntergraphEdgeList()) {
                        crossingManager.setEdgeCrossingsEnabled(edge, enabled);
                    }

                    // Descendants are queued only through expanded nodes.
                    queue.addAll(childGraph.nodes());
                }
            }
        }
    }


    /**
     * Returns a new move command with the specified arguments.
     *
     * @param graphs the graphs whose objects are to be moved
     * @param nodeList the lists of nodes whose objects are to be moved
     * @param connectorList the list of connectors whose objects are to be moved
     * @param pathNodeList the list of path nodes whose objects are to be moved
     * @param edgeLabelList the list of edge labels whose objects are to be moved
     * @param nodeLabelList the list of node labels whose objects are to be moved
     * @param connectorLabelList the list of connector labels whose objects are to be moved
     * @param edgeDecorationLabelList the list of edge decoration labels whose
     * object are to be moved
     * @param startPoint the point where the move of objects is to start
     * @param endPoint the point where the move of objects is to end
     * @return a new <code>TSEMoveGroupCommand</code> with the specified arguments
     */
    protected TSEMoveGroupCommand newMoveCommand(
            List<? extends TSEGraph> graphs,
            List<? extends TSENode> nodeList,
            List<? extends TSEConnector> connectorList,
            List<? extends TSPNode> pathNodeList,
            List<? extends TSEEdgeLabel> edgeLabelList,
            List<? extends TSENodeLabel> nodeLabelList,
            List<? extends TSEConnectorLabel> connectorLabelList,
            List<? extends TSEEdgeDecorationLabel> edgeDecorationLabelList,
            TSConstPoint startPoint,
            TSConstPoint endPoint) {
        // Raw casts let the wildcard-typed lists pass to the command constructor. The element
        // types are not checked at this point.
        return new TSEMoveGroupCommand((List)graphs,
                                       (List)nodeList,
                                       (List)connectorList,
                                       (List)pathNodeList,
                                       (List)edgeLabelList,
                                       (List)nodeLabelList,
                                       (List)connectorLabelList,
                                       (List)edgeDecorationLabelList,
                                       startPoint,
                                       endPoint);
    }


    /**
     * Sets whether moving connectors is disabled.
     *
     * @param disableDragConnectors <code>true</code> to disable moving
     *                              connectors
     * @deprecated use <code>TSEditingToolPreferenceTailor.setMoveConnectorsEnabled(boolean)</code> instead.
     */
    @Deprecated
    public void setDisableMoveConnectors(boolean disableDragConnectors) {
        TSEditingToolPreferenceTailor tailor =
            new TSEditingToolPreferenceTailor(getInteractiveCanvas().getPreferenceData());
        // The stored preference is the inverse of the deprecated flag.
        tailor.setMoveConnectorsEnabled(!disableDragConnectors);
    }


    /**
     * Returns whether moving connectors is disabled.
     *
     * @return true if moving connectors is disabled
     * @deprecated use <code>TSEditingToolPreferenceTailor.isMoveConnectorsEnabled()</code> instead.
     */
    @Deprecated
    public boolean isDisableMoveConnectors() {
        TSEditingToolPreferenceTailor tailor =
            new TSEditingToolPreferenceTailor(getInteractiveCanvas().getPreferenceData());
        // The result is inverted from the stored preference.
        return !tailor.isMoveConnectorsEnabled();
    }


    /**
     * Cancels the current tool action, allowing this tool to return to the
     * DEFAULT state. Move is completed by resetting the MoveControl.
     */
    @Override
    public void cancelAction() {
        // The move control is null until init has run, so cancel can be called before any drag.
        if (getMoveController() != null) {
            getMoveController().onCancel();
        }

        getInteractiveCanvas().updateInvalidRegion(true);
        // Dragged and highlighted objects are shown again before the parent cancels the tool.
        setObjectsVisible(true);
        super.cancelAction();
    }


    /**
     * Initializes the objects that will be visually highlighted while a move
     * operation occurs.
     */
    protected void initializeObjectsToBeHighlighted() {
        boolean oldFireEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        try {
            // initialize the objects to be highlighted
            objectsToBeHighlighted = new TSVector();

            // list the highlighted connector
            for (TSEConnector connector : moveController.draggedConnectors()) {
                TSEObject owner = (TSEObject)connector.getOwner();

                // Owners that were already highlighted are skipped, so the reset later clears only
                // highlights this tool set. The contains check stops an owner shared by several
                // dragged items from being added twice.
                if (!(objectsToBeHighlighted.contains(owner)) &&
                    !owner.isHighlighted()) {
                    owner.setHighlighted(true);
                    ((List)objectsToBeHighlighted).add(owner);
                }
            }
            // list the highlighted node labels
            for (TSENodeLabel nodeLabel : moveController.draggedNodeLabels()) {
                TSENode node = (TSENode)nodeLabel.getOwner();

                // The same owner rules apply to nodes of dragged node labels.
                if (!objectsToBeHighlighted.contains(node) && !node.isHighlighted()) {
                    node.setHighlighted(true);
                    objectsToBeHighlighted.add(node);
                }
            }
            // list the highlighted connector labels
            for (TSEConnectorLabel connectorLabel : moveController.draggedConnectorLabels()) {
                TSEConnector connector = (TSEConnector)connectorLabel.getOwner();

                // The same owner rules apply to connectors of dragged connector labels.
                if (!objectsToBeHighlighted.contains(connector) &&
                    !connector.isHighlighted()) {
                    connector.setHighlighted(true);
                    objectsToBeHighlighted.add(connector);
                }
            }
            // list the highlighted edge labels
            for (TSEEdgeLabel edgeLabel : moveController.draggedEdgeLabels()) {
                TSEEdge edge = (TSEEdge)edgeLabel.getOwner();

                // The same owner rules apply to edges of dragged edge labels.
                if (!objectsToBeHighlighted.contains(edge) &&
                    !edge.isHighlighted()) {
                    edge.setHighlighted(true);
                    objectsToBeHighlighted.add(edge);
                }
            }

            // list the highlighted edge decoration labels
            for (TSEEdgeDecorationLabel edgeDecorationLabel : moveController.draggedEdgeDecorationLabels()) {
                TSEEdgeDecoration edgeDecoration = (TSEEdgeDecoration)edgeDecorationLabel.getOwner();

                // The same owner rules apply to decorations of dragged decoration labels.
                if (!objectsToBeHighlighted.contains(edgeDecoration) &&
                    !edgeDecoration.isHighlighted()) {
                    edgeDecoration.setHighlighted(true);
                    ((List)objectsToBeHighlighted).add(edgeDecoration);
                }
            }
        } finally {
            getGraphManager().getEventManager().setFireEvents(oldFireEvents);
        }
    }


    /**
     * Reset the objects highlighted during the move operation.
     *
     */
    private void resetObjectsToBeHighlighted() {
        if (objectsToBeHighlighted == null) {
            return;
        }

        boolean oldFireEvents = getGraphManager().getEventManager().isFiringEvents();
        getGraphManager().getEventManager().setFireEvents(false);

        try {
            // Their regions are invalidated before the highlight is removed, so the repaint covers
            // where they are drawn now.
            getInteractiveCanvas().addInvalidRegion(objectsToBeHighlighted);

            for (TSGeometricObject highlightedObject : objectsToBeHighlighted) {
                TSEObject object = (TSEObject)highlightedObject;
                object.setHighlighted(false);
                // This also shows objects again that setObjectsVisible(false) hid during the drag.
                object.setVisible(true);
            }

            objectsToBeHighlighted.clear();
            // Setting the list to null makes a second reset return at the null check.
            objectsToBeHighlighted = null;
        } finally {
            getGraphManager().getEventManager().setFireEvents(oldFireEvents);
        }
    }


    /**
     * If this property is set to <code>true</code>, the start point of this
     * <code>TSMoveTool</code> will be adjusted to the center of the hit solid
     * object, or otherwise to the nearest point on the grid. Default value is
     * <code>false</code>.
     *
     * @param adjustToGrid <code>true</code> to adjust the start point;
     *                     <code>false</code> otherwise
     */
    public void setAdjustToGrid(boolean adjustToGrid) {
        this.adjustToGrid = adjustToGrid;
    }


    /**
     * Checks whether hit point of this <code>TSMoveTool</code> is adjusted to
     * the nearest point on the grid.
     *
     * @return <code>true</code> if hit point of this <code>TSMoveTool</code>
     *         is adjusted to the nearest point on the grid;
     *         <code>false</code> otherwise
     */
    public boolean isAdjustToGrid() {
        return adjustToGrid;
    }


    /**
     * Returns the move control of this tool.
     *
     * @return the move control of this tool
     */
    public TSMoveControl getMoveController() {
        return moveController;
    }


    /**
     * @return the visibleDraggedEdges
     */
    public Vector<TSEEdge> getVisibleDraggedEdges() {
        return visibleDraggedEdges;
    }


    /**
     * @return the visibleDraggedNodes
     */
    public Vector<TSENode> getVisibleDraggedNodes() {
        return visibleDraggedNodes;
    }


    /**
     * @return the visibleDraggedConnectors
     */
    public Vector<TSEConnector> getVisibleDraggedConnectors() {
        return visibleDraggedConnectors;
    }


    /**
     * @return the visibleDraggedEdgeLabels
     */
    public Vector<TSEEdgeLabel> getVisibleDraggedEdgeLabels() {
        return visibleDraggedEdgeLabels;
    }


    /**
     * @return the visibleDraggedNodeLabels
     */
    public Vector<TSENodeLabel> getVisibleDraggedNodeLabels() {
        return visibleDraggedNodeLabels;
    }


    /**
     * @return the visibleDraggedConnectorLabels
     */
    public Vector<TSEConnectorLabel> getVisibleDraggedConnectorLabels() {
        return visibleDraggedConnectorLabels;
    }


    /**
     * @return the visibleDraggedEdgeDecorationLabels
     */
    public TSVector<TSEEdgeDecorationLabel> getVisibleDraggedEdgeDecorationLabels() {
        return visibleDraggedEdgeDecorationLabels;
    }


    /**
     * @return the objectsToBeHighlighted
     */
    public List<TSGeometricObject> getObjectsToBeHighlighted() {
        return objectsToBeHighlighted;
    }


    /**
     * This list holds on track the edges where crossings were disabled during the move.
     */
    private List<TSDEdge> edgesToEnableCrossingsList = new LinkedList<>();

    /**
     * The offset from the start point to the center of the reference object.
     * Applicable only if <code>adjustToGrid</code> is <code>true</code>.
     */
    private TSConstPoint offsetFromReference;

    /**
     * A reference solid geometric object used to find an offset to preserve this
     * tool's relative position to the mouse even when this tool is adjusted to
     * the grid. Applicable only if <code>adjustToGrid</code> is <code>true</code>.
     */
    private TSSolidGeometricObject referenceObject;

    /**
     * the move control of this tool.
     */
    private TSMoveControl moveController;

    /**
     * the graphs affected by the move operation.
     */
    protected List<TSEGraph> graphsWithMovingObjects;

    /**
     * the moving  nodes that are related to those affected graphs.
     */
    protected List<TSENode> movingNodes;

    /**
     * the moving connectors that are related to those affected graphs.
     */
    protected List<TSEConnector> movingConnectors;

    /**
     * the moving path nodes that are related to those affected graphs.
     */
    protected TSDLList<TSPNode> movingPathNodes;

    /**
     * the moving edge labels that are related to those affected graphs.
     */
    protected List<TSEEdgeLabel> movingEdgeLabels;

    /**
     * the moving node labels that are related to those affected graphs.
     */
    protected List<TSENodeLabel> movingNodeLabels;

    /**
     * the moving connector labels that are related to those affected graphs.
     */
    protected List<TSEConnectorLabel> movingConnectorLabels;

    /**
     * the moving edge decoration labels that are related to those affected
     * graphs.
     */
    protected List<TSEEdgeDecorationLabel> movingEdgeDecorationLabels;

    /**
     * the nested graphs whose margins were stored before the move.
     */
    protected List<TSEGraph> graphs;

    /**
     * the old graph margins of those graphs and their computation status.
     */
    protected List<TSPair<double[], Boolean>> margins;

    /**
     * the visible dragged edges.
     */
    private Vector<TSEEdge> visibleDraggedEdges;

    /**
     * the visible dragged nodes.
     */
    private Vector<TSENode> visibleDraggedNodes;

    /**
     * the visible dragged connectors.
     */
    private Vector<TSEConnector> visibleDraggedConnectors;

    /**
     * the visible dragged edge labels.
     */
    private Vector<TSEEdgeLabel> visibleDraggedEdgeLabels;

    /**
     * the visible dragged node labels.
     */
    private Vector<TSENodeLabel> visibleDraggedNodeLabels;

    /**
     * the visible dragged connector labels.
     */
    private Vector<TSEConnectorLabel> visibleDraggedConnectorLabels;

    /**
     * the visible dragged edge decoration labels.
     */
    private TSVector<TSEEdgeDecorationLabel> visibleDraggedEdgeDecorationLabels;

    /**
     * the objects that appear highlighted during the move operation.
     */
    private List<TSGeometricObject> objectsToBeHighlighted;

    /**
     * the edges that are affected by move operation.
     */
    protected List<TSEEdge> affectedIntergraphEdges;

    /**
     * The serialized unique identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The custom state ID for the dragging and hovering state.
     */
    public static final int DRAGGING_STATE = 1;

    /**
     * The custom state ID for the auto scrolling state.
     */
    public static final int AUTO_SCROLLING_STATE = 2;

    /**
     * The custom state ID for the reset state for changing to default state.
     */
    public static final int RESET_STATE = 3;

    /**
     * The custom state ID for the final state.
     */
    public static final int FINAL_STATE = 4;

}
