package com.ralrotro.view.drawing.tool.swing.action;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.swimlane.TSESwimlane;
import com.ralrotro.interactive.events.shared.TSMouseEvent;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.util.datastructures.TSHashSet;
import com.ralrotro.util.datastructures.TSLinkedList;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;

import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Default action that marquee selects the objects found within the selection rectangle.
 * This action creates the new selection based on the available region, i.e. a selection rectangle or a mouse click.
 */
public class TSMarqueeSelectAction implements TSToolAction {

    /**
     * This value is passed to getMouseLocation to pick which recorded mouse position is the first
     * corner of the rectangle.
     */
    private int selectionRectangleFirstCornerState;
    /**
     * 1 replaces the selection, 2 toggles the hit objects and 3 adds them to the current
     * selection. Any other value changes nothing (see setSelection).
     */
    private int selectionMode;

    /**
     * Creates an instance of this action with the given selection rectangle first corner state and selection mode.
     *
     * @param selectionRectangleFirstCornerState First corner state of the rectangle.
     * @param selectionMode                      Mode used to alter the existing selection state.
     */
    public TSMarqueeSelectAction(int selectionRectangleFirstCornerState, int selectionMode) {
        this.selectionRectangleFirstCornerState = selectionRectangleFirstCornerState;
        this.selectionMode = selectionMode;
    }

