package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import java.awt.Cursor;
import java.awt.event.InputEvent;

import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSAtToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSShowContextMenuAction;
import com.ralrotro.view.drawing.tool.swing.feedback.TSAtToolDefaultFeedback;

/**
 * Tool whose state table ends in FINAL_STATE, which runs the wrapped action, or in RESET_STATE.
 * CONTEXT_MENU_STATE shows a context menu.
 */
public class TSAtTool extends TSGenericTool
{
    
    // ------------------------------------------------------------------------
    // 
    // Data members
    //
    // ------------------------------------------------------------------------
    
    /**
     * The action to invoke in case of successful tool sequence
     */
    private TSWrappedToolAction wrappedAction;
    
    /**
     * The optional condiition to verify before invoking the action 
     */
    private TSWrappedToolCondition wrappedCondition;
    
    
    /**
     * State to monitor mouse movement
     */
    public static final int INITIAL_STATE = 1;
    
    /**
     * State to prepare for moving
     */
    public static final int DRAGGING_STATE = 2;
    
    /**
     * State to start dragging auto scrolling.
     */
    public static final int AUTO_SCROLLING_STATE = 3;

    /**
     * Reset state
     */
    public static final int RESET_STATE = 4;
    
    /**
     * Final State
     */
    public static final int FINAL_STATE = 5;
    
    /**
     * Context menu display state
     */
    public static final int CONTEXT_MENU_STATE = 6;
    
    
    /**
     * Fixed so the serialized form stays compatible when this class is recompiled.
     */
    private static final long serialVersionUID = 1L;
    
    
    
    // ------------------------------------------------------------------------
    // 
    // Constructors
    //
    // ------------------------------------------------------------------------
    
    /**
     * Creates an uninitialized tool; call init before use.
     */
    public TSAtTool()
    {
        
    }
    
    /**
     * Create an at tool with the given action, condition and set the tools 
     * feedback to a default TSAtToolDefaultFeedback object
     * 
     * @param aView the view the tool works on.
     * @param aCondition    an optional <code>TSToolCondition</code> to checked
     *         before the tools action is run, may be null.
     * @param anAction  a <code>TSToolAction</code> action to perform when the
     *         tool is successfully "used".
     */
    public TSAtTool(TSSwingDrawingView aView, TSToolCondition aCondition, TSToolAction anAction)
    {
        // Fields stay null until init runs, so a tool made with the no-argument constructor needs
        // an init call before any getter or setter is used.
        init(aView, aCondition, anAction);
    }
    
    
    /**
     * Initializes the tool with the given view, condition and action and a
     * default feedback.
     * 
     * @param aView the view the tool works on.
     * @param aCondition    an optional <code>TSToolCondition</code> to checked
     *         before the tools action is run, may be null.
     * @param anAction  a <code>TSToolAction</code> action to perform when the
     *         tool is successfully "used".
     */
    public void init(TSSwingDrawingView aView, TSToolCondition aCondition, TSToolAction anAction)
    {
        // The wrappers below must exist before addTransitions, because addTransitions registers
        // them in the state table.
        super.init(aView, new TSAtToolDefaultFeedback());
        
        // The state table holds these wrappers, not the raw action and condition. setAction and
        // setCondition can therefore swap the inner objects later without rebuilding transitions.
        // A null condition is wrapped as it is.
        this.wrappedAction = new TSWrappedToolAction(anAction);
        this.wrappedCondition = new TSWrappedToolCondition(aCondition);
        addTransitions();
        
        // The same cursor is used when idle and during the action, so the pointer does not change
        // while the tool runs.
        this.setDefaultCursor(TSECursorManager.getCursor("CreateNode.32x32", Cursor.HAND_CURSOR));
        this.setActionCursor(TSECursorManager.getCursor("CreateNode.32x32", Cursor.HAND_CURSOR));
    }
    
    @Override
    protected TSGenericTool createNewInstance(TSSwingDrawingView anInteractiveCanvas)
    {
        // The copy runs init and builds its own wrappers around the current action and condition.
        // A later setAction or setCondition on one tool does not reach the other.
        return new TSAtTool(anInteractiveCanvas, getCondition(), getAction());
    }
    
    
    // ------------------------------------------------------------------------
    //
    // Initialization
    // 
    // ------------------------------------------------------------------------
    
