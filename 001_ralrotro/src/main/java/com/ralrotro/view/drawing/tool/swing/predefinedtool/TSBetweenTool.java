package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSTagPairConditionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSToolRuleConditionDefinition;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSBetweenToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSShowContextMenuAction;
import com.ralrotro.view.drawing.tool.swing.condition.TSBetweenToolCondition;
import com.ralrotro.view.drawing.tool.swing.condition.TSBetweenToolCustomizedCondition;
import com.ralrotro.view.drawing.tool.swing.feedback.TSBetweenToolDefaultFeedback;

import javax.swing.KeyStroke;

/**
 * Tool that records a source where it leaves INITIAL_STATE and a target where it enters
 * FINAL_STATE, then runs the wrapped action. Two paths lead to FINAL_STATE: one through
 * DRAGGING_STATE, and one through PRE_MOVING_STATE and MOVING_STATE. Each path has its own
 * auto-scroll state.
 */
public class TSBetweenTool extends TSGenericTool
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
     * Reference to the first picked up tool object
     */
    private TSAttributedObject sourceAttributedObject;
    
    /**
     * Reference to the second picked up tool object
     */
    private TSAttributedObject targetAttributedObject;
    
    /**
     * Graph object of the source object
     */
    private TSEObject sourceGraphObject;
    
    /**
     * Graph object of the target object
     */
    private TSEObject targetGraphObject;
    
    /**
     * Fixed so the serialized form stays compatible when this class is recompiled.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Initial state
     */
    public static final int INITIAL_STATE = 1;
    
    /**
     * First mouse down
     */
    public static final int AFTER_MOUSE_DOWN_STATE = 2;
    
    /**
     * Dragging state
     */
    public static final int DRAGGING_STATE = 3;
    
    /**
     * Moving state
     */
    public static final int MOVING_STATE = 4;
    
    /**
     * Final state, execute action
     */
    public static final int FINAL_STATE = 5;
    
    /**
     * Reset state, move back to initial step
     */
    public static final int RESET_STATE = 6;
    
    /**
     * Prepare to move 
     */
    public static final int PRE_MOVING_STATE = 7;
    
    /**
     * Moving auto scroll
     */
    public static final int MOVING_AUTO_SCROLLING_STATE = 8;
    
    /**
     * Dragging scroll
     */
    public static final int DRAGGING_AUTO_SCROLLING_STATE = 9;
    
    /**
     * Context menu display state
     */
    public static final int CONTEXT_MENU_STATE = 10;

    
    // ------------------------------------------------------------------------
    // 
    // Constructors
    //
    // ------------------------------------------------------------------------
    
    /**
     * Creates an uninitialized tool; call init before use.
     */
    public TSBetweenTool()
    {
        
    }
    
    /**
     * Create a between tool with the given action, condition and set the tools 
     * feedback to a default TSBetweenToolDefaultFeedback object
     * 
     * @param aView the view the tool works on.
     * @param aCondition    an optional <code>TSToolCondition</code> to checked
     *         before the tools action is run, may be null.
     * @param anAction  a <code>TSToolAction</code> action to perform when the
     *         tool is successfully "used".
     */
    public TSBetweenTool(TSSwingDrawingView aView, TSToolCondition aCondition, TSToolAction anAction)
    {
        init(aView, aCondition, anAction);
    }
    
    
    /**
     * Initializes the tool with the given view, condition and action and a
     * default feedback. A null condition is replaced by a default
     * TSBetweenToolCondition.
     * 
     * @param aView the view the tool works on.
     * @param aCondition    an optional <code>TSToolCondition</code> to checked
     *         before the tools action is run, may be null.
     * @param anAction  a <code>TSToolAction</code> action to perform when the
     *         tool is successfully "used".
     */
    public void init(TSSwingDrawingView aView, TSToolCondition aCondition, TSToolAction anAction)
    {
        super.init(aView, new TSBetweenToolDefaultFeedback());
        // The wrapper is built before the null check so the default condition goes into it. Only a
        // null argument here gets the default; setCondition(null) later stores null.
        wrappedCondition = new TSWrappedToolCondition(aCondition);

        if (aCondition == null)
        {
            wrappedCondition.setCondition(new TSBetweenToolCondition());
        }

        // Both wrappers must exist before addTransitions registers them.
        this.wrappedAction = new TSWrappedToolAction(anAction);
        addTransitions();
        
        this.setDefaultCursor(TSECursorManager.getCursor("CreateEdge.32x32", Cursor.CROSSHAIR_CURSOR));
        this.setActionCursor(TSECursorManager.getCursor("CreateEdge.32x32", Cursor.CROSSHAIR_CURSOR));
    }
    
    @Override
    protected TSGenericTool createNewInstance(TSSwingDrawingView anInteractiveCanvas)
    {
        // The copy builds its own wrappers around the current condition and action, so later
        // setters on one tool do not reach the other.
        return new TSBetweenTool(anInteractiveCanvas, getCondition(), getAction());
    }
    
    
    // ------------------------------------------------------------------------
    //
    // Initialization
    // 
    // ------------------------------------------------------------------------
    
    private void addTransitions()
    {
        addState(INITIAL_STATE);
        addState(AFTER_MOUSE_DOWN_STATE);
        addState(PRE_MOVING_STATE);
        addState(DRAGGING_STATE);
        addState(MOVING_STATE);
        addState(DRAGGING_AUTO_SCROLLING_STATE);
        addState(MOVING_AUTO_SCROLLING_STATE);
        addState(RESET_STATE);
        addState(FINAL_STATE);
        addState(CONTEXT_MENU_STATE);
        
        // FINAL_STATE, RESET_STATE and CONTEXT_MENU_STATE get no outgoing transitions in this
        // table. The wrappers are registered so later setAction and setCondition calls take effect
        // without rebuilding it.
        setInitialState(INITIAL_STATE);
        setStateAction(FINAL_STATE,wrappedAction);
        setStateAction(CONTEXT_MENU_STATE,new TSShowContextMenuAction());
        
        addMouseEventTransition(INITIAL_STATE, CONTEXT_MENU_STATE, null, ANY, POPUP_TRIGGER_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(INITIAL_STATE, INITIAL_STATE, null, ANY, MOUSE_MOVED_EVENT, 0);
        // This is the only exit from INITIAL_STATE guarded by the wrapped condition.
        addMouseEventTransition(INITIAL_STATE, AFTER_MOUSE_DOWN_STATE, wrappedCondition, TRUE, MOUSE_PRESSED_EVENT, InputEvent.BUTTON1_DOWN_MASK);
        
        // The two paths split here: PRE_MOVING_STATE leads on to MOVING_STATE, while
        // DRAGGING_STATE is entered directly.
        addMouseEventTransition(AFTER_MOUSE_DOWN_STATE, PRE_MOVING_STATE, null, ANY, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(PRE_MOVING_STATE, MOVING_STATE, null, ANY, MOUSE_MOVED_EVENT, 0);
        addMouseEventTransition(AFTER_MOUSE_DOWN_STATE, DRAGGING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(MOVING_STATE, MOVING_STATE, null, ANY, MOUSE_MOVED_EVENT, 0);
        addMouseEventTransition(DRAGGING_STATE, DRAGGING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        // The paired exits to FINAL_STATE and RESET_STATE share the wrapped condition and event
        // codes and differ only in the fourth argument. The same pattern repeats for the dragging
        // states.
        addMouseEventTransition(MOVING_STATE, FINAL_STATE, wrappedCondition, TRUE, MOUSE_CLICKED_EVENT, ANY_EVENT_CODE);
        // Escape with no modifiers resets only from MOVING_STATE and DRAGGING_STATE. The
        // auto-scroll states have no key transition.
        addKeyEventTransition(MOVING_STATE, RESET_STATE, null, ANY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        addMouseEventTransition(MOVING_STATE, RESET_STATE, wrappedCondition, FALSE, MOUSE_CLICKED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_STATE, FINAL_STATE, wrappedCondition, TRUE, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(DRAGGING_STATE, RESET_STATE, wrappedCondition, FALSE, MOUSE_RELEASED_EVENT, 0);
        addKeyEventTransition(DRAGGING_STATE, RESET_STATE, null, ANY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        // Auto scrolling in the moving path has no direct exit to FINAL_STATE or RESET_STATE; it
        // must return to MOVING_STATE first.
        addMouseEventTransition(MOVING_STATE, MOVING_AUTO_SCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT, 0);
        addMouseEventTransition(MOVING_AUTO_SCROLLING_STATE, MOVING_AUTO_SCROLLING_STATE, null, ANY, MOUSE_MOVED_EVENT, 0);
        addMouseEventTransition(MOVING_AUTO_SCROLLING_STATE, MOVING_STATE, null, ANY, MOUSE_ENTERED_EVENT, 0);
        addMouseEventTransition(DRAGGING_STATE, DRAGGING_AUTO_SCROLLING_STATE, null, ANY, MOUSE_EXITED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_AUTO_SCROLLING_STATE, DRAGGING_AUTO_SCROLLING_STATE, null, ANY, MOUSE_DRAGGED_EVENT, ANY_EVENT_CODE);
        addMouseEventTransition(DRAGGING_AUTO_SCROLLING_STATE, DRAGGING_STATE, null, ANY, MOUSE_ENTERED_EVENT, ANY_EVENT_CODE);
        // Unlike the moving path, the dragging auto-scroll state can finish or reset directly.
        // That is why setCurrentState also stops the timer on FINAL_STATE and RESET_STATE.
        addMouseEventTransition(DRAGGING_AUTO_SCROLLING_STATE, FINAL_STATE, wrappedCondition, TRUE, MOUSE_RELEASED_EVENT, 0);
        addMouseEventTransition(DRAGGING_AUTO_SCROLLING_STATE, RESET_STATE, wrappedCondition, FALSE, MOUSE_RELEASED_EVENT, 0);
    }
    
    /**
     * Resets the tool and clears the source and target attributed objects.
     */
    @Override
    public void resetToInitalState()
    {
        super.resetToInitalState();
        
        // Only the attributed objects are cleared. The source and target graph objects keep their
        // last values until the next capture overwrites them.
        sourceAttributedObject = null;
        targetAttributedObject = null;
    }
            
    /**
     * Records the source objects when leaving the initial state and the
     * target objects when entering the final state, and starts or stops the
     * auto-scroll timer depending on the new state.
     * 
     * @param aState    the new state for the tool, this differes
     *         from the tools current state until later when consumed.
     */
    @Override
    public void setCurrentState(int aState)
    {
        // This tests the state being left, not aState. The source is re-captured on every state
        // change that starts from INITIAL_STATE, including the move to CONTEXT_MENU_STATE, and the
        // timer branches are skipped on those changes.
        if (getCurrentState() == INITIAL_STATE)
        {
            sourceAttributedObject = TSSwingToolUtils.getAttributedObjectAt(this.getView(), getMouseLocation());
            
            sourceGraphObject = TSSwingToolUtils.getHitObjectAt(getInteractiveCanvas(), getMouseLocation());

            if(sourceGraphObject == null)
            {
                // Nothing was hit, so fall back to the graph at the point, searched from the
                // canvas's graph.
                sourceGraphObject = getInteractiveCanvas().getHitTester().getGraphAt(getMouseLocation(), getInteractiveCanvas().getGraph());

            }
        } else if (aState == FINAL_STATE)
        {
            // Captured before super.setCurrentState, so the target is in place before the base
            // class handles FINAL_STATE.
            targetAttributedObject = TSSwingToolUtils.getAttributedObjectAt(this.getView(), getMouseLocation());

            targetGraphObject = TSSwingToolUtils.getHitObjectAt(getInteractiveCanvas(), getMouseLocation());

            if(targetGraphObject == null)
            {
                targetGraphObject = getInteractiveCanvas().getHitTester().getGraphAt(getMouseLocation(), getInteractiveCanvas().getGraph());

            }
            // FINAL_STATE is reachable from DRAGGING_AUTO_SCROLLING_STATE, where the timer is
            // running.
            stopTimer();
        } else if (aState == RESET_STATE)
        {
            // RESET_STATE is also reachable from DRAGGING_AUTO_SCROLLING_STATE.
            stopTimer();
        } else if ((aState == MOVING_AUTO_SCROLLING_STATE) || (aState == DRAGGING_AUTO_SCROLLING_STATE))
        {
            startTimer();
        } else if ((aState == MOVING_STATE) || (aState == DRAGGING_STATE))
        {
            // Returning from auto scrolling to either base state stops the timer.
            stopTimer();
        }
        
        super.setCurrentState(aState);
    }
    
    /**
     * Returns the source attributed object.
     */
    public TSAttributedObject getSourceAttributedObject()
    {
        // Null before the first capture and again after a reset.
        return sourceAttributedObject;
    }
    
    /**
     * Returns the target attributed object.
     */
    public TSAttributedObject getTargetAttributedObject()
    {
        // Null until FINAL_STATE is entered, and again after a reset.
        return targetAttributedObject;
    }
    
    /**
     * Returns the graph object hit at the source location, or the graph at
     * that location if no object was hit.
     * 
     * @return the source graph object.
     */
    public TSEObject getSourceGraphObject()
    {
        return sourceGraphObject;
    }
    
    
    /**
     * Returns the graph object hit at the target location, or the graph at
     * that location if no object was hit.
     * 
     * @return the target graph object.
     */
    public TSEObject getTargetGraphObject()
    {
        return targetGraphObject;
    }
    
    /**
     * Returns the user defined condition, may be null
     *  
     * @return the current user defined condition, may return null
     */
    public TSToolCondition getCondition()
    {
        return wrappedCondition.getCondition();
    }
    
    /**
     * Return the currently defined user task, may return null
     * 
     * @return the currently defined user task, may return null
     */
    public TSToolAction getAction()
    {
        return wrappedAction.getAction();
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
        // Unlike init, this stores a null as it is; the default TSBetweenToolCondition is not
        // restored.
        wrappedCondition.setCondition(aCondition);
    }
    
    /**
     * Starts key input.
     */
    @Override
    protected void startKeyInput()
    {
         super.startKeyInput();

    }
    
    /**
     * Stops key input.
     */
    @Override
    protected void stopKeyInput()
    {
        super.stopKeyInput();
        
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
        
        // Other customization types keep the current condition and action.
        if(aCustomization instanceof TSRuleBasedToolCustomization)
        {
            //  Create a customized 'between' condition.
            TSBetweenToolCustomizedCondition customCondition = new TSBetweenToolCustomizedCondition();
            
            // Only tag-pair rules feed the condition. Other rule kinds are skipped here but still
            // reach the action through the full rule list. With no tag-pair rules the new
            // condition gets no pairs.
            for(TSToolRule curRule: ((TSRuleBasedToolCustomization)aCustomization).getRuleList())
            {
                TSToolRuleConditionDefinition conditionDefinition = curRule.getCondition();
                
                if(conditionDefinition instanceof TSTagPairConditionDefinition)
                {
                    TSTagPairConditionDefinition pairConditionDef = (TSTagPairConditionDefinition)conditionDefinition; 
                    // One pair is added per tag-pair rule, with no duplicate check here.
                    customCondition.addValidPair(pairConditionDef.getSourceTags(), pairConditionDef.getTargetTags());
                }
            }
            
            //  Create a customized 'between' action.
            TSBetweenToolDefaultAction customAction = new TSBetweenToolDefaultAction(((TSRuleBasedToolCustomization)aCustomization).getRuleList());

            //  Use the customized code to override the defaults.
            this.setCondition(customCondition);
            // Both calls replace the wrapper contents, overwriting any user-supplied condition and
            // action while the registered transitions keep working.
            this.setAction(customAction);
            
        }
    }

}
