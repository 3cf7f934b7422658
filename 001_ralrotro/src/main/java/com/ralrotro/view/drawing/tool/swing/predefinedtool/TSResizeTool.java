package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.canvas.TSInteractiveCanvas;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.command.editing.TSEResizeGraphObjectCommand;
import com.ralrotro.interactive.editing.control.TSResizeControl;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.util.datastructures.TSVector;
import com.ralrotro.util.shared.TSPair;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;
import com.ralrotro.view.drawing.tool.swing.feedback.TSResizeToolDefaultFeedback;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.KeyStroke;

/**
 * The predefined Tool for resizing either nodes or node label.
 */
public class TSResizeTool extends TSGenericChildTool {
	// Action this Tool will perform upon reaching the final state.
	private TSToolAction action;

	// Condition that may be satisfied to perform the action of this Tool.
	private TSToolCondition condition;

	// Boolean value specifying whether the resize must align with the grid.
	protected boolean adjustToGrid;

	// The object to resize.
	protected TSESolidObject resizeGraphObject;

	// The grapple of the object.
	protected int grapple;

	// The mouse pressed offset caused by clicking on the grapples.
	protected double dx, dy;

	// The resize control.
	protected TSResizeControl control;

	// The stored margins of the nested graphs.
	protected List<TSPair<double[], Boolean>> margins;

	// The graphs.
	protected List<TSEGraph> graphs;

	// The visible affected edges.
	protected Vector<TSEEdge> visibleAffectedEdges;

	// The visible affected node labels.
	protected Vector<TSENodeLabel> visibleAffectedNodeLabels;

	// State constants.

	public static final int DRAGGING_STATE = 1;

	public static final int AUTO_SCROLLING_STATE = 2;

	public static final int RESET_STATE = 3;

	public static final int FINAL_STATE = 4;

	private static final long serialVersionUID = 6640990577900248461L;

	/**
	 * Creates an uninitialized resize tool.
	 */
	public TSResizeTool() {
	}

	/**
	 * The constructor of the <code>TSResizeTool</code> class.
	 * 
	 * @param view
	 *            the view this Tool will operate on.
	 * @param condition
	 *            the condition that may be satisfied to perform the final
	 *            state actions of this Tool.
	 * @param action
	 *            the action this Tool will perform.
	 */
	public TSResizeTool(TSSwingDrawingView view, TSToolCondition condition, TSToolAction action) {
		init(view, condition, action);
	}
	