    protected void addTransitions()
    {
        addState(INITIAL_STATE);
        addState(DRAGGING_STATE);
        addState(AUTO_SCROLLING_STATE);
        addState(RESET_STATE);
        addState(FINAL_STATE);
        addState(CONTEXT_MENU_STATE);
        
        // FINAL_STATE, RESET_STATE and CONTEXT_MENU_STATE get no outgoing transitions in this
        // table.
        setInitialState(INITIAL_STATE);
        setStateAction(FINAL_STATE,wrappedAction);
        setStateAction(CONTEXT_MENU_STATE, new TSShowContextMenuAction());
        
        addMouseEventTransition(INITIAL_STATE, CONTEXT_MENU_STATE, null, ANY, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, DRAGGING_STATE, null, ANY, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        addMouseEventTransition(DRAGGING_STATE, DRAGGING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_STATE, AUTO_SCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(AUTO_SCROLLING_STATE, AUTO_SCROLLING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(AUTO_SCROLLING_STATE, DRAGGING_STATE, null, ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);
        
        // The exits to FINAL_STATE and RESET_STATE share the wrapped condition and event codes.
        // They differ only in the fourth argument.
        addMouseEventTransition(DRAGGING_STATE, FINAL_STATE, wrappedCondition, TRUE, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(AUTO_SCROLLING_STATE, FINAL_STATE, wrappedCondition, TRUE, MOUSE_RELEASED_EVENT, 0);

        addMouseEventTransition(DRAGGING_STATE, RESET_STATE, wrappedCondition, FALSE, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(AUTO_SCROLLING_STATE, RESET_STATE, wrappedCondition, FALSE, MOUSE_RELEASED_EVENT, 0);

        // Catch-all transitions to RESET_STATE from both dragging states, with no condition.
        addAnyEventTransition(DRAGGING_STATE, RESET_STATE, null, ANY);
        addAnyEventTransition(AUTO_SCROLLING_STATE, RESET_STATE, null, ANY);

    }
    
    /**
     * Starts the auto-scroll timer when entering the auto scrolling state
     * and stops it when entering the dragging state.
     */
    @Override
    public void setCurrentState(int aState)
    {
        // Only these two states touch the timer. Entering any other state leaves it as it is,
        // including FINAL_STATE or RESET_STATE reached from auto scrolling. The timer is switched
        // before the base class records the new state.
        if (aState == DRAGGING_STATE)
        {
            stopTimer();
        } else if (aState == AUTO_SCROLLING_STATE)
        {
            startTimer();
        }
        
        super.setCurrentState(aState);
    }
    
    /**
     * Sets the user provided action.
     * 
     * @param anAction  a <code>TSToolAction</code> which defines a task to perform
     *         when the tool sequence successfully completes.
     */
    public void setAction(TSToolAction anAction)
    {
        wrappedAction.setAction(anAction);
    }
    
    
    /**
     * Sets the user provided condition. 
     * 
     * @param aCondition    a <code>TSToolCondition</code> for the tool
     *      sequence, can be null.
     */
    public void setCondition(TSToolCondition aCondition)
    {
        wrappedCondition.setCondition(aCondition);
    }
        
    /**
     * Returns the User defined tasked to perform when the tool sequence
     * completes, may return null
     * 
     * @return User defined task for the tool, may be null
     */
    public TSToolAction getAction()
    {
        return wrappedAction.getAction();
    }
    
    /**
     * Returns the current user defined condition, may return null
     * 
     * @return the current condition, can return null.
     */
    public TSToolCondition getCondition()
    {
        return wrappedCondition.getCondition();
    }
    
	/**
	 * Update the behavior and feedback of this tool based on the given
	 * customization.
	 * 
	 *  @param aCustomization   a <code>TSToolCustomization</code> object
	 *              used to create this tool's new behavior and feedback.
	 */
    @Override
    public void commitCustomization(TSToolCustomization aCustomization)
    {
    	super.commitCustomization(aCustomization);
        
        // Other customization types keep the current action, and the condition is never changed
        // here.
        if(aCustomization instanceof TSRuleBasedToolCustomization)
        {
            // Replaces only the wrapper's inner action, so the FINAL_STATE binding made in
            // addTransitions stays valid.
            setAction(new TSAtToolDefaultAction(((TSRuleBasedToolCustomization)aCustomization).getRuleList()));
        }
    }

}