    @Override
    public void onAction(TSGenericTool tool) {
        TSConstPoint firstPoint = tool.getMouseLocation(selectionRectangleFirstCornerState);
        TSConstPoint secondPoint = tool.getMouseLocation();

        TSEGraph hitGraph = tool.getHitTester().getGraphAt(firstPoint, tool.getInteractiveCanvas().getGraph());
        // Clipping applies only to a graph with a parent member, that is, a nested graph. A drag
        // that starts in the top graph is not clipped.
        if (hitGraph != null && hitGraph.getParentMember() != null) {
            // second point should be clipped to the frame bounds of the nested graph
            TSConstRect bounds = hitGraph.getFrameBounds();
            if (!bounds.contains(secondPoint)) {
                // The second corner is replaced by the point on the frame bounds closest to the
                // current mouse location, which keeps the rectangle inside the nested graph.
                secondPoint = bounds.getClosestPoint(tool.getMouseLocation().getX(), tool.getMouseLocation().getY());
            }
        }

        // If either corner or the model is missing, nothing is selected.
        if (firstPoint != null && secondPoint != null && tool.getView().getModel() != null) {
            List<TSGraphObject> graphObjectList = new TSLinkedList<>();
            final TSSwingCanvasInterface swingCanvas = (TSSwingCanvas) tool.getInteractiveCanvas();
            final TSViewingToolPreferenceTailor viewingToolTailor = TSSwingToolUtils.getViewingToolPreferenceTailor(swingCanvas);

            // Identical corners mean a click rather than a drag, so a point hit test replaces the
            // rectangle test.
            if (firstPoint.equals(secondPoint)) {
                findObjectsAtPoint(firstPoint, graphObjectList, tool, swingCanvas, viewingToolTailor.isNestedGraphInteractionEnabled());
            } else {
                // The same list is passed for every output category, so hit objects of every kind
                // collect in one list.
                swingCanvas.getHitTester().findObjectsIntersectingRect(new TSConstRect(firstPoint, secondPoint),
                        swingCanvas.getGraph(),
                        viewingToolTailor.isNestedGraphInteractionEnabled(),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList),
                        TSSharedUtils.uncheckedCast(graphObjectList));
            }

            // Proceed with selection only if the current selection is conceptually different from the new selection
            if (tool.getView().getModelSelection() != null) {

                // The model selection is mapped to its graph objects so it can be compared with
                // the hit list.
                final Collection<TSAttributedObject> selectedAttributes = tool.getView().getModelSelection().getSelectedAttributedObjects();
                final TSHashSet set = new TSHashSet(selectedAttributes.size());

                for (final TSAttributedObject object : selectedAttributes) {
                    tool.getView().getMapper().forEachMappedObject(object, set::add);
                }

                boolean shouldPerformSelection = true;

                // If the sets match, reselecting is skipped unless some hit object is not yet
                // selected or the mode toggles.
                if (set.equals(new TSHashSet(graphObjectList))) {
                    shouldPerformSelection = false;

                    for (final TSGraphObject graphObject : graphObjectList) {
                        if (graphObject instanceof TSEObject) {
                            final TSEObject eObject = (TSEObject) graphObject;

                            // an already selected object changes nothing unless the selection is toggled
                            if (eObject.isSelected() && selectionMode != 2) {
                                continue;
                            }

                            shouldPerformSelection = true;
                            break;
                        }
                    }
                }

                // With an empty current selection, the selection is always applied, even when
                // nothing was hit.
                if (shouldPerformSelection || set.isEmpty()) {
                    setSelection(tool.getView(), graphObjectList, selectionMode);
                }
            }
        }
    }

    /***
     * Finds selected object at point.
     * @param point point to locate selected objects at.
     * @param graphObjectList selected object list.
     * @param tool the tool.
     * @param swingCanvas the canvas.
     * @param deep deep hittest mode.
     */
    protected void findObjectsAtPoint(TSConstPoint point, List<TSGraphObject> graphObjectList, TSGenericTool tool, TSSwingCanvasInterface swingCanvas, boolean deep) {
        TSEObject object = swingCanvas.getHitTester().getGraphObjectAt(point, swingCanvas.getGraph(), deep);
        TSMouseEvent mouseEvent = tool.getMouseEvent();
        // Bundle handling applies only under layout style 14 and only when the hit object is an
        // edge.
        if (tool.getCurrentLayoutStyle() == 14 && object instanceof TSEdge) {
            selectEdgeBundleIfNeeded(point, graphObjectList, tool, swingCanvas, deep, (TSGraphObject)object);
        } else if (object instanceof TSESwimlane && tool.shouldInteractWithTwoDimensionalSwimlanes(swingCanvas)) {
            selectTwoDimensionalSwimlanes(point, graphObjectList, swingCanvas, deep);
        } else if (object != null) {
            // at this point we know that object is TSGraphObject
            graphObjectList.add((TSGraphObject) object);
        }
        // The hit object, possibly null, is recorded as the last selected object only on a release
        // or an Alt plus Ctrl/Meta press. rotateSelectionInEdgeBundle reads it.
        if (shouldRotateSelection(mouseEvent)) {
            tool.getToolManager().setLastSelectedObject(object);
        }
    }

    /***
     * Selects the edge bundle under the point, if any, otherwise the topmost edge.
     * @param point point to find edge bundle.
     * @param graphObjectList selected graph objects
     * @param tool the tool.
     * @param swingCanvas the canvas.
     * @param deep deep hittest mode
     * @param topmostEdge selected object (i.e. the top most object selected at this point) - edge
     */
    protected void selectEdgeBundleIfNeeded(TSConstPoint point, List<TSGraphObject> graphObjectList, TSGenericTool tool, TSSwingCanvasInterface swingCanvas, boolean deep, TSGraphObject topmostEdge) {
        List<TSEEdge> hoveredEdges = swingCanvas.getHitTester().getEdgeListAt(point, swingCanvas.getGraph(), deep);
        // More than one edge at the point counts as a bundle (see isEdgeBundle).
        if (isEdgeBundle(hoveredEdges)) {
            selectEdgeBundle(graphObjectList, tool, hoveredEdges);
            tool.getToolManager().setLastSelectionOnBundle(true);
        } else {
            // the edge found is not part of an edge bundle
            graphObjectList.add(topmostEdge);
            tool.getToolManager().setLastSelectionOnBundle(false);
            // A single edge ends any rotation, so the next click on a bundle starts from a reset
            // index.
            tool.getToolManager().resetRotationIndex();
        }
    }

    /**
     * Selects the edge bundle under the mouse location based on the options provided.
     * If {@link MouseEvent#isAltDown()} returns true, then the selection will be rotated
     * using {@link #rotateSelectionInEdgeBundle(List, List, TSGenericTool)},
     * otherwise all the edges in the edge bundle will be selected.
     *
     * @param graphObjectList The list of graph objects where selected elements will be added.
     * @param tool             The {@link TSGenericTool} currently in use.
     * @param hoveredEdges     The edges found intersecting the mouse location.
     */
    protected void selectEdgeBundle(List<TSGraphObject> graphObjectList, TSGenericTool tool, List<TSEEdge> hoveredEdges) {
        // Alt cycles through the bundle one edge at a time. Without Alt, the whole bundle is
        // selected and rotation restarts.
        if (tool.getMouseEvent().isAltDown()) {
            rotateSelectionInEdgeBundle(hoveredEdges, graphObjectList, tool);
        } else {
            graphObjectList.addAll(hoveredEdges);
            tool.getToolManager().resetRotationIndex();
        }
    }

    /**
     * Rotates the selection among edges of an edge bundle.
     * This method is called when {@link MouseEvent#isAltDown()} returns true.
     *
     * @param edgeBundle    The list of edges composing the edge bundle.
     * @param graphObjectList Selected objects are added to this parameter.
     * @param tool          An instance of the {@link TSGenericTool}.
     */
    protected void rotateSelectionInEdgeBundle(List<TSEEdge> edgeBundle, List<TSGraphObject> graphObjectList, TSGenericTool tool) {
        if (shouldRotateSelection(tool.getMouseEvent())) {
            final TSToolManager toolManager = tool.getToolManager();
            final TSEObject lastSelectedObject = toolManager.getLastSelectedObject();

            // If the last selected object is not an edge, the rotation is reset.
            if (lastSelectedObject instanceof TSEEdge) {
                final TSEEdge lastSelectedEdge = (TSEEdge) lastSelectedObject;

                // A last selected edge outside the bundle gives indexOf -1, so (-1 + 1) makes the
                // next edge index 0.
                if (lastSelectedEdge != edgeBundle.get(0)) {
                    toolManager.setRotationIndex(edgeBundle.indexOf(lastSelectedEdge));
                } else if (!toolManager.isLastSelectionOnBundle()) {
                    toolManager.setRotationIndex(0);
                }
            } else {
                toolManager.resetRotationIndex();
            }

            final int indexOfLastSelectedEdge = toolManager.getRotationIndex();
            // The index wraps around. In a bundle of 3 edges, index 2 gives (2 + 1) % 3 = 0, back
            // to the first edge. Through selectEdgeBundleIfNeeded, the bundle always has at least
            // 2 edges.
            final int indexOfEdgeToSelect = (indexOfLastSelectedEdge + 1) % edgeBundle.size();

            final TSEEdge edgeToSelect = edgeBundle.get(indexOfEdgeToSelect);

            graphObjectList.add(edgeToSelect);
            // The index is stored so the next rotating click advances from this edge.
            toolManager.setRotationIndex(indexOfEdgeToSelect);
        } else {
            // When not rotating, add the selected edges that are in the bundle
            graphObjectList.addAll(edgeBundle.stream().filter(TSEEdge::isSelected).collect(Collectors.toList()));
        }
    }

    /**
     * Checks whether the selection should be rotated among the edges of an edge bundle.
     *
     * @param mouseEvent The current mouse event.
     * @return True if the rotation of the edge bundle should be performed, false otherwise.
     */
    protected boolean shouldRotateSelection(TSMouseEvent mouseEvent) {
        // Returns true on a mouse release, or on a press with Alt held together with Ctrl or Meta.
        return (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) || (mouseEvent.getID() == MouseEvent.MOUSE_PRESSED && mouseEvent.isAltDown() && (mouseEvent.isControlDown() || mouseEvent.isMetaDown()));
    }

    /***
     * Selects top two dimensional swimlanes at point
     * @param point point to locate object at
     * @param graphObjectList selected object list
     * @param swingCanvas drawing canvas
     * @param deep deep hittest mode
     */
    protected void selectTwoDimensionalSwimlanes(TSConstPoint point, List<TSGraphObject> graphObjectList, TSSwingCanvasInterface swingCanvas, boolean deep) {
        graphObjectList.addAll(swingCanvas.getHitTester().getSwimlaneListAt(point, swingCanvas.getGraph(), true, deep));
    }

    /**
     * Returns true if the given edge list represents an edge bundle.
     *
     * @param edgeList A list of edges
     * @return True if the edge list represents an edge bundle.
     */
    protected boolean isEdgeBundle(List<? extends TSEdge> edgeList) {
        // Null, empty and single-edge lists are not bundles.
        return edgeList != null && edgeList.size() > 1;
    }

    private void setSelection(TSSwingDrawingView drawingView, List<TSGraphObject> graphObjectsToSelect, int selectionMode) {
        // Mode 1 replaces the selection: everything is cleared, including the objects selected
        // under highlighted tags, and then the new objects are selected.
        if (selectionMode == 1) {
            drawingView.getSwingCanvas().deselectAll(graphObjectsToSelect.isEmpty());
            // deselect the objects carrying the highlighted tag(s)
            Collection<String> highlightedTags = drawingView.getViewDefinition().getHighlightedTags();

            Collection<? extends TSAttributedObject> selectedObjects = drawingView.getModelSelection().getSelectedAttributedObjects(highlightedTags);

            for (TSAttributedObject object : selectedObjects) {
                drawingView.getModelSelection().decrementSelection(object, highlightedTags, false, true, drawingView);
            }

            // An empty hit list leaves the selection cleared.
            if (!graphObjectsToSelect.isEmpty()) {
                drawingView.getSwingCanvas().selectGroup(graphObjectsToSelect, true);
            }
        } else if (selectionMode == 2) {
            // Mode 2 flips the selection state of each hit object.
            drawingView.getSwingCanvas().toggleGroupSelection(graphObjectsToSelect, true);
        } else if (selectionMode == 3) {
            // Mode 3 appends the current selection to the hit list, deselects everything and then
            // reselects the union. The list passed in is modified.
            graphObjectsToSelect.addAll(drawingView.getSelectedGraphObjects(true));
            drawingView.getSwingCanvas().deselectAll(false);
            drawingView.getSwingCanvas().selectGroup(graphObjectsToSelect, true);
        }
    }
}
