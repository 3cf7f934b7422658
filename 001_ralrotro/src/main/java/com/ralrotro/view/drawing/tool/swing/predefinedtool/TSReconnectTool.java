package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReconnectToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;
import com.ralrotro.view.drawing.tool.swing.condition.TSReconnectToolCondition;
import com.ralrotro.view.drawing.tool.swing.feedback.TSReconnectToolDefaultFeedback;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * The predefined <code>TSReconnectTool</code> allows you to reconnect an edge
 * from a source node to another node.
 */
public class TSReconnectTool extends TSGenericChildTool {
    // Data for the actions and condition corresponding to this Tool. Uses a
    // wrapper class so that the stored action and condition can be overridden.
    private TSGenericTool.TSWrappedToolCondition wrappedCondition;
    private TSGenericTool.TSWrappedToolAction wrappedAction;

    // The edge reconnected.
    private TSEEdge edge;
    
    // The other end of the edge.
    private TSConstPoint otherEndPoint;
    
    // Whether the source end of the edge is being reconnected.
    private boolean reconnectingSource;
    
    // State constants.
    public static final int INITIAL_STATE = 1;
    public static final int DRAGGING_STATE = 2;
    public static final int DRAGGING_AUTOSCROLLING_STATE = 3;

    public static final int RESET_STATE = 4;
    public static final int FINAL_STATE = 5;
    
    private static final long serialVersionUID = 3924174187033382523L;
    
    /**
     * Creates an uninitialized reconnect tool.
     */
    public TSReconnectTool() {
    }
    
    /**
     * The constructor of the <code>TSReconnectTool</code> class.
     * 
     * @param view the view this Tool will operate on.
     * @param condition the condition that may be satisfied to perform the final
     *            state actions of this Tool.
     * @param action the action this Tool will perform.
     */
    public TSReconnectTool(TSSwingDrawingView view, TSToolCondition condition, 
            TSToolAction action) {
        // The accessors below dereference the wrappers, so a tool made with the no-argument
        // constructor must have init called before use.
        init(view, condition, action);
    }
    
    /**
     * Method called during initialization to create and add condition, action,
     * and cursor to this <code>TSReconnectTool</code>.
     * 
     * @param view the view this Tool will operate on.
     * @param condition the condition that may be satisfied to enter final
     *            state.
     * @param action the action this Tool will perform.
     */
    public void init(TSSwingDrawingView view, TSToolCondition condition,
            TSToolAction action) {
        super.init(view, new TSReconnectToolDefaultFeedback());
        // Transitions are built with this wrapper rather than the bare condition. A later
        // setCondition therefore changes what the existing transitions check, without rebuilding
        // the state machine.
        wrappedCondition = new TSGenericTool.TSWrappedToolCondition(condition);
        // A null condition falls back to the default reconnect condition, so getCondition never
        // returns null after init.
        if (condition == null) {
            wrappedCondition.setCondition(new TSReconnectToolCondition());
        }
        wrappedAction = new TSGenericTool.TSWrappedToolAction(action);
        // Clears any edge picked up by an earlier use when the tool is initialized again.
        otherEndPoint = null;
        edge = null;
        
        // Must run after both wrappers exist, because the transitions and the final-state action
        // capture the wrapper objects.
        defineTool();

        setDefaultCursor(TSECursorManager.getCursor("ReconnectEdge.32x32",
                1));
        setActionCursor(TSECursorManager.getCursor("ReconnectEdge.32x32",
                1));

    }
    
