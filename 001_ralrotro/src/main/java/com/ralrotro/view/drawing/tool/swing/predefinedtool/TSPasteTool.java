package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.interactive.TSHitTestingInterface;
import com.ralrotro.interactive.editing.control.TSCutCopyPasteControl;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.service.TSServiceInputData;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;
import com.ralrotro.view.drawing.tool.swing.feedback.TSPasteToolDefaultFeedback;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.function.Supplier;

import javax.swing.KeyStroke;

/**
 * This tool pastes the contents of the clipboard into the drawing. The user
 * places the pasted objects with the mouse; the given action is fired when the
 * tool reaches <code>FINAL_STATE</code>, after which the tool returns to its
 * parent tool.
 */
public class TSPasteTool extends TSGenericChildTool {
    /**
     * The action to execute when the state becomes <code>FINAL_STATE</code>.
     */
    private TSToolAction action;

    /**
     * The condition that needs to be satisfied in order for the state to go
     * from <code>INITIAL_STATE</code> to <code>PRE_DRAGGING_STATE</code>. It
     * also decides whether releasing the mouse in <code>DRAGGING_STATE</code>
     * or <code>AUTO_SCROLLING_STATE</code> leads to <code>FINAL_STATE</code>
     * or to <code>RESET_STATE</code>.
     */
    private TSToolCondition condition;

    /**
     * The selected object.
     */
    private TSGraphObject selectedObject;

    /**
     * the object that handles the Clipboard information
     */
    private TSCutCopyPasteControl cutCopyPasteControl;
    
    /**
     * the input data used when fetching the clipboard graph manager for the
     * paste action.
     */
    private TSServiceInputData serviceInputData;

    /**
     * The initial State of the machine from which this tool can run.
     */
    public static final int INITIAL_STATE = 1;

    /**
     * The state entered when the mouse is pressed; the clipboard contents and
     * the object under the mouse are fetched here.
     */
    public static final int PRE_DRAGGING_STATE = 2;

    /**
     * The state when the position of the pasted objects is modified.
     */
    public static final int DRAGGING_STATE = 3;

    /**
     * The state when the user drags the mouse to produce auto-scrolling.
     */
    public static final int AUTO_SCROLLING_STATE = 4;

    /**
     * The second final state.  The tool returns to its parent tool when it
     * reaches this state without firing the action.
     */
    public static final int RESET_STATE = 5;


    /**
     * The final state. The tool fires the action and returns to its parent
     * tool when it enters this state.
     */
    public static final int FINAL_STATE = 6;
    
    private static final long serialVersionUID = -2242667477550942527L;

    /**
     * Creates an uninitialized PasteTool.
     */
    public TSPasteTool() {
    }

    /**
     * Creates a PasteTool for the given view with the given action.
     * @param view The view to attach this PasteTool to.
     * @param condition The TSToolCondition that must be fulfilled in order for
     * the machine state to go from <code>INITIAL_STATE</code> to
     * <code>PRE_DRAGGING_STATE</code>.
     * @param action The TSToolAction to invoke when the state of the
     * machine goes to <code>FINAL_STATE</code>.
     */
    public TSPasteTool(TSSwingDrawingView view, TSToolCondition condition,
            TSToolAction action) {
        // The condition and action are not checked here. Both are used directly by the transitions
        // and the final state action.
        init(view, condition, action);
    }


    /**
     * This method is called when a tool is created.
     * @param view The view to attach this PasteTool to.
     * @param condition The TSToolCondition that must be fulfilled in order for
     * the machine state to go from <code>INITIAL_STATE</code> to
     * <code>PRE_DRAGGING_STATE</code>.
     * @param action The TSToolAction to invoke when the state of the
     * machine goes to <code>FINAL_STATE</code>.
     */
    public void init(TSSwingDrawingView view, TSToolCondition condition,
            TSToolAction action) {
        super.init(view, new TSPasteToolDefaultFeedback());
        
        // set the condition
        this.condition = condition;
        
        // set the action to fire
        this.action = action;
        
        // set the look of the cursor
        setDefaultCursor(TSECursorManager.getCursor("Paste.32x32", 12));
        // The default and action cursors are the same, so the cursor does not change while
        // pasting.
        setActionCursor(TSECursorManager.getCursor("Paste.32x32", 12));
        
        // add the states and transitions
        addTransitions();
    }
    