	/**
	 * Creates a new instance of the tool with given owner view.
	 */
	@Override
	protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
		// The copy shares the same condition and action objects, which may be null here since no
		// default is substituted.
		return new TSResizeTool(ownerView, condition, action);
	}

	/**
	 * Method called during initialization to create and add condition, action,
	 * and cursor to this <code>TSResizeTool</code>.
	 * 
	 * @param view
	 *            the view this Tool will operate on.
	 * @param condition
	 *            the condition that may be satisfied to enter final state.
	 * @param action
	 *            the action this Tool will perform.
	 */
	public void init(TSSwingDrawingView view, TSToolCondition condition, TSToolAction action) {
		super.init(view, new TSResizeToolDefaultFeedback());
		// Both fields must be set before addTransitions. The transitions and the final composite
		// action hold these objects directly, with no wrapper.
		this.condition = condition;
		this.action = action;
		adjustToGrid = false;
		addTransitions();
	}

	/**
	 * Sets up the transitions in the state machine.
	 */
	protected void addTransitions() {
		// Add all states.
		addState(DRAGGING_STATE);
		// Dragging is also the initial state set below, so the tool starts mid-drag. init captures
		// the grapple and offsets before the first move.
		addState(AUTO_SCROLLING_STATE);
		addState(RESET_STATE);
		addState(FINAL_STATE);

		// Set initial state.
		setInitialState(DRAGGING_STATE);

		// Set the state actions.
		TSReturnToParentToolAction returnToParentToolAction = new TSReturnToParentToolAction();
		TSCompositeToolAction finalStateAction = new TSCompositeToolAction();
		finalStateAction.addAction(action);
		finalStateAction.addAction(returnToParentToolAction);
		setStateAction(FINAL_STATE, finalStateAction);
		// The same return-to-parent instance is shared by the final and reset states.
		setStateAction(RESET_STATE, returnToParentToolAction);

		// Add the non-conditional transitions.
		addMouseEventTransition(DRAGGING_STATE, DRAGGING_STATE, null, ANY,
				MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
		addMouseEventTransition(DRAGGING_STATE, AUTO_SCROLLING_STATE, null, ANY,
				MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
		// Escape leads to reset only from dragging, not while autoscrolling.
		addKeyEventTransition(DRAGGING_STATE, RESET_STATE, null, ANY, KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0));
		addMouseEventTransition(AUTO_SCROLLING_STATE, AUTO_SCROLLING_STATE, null, ANY,
				MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
		addMouseEventTransition(AUTO_SCROLLING_STATE, DRAGGING_STATE, null, ANY,
				MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);

		// Add the conditional transitions.
		addMouseEventTransition(DRAGGING_STATE, FINAL_STATE, condition,
				TRUE, MOUSE_RELEASED_EVENT,
				ANY_EVENT_CODE);
		// Uses the same condition and event code as the final-state transition above, and differs
		// only in the argument before the event code.
		addMouseEventTransition(DRAGGING_STATE, RESET_STATE, condition,
				FALSE, MOUSE_RELEASED_EVENT,
				ANY_EVENT_CODE);

		addMouseEventTransition(AUTO_SCROLLING_STATE, FINAL_STATE,
				condition, TRUE,
				MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
		addMouseEventTransition(AUTO_SCROLLING_STATE, RESET_STATE, condition,
				FALSE, MOUSE_RELEASED_EVENT,
				ANY_EVENT_CODE);		
	}

	/**
	 * If stateID is {@code AUTO_SCROLLING_STATE}, starts scrolling; otherwise
	 * stops it. Then sets current state to the specified.
	 * 
	 * @param stateID
	 *            The state ID of the state to transition to.
	 */
	@Override
	public void setCurrentState(int stateID) {
		// Every state other than autoscrolling stops the timer, including reset and final, so the
		// timer does not keep running after the tool leaves autoscrolling.
		if (stateID == AUTO_SCROLLING_STATE) {
			startTimer();
		} else {
			stopTimer();
		}
		super.setCurrentState(stateID);
	}

	/**
	 * Activates the tool.
	 */
	@Override
	protected void activate() {
		super.activate();
	}

	/**
	 * Finds the node to be resized and initializes the resize control.
	 */
	@Override
	protected void init() {
		// Steps run in this order: hit test, margins, control, offset, visible lists, hide,
		// invalidate. The object under the start point is dereferenced without a null check, so a
		// grapple must be hit.
		TSHitTestingInterface hitTesting = getHitTester();
		TSEditingToolPreferenceTailor editingToolTailor = new TSEditingToolPreferenceTailor(getInteractiveCanvas()
				.getPreferenceData());
		boolean nestedGraphInteractionEnabled = editingToolTailor
				.isNestedGraphInteractionEnabled();

		resizeGraphObject = hitTesting.getOwnerOfGrappleAt(getStartPoint(), getGraph(),
				nestedGraphInteractionEnabled);

		grapple = hitTesting.getGrappleAt(getStartPoint(), getGraph(),
				nestedGraphInteractionEnabled);
		
		// Set old margins particularly for resizing group.
		storeOldMargins();

		// Margins are captured above before the control is started.
		control = new TSResizeControl();
		int resizeMode = getResizeMode(grapple);
		if (grapple == 16) {
			// A tiny object grabbed on its interior grapple is resized in
			// both directions.
			if (resizeGraphObject.getWidth() < 1
					&& resizeGraphObject.getHeight() < 1) {
				// For example, a 0.5 by 0.8 object uses mode 6, while 0.5 by 2 keeps the mode from
				// getResizeMode.
				resizeMode = 6;
			}
		}
		control.init(resizeGraphObject, resizeMode);
		TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(getInteractiveCanvas()
				.getPreferenceData());
		// Set before onStart, so the inversion rule is in force from the first move.
		control.setPreventResizeInversion(!tailor.isResizeInversionAllowed());
		control.onStart();

		// calculates difference between clicked point and grapple position.
		computeOffset(getStartPoint());

		TSConstPoint mouseLocation = getMouseLocation();
		// computeOffset must run first; otherwise dx and dy hold values from an earlier resize.
		// With the grapple at x = 100 and a click at 97, dx = 3, so the stored location is 100,
		// matching getWorldPoint.
		setLastKnownMouseLocation(new TSConstPoint(mouseLocation.getX() + dx,
				mouseLocation.getY() + dy));

		// Remember which affected edges and node labels of a node are visible.
		if (resizeGraphObject instanceof TSENode) {
			visibleAffectedEdges = new TSVector();
			visibleAffectedNodeLabels = new TSVector();
			for (TSEEdge edge : control.getAffectedEdges()) {
				if (edge.isVisible()) {
					visibleAffectedEdges.add(edge);
				}
			}
			for (TSENodeLabel nodeLabel : control.getAffectedNodeLabels()) {
				if (nodeLabel.isVisible()) {
					visibleAffectedNodeLabels.add(nodeLabel);
				}
			}
		}

		// Hiding must follow the recording above. Otherwise the lists would find nothing visible,
		// and cancel would restore nothing. Invalidation follows hiding so the repaint drops the
		// hidden objects.
		setAffectedObjectsVisible(false);
		invalidateAffectedObjects();
		super.init();
	}

	/**
	 * Converts given view point to world point, adding the grapple offset and
	 * snapping to the grid when alignment is enabled.
	 * 
	 * @param event
	 *            view point.
	 * @return converted world point.
	 */
	@Override
	public TSConstPoint getWorldPoint(MouseEvent event) {
		TSInteractiveCanvas canvas = getInteractiveCanvas();

		// The offset is added before snapping, so the grid position applies to the grapple, not
		// the cursor. A cursor at world 96 with dx = 3 snaps from 99.
		double x = dx + canvas.getTransform().xToWorld(event.getX());
		double y = dy + canvas.getTransform().yToWorld(event.getY());
		if (isAlignmentEnabled(event) && canvas.hasGrid()) {
			x = getGridOffsetX() + getInteractiveCanvas().getGrid().getNearestGridX(x);
			y = getGridOffsetY() + getInteractiveCanvas().getGrid().getNearestGridY(y);
		}

		return new TSConstPoint(x, y);
	}

	/**
	 * @see com.ralrotro.view.drawing.tool.swing.TSGenericChildTool#cancelAction()
	 */
	@Override
	public void cancelAction() {
		// The control is null if cancel comes before init.
		if (getControl() != null) {
			getControl().onCancel();
		}
		// Visibility is restored before invalidating and repainting, so the restored objects are
		// drawn.
		setAffectedObjectsVisible(true);
		invalidateAffectedObjects();
		getInteractiveCanvas().fastRepaint();
		super.cancelAction();
	}

	/**
	 * Stores the margins in order to correctly resize the group node on undo.
	 */
	protected void storeOldMargins() {
		TSEGraphManager graphManager;
		// When the object, its owner graph or its manager is missing, graphs and margins keep
		// their previous values.
		if (resizeGraphObject != null 
				&& resizeGraphObject.getOwnerGraph() != null
				&& (graphManager = (TSEGraphManager) resizeGraphObject.getOwnerGraph().
								getOwnerGraphManager()) != null) {
			graphs = new TSVector();
			margins = new TSVector();
			// Collects every nested graph reachable from the main display graph, not only the
			// graph owning the resized object.
			TSENestingManager.buildAllNestedGraphList(graphManager.getMainDisplayGraph(),
					graphs, false);
            if (graphs != null) {
                for (TSEGraph graph : graphs) {
                   TSGraphTailor tailor = graph.getTailor();
                   // Left, right, bottom and top margins.
                   double[] margins = new double[4];
                   margins[0] = tailor.getLeftMargin();
                   margins[1] = tailor.getRightMargin();
                   margins[2] = tailor.getBottomMargin();
                   margins[3] = tailor.getTopMargin();
                   // Entry i of margins belongs to entry i of graphs, since both come from this
                   // one loop. The Boolean records whether the margin was computed.
                   this.margins.add(new TSPair<double[], Boolean>(margins, tailor.isMarginComputed()));
                }
            }
		}
	}

	/**
	 * Calculates difference between grapple position and starting point.
	 **/
	protected void computeOffset(TSConstPoint point) {
		// A label at angle 0 takes the axis-parallel path.
		if (resizeGraphObject instanceof TSLabel
				&& ((TSLabel) resizeGraphObject).getAngle() != 0) {
			computeOffsetFromRotatedLabel(point);
		} else {
			computeOffsetForAxisParallelObject(point);
		}
	}

	/**
	 * Calculates difference between rotated label grapple position and starting
	 * point.
	 * 
	 * @param point
	 *            The starting point.
	 */
	private void computeOffsetFromRotatedLabel(TSConstPoint point) {
		TSLabel label = (TSLabel) resizeGraphObject;
		// grapple in local coordinates
		double x = point.getX();
		double y = point.getY();
		// translated to object center
		x -= label.getCenterX();
		y -= label.getCenterY();
		// rotated to position of unrotated label
		double sin = label.getSinAngle();
		double cos = label.getCosAngle();
		double tempX = x;
		double tempY = y;
		// Rotates by minus the label angle. At 90 degrees (sin 1, cos 0), (1,0) becomes (0,-1).
		// The step at the end rotates back by plus the angle.
		x = tempX * cos + tempY * sin;
		y = -tempX * sin + tempY * cos;
		// snapped to grapple position (bits: 1 top, 2 bottom, 8 left, 4 right)
		if ((grapple & 1) != 0) {
			// In the unrotated frame the top bit maps to +half height and the bottom bit to -half
			// height. If both bits are set, top wins; likewise left wins over right.
			y = label.getRotatedLabelHeight() / 2;
		} else if ((grapple & 2) != 0) {
			y = -label.getRotatedLabelHeight() / 2;
		}
		if ((grapple & 8) != 0) {
			x = -label.getRotatedLabelWidth() / 2;
		} else if ((grapple & 4) != 0) {
			x = label.getRotatedLabelWidth() / 2;
		}
		// transformed to world coordinates
		tempX = x;
		tempY = y;
		x = tempX * cos - tempY * sin + label.getCenterX();
		y = tempX * sin + tempY * cos + label.getCenterY();

		// For a side grapple, only the component across that side is snapped. The resulting offset
		// lies along one label axis, expressed in world coordinates.
		dx = x - point.getX();
		dy = y - point.getY();
	}

	/**
	 * Calculates difference between grapple position and starting point for
	 * axis-parallel objects (nodes, unrotated labels, etc.)
	 * 
	 * @param point
	 *            The starting point.
	 */
	private void computeOffsetForAxisParallelObject(TSConstPoint point) {
		double right = 0, left = 0, top = 0, bottom = 0;
		// Axes without a grapple bit keep a zero offset. For example, a top grapple with top = 50
		// and a click at y = 48 gives dy = 2 and dx = 0.
		dx = dy = 0;

		if (resizeGraphObject instanceof TSENode
				|| resizeGraphObject instanceof TSLabel) {
			right = resizeGraphObject.getRight();
			left = resizeGraphObject.getLeft();
			top = resizeGraphObject.getTop();
			bottom = resizeGraphObject.getBottom();
		}

		if ((grapple & 1) != 0) {
			dy = top - point.getY();
		} else if ((grapple & 2) != 0) {
			dy = bottom - point.getY();
		}

		if ((grapple & 8) != 0) {
			dx = left - point.getX();
		} else if ((grapple & 4) != 0) {
			dx = right - point.getX();
		}
	}

	/**
	 * Sets the visibility for all the affected graph objects.
	 * 
	 * @param visible
	 *            False if the graph object is to be invisible.
	 */
	public void setAffectedObjectsVisible(boolean visible) {
		// Only edges and labels recorded as visible are toggled, so objects hidden beforehand stay
		// hidden on restore. Connectors get only the dragged flag. A node requires init to have
		// filled the lists first.
		if (resizeGraphObject instanceof TSENode) {
			resizeGraphObject.setVisible(visible);
			resizeGraphObject.setDragged(!visible);
			for (TSEEdge edge : visibleAffectedEdges) {
				edge.setVisible(visible);
				edge.setDragged(!visible);
			}
            for (TSEConnector connector : ((TSENode) resizeGraphObject).connectors()) {
                connector.setDragged(!visible);
            }
			for (TSENodeLabel nodeLabel : visibleAffectedNodeLabels) {
				nodeLabel.setVisible(visible);
				nodeLabel.setDragged(!visible);
			}
		} else if (resizeGraphObject instanceof TSLabel) {
			resizeGraphObject.setVisible(visible);
			resizeGraphObject.setDragged(!visible);
		}
	}

	/**
	 * Invalidates the region the affected graph objects occupy.
	 */
	protected void invalidateAffectedObjects() {
		// Uses all affected edges from the control, not only the visible ones, so hidden edges'
		// regions are also refreshed.
		if (resizeGraphObject instanceof TSENode) {
			getInteractiveCanvas().addInvalidRegion(resizeGraphObject);
			getInteractiveCanvas().addInvalidRegion(((TSENode) resizeGraphObject).labels());
			for (TSEConnector connector : ((TSENode) resizeGraphObject).connectors()) {
				getInteractiveCanvas().addInvalidRegion(connector.labels());
				getInteractiveCanvas().addInvalidRegion(connector);
			}
			for (TSEEdge edge : control.getAffectedEdges()) {
				getInteractiveCanvas().addInvalidRegion(edge.labels());
				getInteractiveCanvas().addInvalidRegion(edge);
			}
		} else if (resizeGraphObject instanceof TSLabel) {
			getInteractiveCanvas().addInvalidRegion(resizeGraphObject);
		}
		getInteractiveCanvas().updateInvalidRegion(false);
	}

	/**
	 * Creates a new resize graph object command.
	 * 
	 * @param graphObject
	 *            The graph object to resize.
	 * @param oldBounds
	 *            The old bounds.
	 * @param newBounds
	 *            The new bounds.
	 * @return The newly created command.
	 */
	protected TSEResizeGraphObjectCommand newResizeGraphObjectCommand(TSESolidObject graphObject, TSConstRect oldBounds,
				TSConstRect newBounds) {
		// Overridable hook that lets subclasses supply their own resize command.
		return new TSEResizeGraphObjectCommand(graphObject, oldBounds, newBounds);
	}

	/**
	 * Returns the value of the adjustToGrid flag.
	 * 
	 * @return true means that the resize is adjusted to the grid; false
	 *         means otherwise.
	 */
	public boolean isAdjustToGrid() {
		return adjustToGrid;
	}

	/**
	 * Sets the adjustToGrid flag.
	 * 
	 * @param adjustToGrid
	 *            If true adjust the resize to the grid.
	 */
	public void setAdjustToGrid(boolean adjustToGrid) {
		this.adjustToGrid = adjustToGrid;
	}

	/**
	 * @return the control
	 */
	public TSResizeControl getControl() {
		return control;
	}

	/**
	 * @return the resizeGraphObject
	 */
	public TSESolidObject getResizeGraphObject() {
		return resizeGraphObject;
	}

	/**
	 * @return the visibleAffectedEdges
	 */
	public Vector<TSEEdge> getVisibleAffectedEdges() {
		return visibleAffectedEdges;
	}

	/**
	 * @return the visibleAffectedNodeLabels
	 */
	public Vector<TSENodeLabel> getVisibleAffectedNodeLabels() {
		return visibleAffectedNodeLabels;
	}

	/**
	 * @return the graphs
	 */
    public List<TSEGraph> getGraphs() {
	    // Null until storeOldMargins finds a graph manager. It is parallel to getMargins.
	    return graphs;
    }
    
    /**
     * Returns margins.
     * 
     * @return the margins
     */
    public List<TSPair<double[], Boolean>> getMargins() {
        return margins;
    }
}