    /**
     * Creates a new instance of the <code>TSReconnectTool</code> with the given
     * view.
     * 
     * @param ownerView the view in which the Tool is to operate.
     * @return a new instance of the <code>TSReconnectTool</code> with the given
     *         view.
     */
    @Override
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
        // The copy shares this tool's condition and action objects. After a null-condition init,
        // it receives the default condition rather than null.
        return new TSReconnectTool(ownerView, getCondition(), getAction());
    }

    /**
     * Sets up the transitions in the state machine.
     */
    private void defineTool() {
        // Add all states.
        addState(INITIAL_STATE);
        addState(DRAGGING_STATE);
        addState(DRAGGING_AUTOSCROLLING_STATE);
        addState(RESET_STATE);
        addState(FINAL_STATE);
        
        // Set initial state.
        setInitialState(INITIAL_STATE);
        
        // Set the state actions.
        setStateAction(FINAL_STATE, 
                new TSCompositeToolAction(wrappedAction,
                        new TSReturnToParentToolAction()));
        // Reset only hands control back to the parent. The wrapped action runs only on the final
        // state, where it is listed before the return to the parent.
        setStateAction(RESET_STATE, new TSReturnToParentToolAction());
        
               
        // Add the drag, escape and release transitions.
        addMouseEventTransition(INITIAL_STATE, RESET_STATE, null,
                ANY,
                MOUSE_RELEASED_EVENT,
                ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, DRAGGING_STATE, null,
                ANY,
                MOUSE_DRAGGED_EVENT,
                ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_STATE, DRAGGING_STATE, null,
                ANY,
                MOUSE_DRAGGED_EVENT,
                ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_STATE,
                DRAGGING_AUTOSCROLLING_STATE, null,
                ANY,
                MOUSE_EXITED_EVENT,
                ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_AUTOSCROLLING_STATE,
                DRAGGING_AUTOSCROLLING_STATE, null,
                ANY,
                MOUSE_DRAGGED_EVENT,
                ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_AUTOSCROLLING_STATE, 
                DRAGGING_STATE, null,
                ANY,
                MOUSE_ENTERED_EVENT,
                ANY_EVENT_CODE);
        // Escape leads to reset only from the plain dragging state. No Escape transition is
        // defined while autoscrolling.
        addKeyEventTransition(DRAGGING_STATE, RESET_STATE, null,
                ANY,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        addMouseEventTransition(DRAGGING_STATE, FINAL_STATE, 
                wrappedCondition,
                ANY, 
                MOUSE_RELEASED_EVENT, 
                0);
        addMouseEventTransition(DRAGGING_AUTOSCROLLING_STATE, FINAL_STATE, 
                wrappedCondition,
                ANY,
                MOUSE_RELEASED_EVENT,
                0);
        
        // Add the conditional transitions.
        addMouseEventTransition(DRAGGING_STATE, RESET_STATE,
                wrappedCondition,
                FALSE,
                MOUSE_RELEASED_EVENT,
                0);
        addMouseEventTransition(DRAGGING_AUTOSCROLLING_STATE, RESET_STATE,
                wrappedCondition,
                FALSE,
                MOUSE_RELEASED_EVENT,
                0);
    }
    
    /**
     * Sets the current state of this tool.
     * 
     * @param stateID         The state ID of the state to transition to.
     */
    @Override
    public void setCurrentState(int stateID)
    {
        // The edge and its fixed end are chosen once, on the first drag out of the initial state.
        // Later dragging transitions reuse them.
        if (getCurrentState() == INITIAL_STATE
                && stateID == DRAGGING_STATE) {
            TSHitTestingInterface hitTesting = getHitTester();
            TSEditingToolPreferenceTailor editingToolTailor = 
                new TSEditingToolPreferenceTailor(
                        getInteractiveCanvas().getPreferenceData());
            boolean nestedGraphInteractionEnabled = 
                editingToolTailor.isNestedGraphInteractionEnabled();
            // When no edge lies under the start point, edge becomes null and the end fields are
            // not assigned here.
            edge = hitTesting.getEdgeAt(getStartPoint(), 
                            getGraph(), nestedGraphInteractionEnabled);
            if (edge != null) {
                double distanceToSource = distance(getStartPoint(), 
                        edge.getSourceClippingPoint());
                double distToTarget = distance(getStartPoint(), 
                        edge.getTargetClippingPoint());
                // Ties go to the target end. Start (0,0), source clip (3,4) and target clip (0,5)
                // are both 5 away, so the target end moves and the source point stays fixed.
                if (distanceToSource < distToTarget) {
                    // The start point is closer to source.
                    reconnectingSource = true;
                    // Distances use the clipping points, but the fixed end is stored as the edge's
                    // own end point.
                    otherEndPoint = edge.getTargetPoint();
                } else {
                    // The start point is closer to target.
                    reconnectingSource = false;
                    otherEndPoint = edge.getSourcePoint();                    
                }
            }
        }
        
        // The timer starts on entering autoscrolling and stops on returning to dragging. Other
        // target states leave it as it is here.
        if (stateID == DRAGGING_AUTOSCROLLING_STATE) {
            startTimer();
        } else if (stateID == DRAGGING_STATE) {
            stopTimer();
        }
        
        // Called last so that getCurrentState above still reports the state being left. The
        // initial-state check depends on that.
        super.setCurrentState(stateID);
    }

    /**
     * Called when the tool is finished.
     */
    @Override
    public void finalizeTool()
    {
        // Edge and end point are cleared after the superclass finishes. reconnectingSource keeps
        // its last value.
        super.finalizeTool();
        // Cleanup.
        edge = null;
        otherEndPoint = null;
    }
    
    /**
     * @return the otherEndPoint
     */
    public TSConstPoint getOtherEndPoint() {
        // Null before the first drag, after finalizeTool, or when no edge was hit.
        return otherEndPoint;
    }
    
    /**
     * @return true if the source end of the edge is being reconnected
     */
    public boolean isReconnectingSource() {
        return reconnectingSource;
    }
    
    /**
     * @return the edge that this tool is working on.
     */
    public TSEEdge getEdge() {
        return edge;
    }

    /**
     * @return the action set for this tool.
     */
    public TSToolAction getAction() {
        return wrappedAction.getAction();
    }

    /**
     * @return the condition set for this tool.
     */
    public TSToolCondition getCondition() {
        return wrappedCondition.getCondition();
    }

    /**
     * @param action   the action to set for this tool
     */
    public void setAction(TSToolAction action) {
        wrappedAction.setAction(action);
    }

    /**
     * @param condition the condition to set for this tool.
     */
    public void setCondition(TSToolCondition condition) {
        wrappedCondition.setCondition(condition);        
    }
    
    /**
     * Commits the customization changes. A rule-based customization replaces
     * the action with a default reconnect action built from its rules.
     */
    @Override
    public void commitCustomization(TSToolCustomization toolCustomization) {
        super.commitCustomization(toolCustomization);
        if (toolCustomization instanceof TSRuleBasedToolCustomization) {
            // Runs after the superclass commit. Any action given to the constructor or setAction
            // is replaced by one built from the rule list. Other customization types leave the
            // action unchanged.
            setAction(new TSReconnectToolDefaultAction(((TSRuleBasedToolCustomization)
                            toolCustomization).getRuleList()));
        }
    }
    
    /**
     * Computes distance between two points.
     * 
     * @param point1    First point.
     * @param point2    Second point.
     * @return	        Distance between two points.
     */
    private static double distance(TSConstPoint point1, TSConstPoint point2) {
    
        // Euclidean distance: (0,0) to (3,4) gives sqrt(9 + 16) = 5.
        return Math.sqrt(
                (point1.getX() - point2.getX()) 
                 * (point1.getX() - point2.getX()) +
                 (point1.getY() - point2.getY())
                 * (point1.getY() - point2.getY()));

    }
}