    @Override
    protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
        // The new instance shares this tool's condition and action objects rather than copies of
        // them.
        return new TSPasteTool(ownerView, this.condition, this.action);
    }
    
    /**
     * Add the states and transitions.
     */
    protected void addTransitions() {
        // Used for the default states flow.
        addState(INITIAL_STATE);
        addState(DRAGGING_STATE);
        addState(PRE_DRAGGING_STATE);
        
        addState(AUTO_SCROLLING_STATE);
        
        addState(RESET_STATE);
        addState(FINAL_STATE);

        // set the initial state
        setInitialState(INITIAL_STATE);

        // create the actions
        TSReturnToParentToolAction returnToParentToolAction = new TSReturnToParentToolAction();

        // The user action runs before the tool returns to its parent, so it still sees this tool's
        // state.
        TSCompositeToolAction finalStateAction = new TSCompositeToolAction();
        finalStateAction.addAction(action);
        finalStateAction.addAction(returnToParentToolAction);

        // add the state actions
        setStateAction(FINAL_STATE, finalStateAction );        
        // RESET_STATE reuses the same return action, so it leaves the tool without firing the user
        // action.
        setStateAction(RESET_STATE, returnToParentToolAction );
        
        // action used to start dragging the selected object
        setStateAction( PRE_DRAGGING_STATE, new TSOnMousePressedAction( ) );
        
        // to PRE_DRAGGING_STATE from INITIAL_STATE when the condition is fulfilled
        addMouseEventTransition(INITIAL_STATE, PRE_DRAGGING_STATE, this.condition,
                TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);

        // from PRE_DRAGGING_STATE to DRAGGING_STATE
        addMouseEventTransition(PRE_DRAGGING_STATE, DRAGGING_STATE, null,
                ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);

        // stay in DRAGGING_STATE
        addMouseEventTransition(DRAGGING_STATE, DRAGGING_STATE, null,
                ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);

        // to AUTO_SCROLLING_STATE from DRAGGING_STATE
        addMouseEventTransition(DRAGGING_STATE, AUTO_SCROLLING_STATE, null,
                ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);

        // if the user presses the ESC key while in dragging state, the tool should stop.
        addKeyEventTransition(DRAGGING_STATE, RESET_STATE, null, ANY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

        // stay in AUTO_SCROLLING_STATE
        addMouseEventTransition(AUTO_SCROLLING_STATE, AUTO_SCROLLING_STATE,
                null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);

        // back to DRAGGING_STATE from AUTO_SCROLLING_STATE
        addMouseEventTransition(AUTO_SCROLLING_STATE, DRAGGING_STATE, null,
                ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);

        // from DRAGGING_STATE to FINAL_STATE or RESET_STATE depending on the condition
        addMouseEventTransition(DRAGGING_STATE, FINAL_STATE, this.condition,
                TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        // This transition differs from the previous one only in its third argument, 1 versus 0.
        // With the same condition, that split routes a release to FINAL_STATE or RESET_STATE.
        addMouseEventTransition(DRAGGING_STATE, RESET_STATE, this.condition,
                FALSE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);

        // from AUTO_SCROLLING_STATE to FINAL_STATE or RESET_STATE depending on the condition
        addMouseEventTransition(AUTO_SCROLLING_STATE, FINAL_STATE, this.condition,
                TRUE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
        // The release from auto-scrolling uses the same 1 and 0 split as the release from
        // dragging.
        addMouseEventTransition(AUTO_SCROLLING_STATE, RESET_STATE, this.condition,
                FALSE, MOUSE_RELEASED_EVENT, ANY_EVENT_CODE);
    }
    
    /**
     * This method is invoked when the state is changed; it starts the timer
     * if the new state is <code>PRE_DRAGGING_STATE</code>, and stops it
     * otherwise.
     * @param stateID The ID of the newly activated state.
     */
    @Override
    public void setCurrentState(int stateID) {

        // Every state other than PRE_DRAGGING_STATE stops the timer, DRAGGING_STATE included. So
        // the timer runs only while the tool waits in PRE_DRAGGING_STATE.
        if ( stateID == PRE_DRAGGING_STATE ) {
            startTimer();
        } else {
            stopTimer();
        }

        // The timer is started or stopped before the superclass switches state.
        super.setCurrentState(stateID);
    }

    /**
     * This action is invoked when the tool is activated.
     */
    @Override
    protected void activate() {

        super.activate();

    }

    /**
     * Resets the clipboard control and the selected object of this tool.
     */
    @Override
    protected void init() {
        super.init();
        // serviceInputData is deliberately left alone, so a value set by the caller survives this
        // reset.
        cutCopyPasteControl = null;
        selectedObject = null;
    }

    /**
     * Returns the graph object that has been selected. It can be a node, an
     * edge or a graph.
     * @return the graph object that has been selected.
     */
    public TSGraphObject getSelectedObject() {
        // Null until the mouse is pressed in INITIAL_STATE and again after init() runs.
        return selectedObject;
    }

    /**
     * Returns the control that handles the clipboard information. Is null
     * until the mouse has been pressed.
     * @return The control that handles the clipboard information.
     */
    public TSCutCopyPasteControl getCutCopyPasteControl() {
        return cutCopyPasteControl;
    }
    
    /**
     * @return the input data used for the paste action.
     */
    public TSServiceInputData getServiceInputData()
	{
		return serviceInputData;
	}
    
    /**
     * @param serviceInputData the input data used for the paste action.
     */
    public void setServiceInputData(TSServiceInputData serviceInputData)
	{
		this.serviceInputData = serviceInputData;
	}

	/**
	 * Acts on the enclosing tool rather than on the tool passed to onAction.
	 */
	protected class TSOnMousePressedAction implements TSToolAction {

        @Override
        public void onAction( TSGenericTool tool ) {
            
            TSPasteTool pasteTool = TSPasteTool.this;
            
	        TSConstPoint point = pasteTool.getMouseLocation();
	        pasteTool.cutCopyPasteControl =
	        	pasteTool.getInteractiveCanvas().getCutCopyPasteControl();
	        
	        try {
				// If fetching fails, the action is cancelled and the rest of this action is
				// skipped.
				pasteTool.cutCopyPasteControl.fetchClipboardGraphManager(pasteTool.serviceInputData);
			} catch (IOException e) {
				
				TSLogger.warn(this.getClass(), "Cannot fetch Clipboard Graph Manager", new Supplier[0]);
				pasteTool.cancelAction( );
				return;
			}
	        TSHitTestingInterface hit = pasteTool.getHitTester();

			TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(pasteTool.getInteractiveCanvas().getPreferenceData());

			// flag that indicates if the preferences allow for nested graph interaction.
			boolean nestedInteractionAllowed = tailor.isNestedGraphInteractionEnabled();
            
            // with nested interaction, use the sub-graph that the mouse is on; otherwise use the tool's graph.
            TSEGraph elementGraph = pasteTool.getGraph();
            // With nested interaction the graph under the point may be a child graph. Otherwise
            // the tool's own graph is used.
            if (nestedInteractionAllowed) {
                elementGraph = hit.getGraphAt(point, pasteTool.getGraph());
            }
            
            // The hit test passes the nested flag through, so an object inside a child graph is
            // found only when nested interaction is enabled.
            pasteTool.selectedObject = ( TSGraphObject )hit.getGraphObjectAt( point, pasteTool.getGraph(), 
                    nestedInteractionAllowed );
	        
	        // When nothing is hit, the graph from above becomes the selection. This is the child
	        // graph under the mouse if nested interaction is on, and the tool's graph otherwise.
	        if ( pasteTool.selectedObject == null ) {
	            pasteTool.selectedObject = elementGraph; // if object could not be found, then select the graph.
	        }
        }
    }

}
