package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSDeleteToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;

/**
 * Child tool that runs the delete action once its condition is met and then returns to the parent
 * tool.
 */
public class TSDeleteTool extends
        TSGenericChildTool 
{
    // wrapper for client combination condition so that we can change it
    private TSGenericTool.TSWrappedToolCondition wrappedCondition;

    // wrapper for client action so that we can change it
    private TSGenericTool.TSWrappedToolAction wrappedAction;

    // initial state
    public static final int INITIAL_STATE = 1;

    // final state, the delete tool should reset itself and switch back to its parent tool at this state
    public static final int RESET_STATE = INITIAL_STATE + 1;

    // final state, the delete action should be executed at this state
    public static final int FINAL_STATE = RESET_STATE + 1;

    /**
     * Default serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public TSDeleteTool()
    {
        super();
    }

    /**
     * Constructor.
     * 
     * @param view the owner view of this tool.
     * @param combinationCondition the combination condition used to activate this tool
     * @param action the action executed on activation of this tool
     */
    public TSDeleteTool(TSSwingDrawingView view,
                        TSToolCondition combinationCondition, 
                        TSToolAction action)
    {
        // Transitions are built during init, so a tool created with the no-argument constructor
        // has no wrappers until init is called. Until then, setAction, getAction and their
        // condition counterparts throw.
        super();
        init(view, combinationCondition, action);
    }

    /**
     * Initializes this delete tool.
     */
    public void init(TSSwingDrawingView view,
                     TSToolCondition activationCondition, 
                     TSToolAction action)
    {
        super.init(view, null);
        // The transitions keep these wrappers. Swapping the inner action or condition later
        // changes behaviour without rebuilding the state machine.
        wrappedAction = new TSGenericTool.TSWrappedToolAction(action);
        wrappedCondition = new TSGenericTool.TSWrappedToolCondition(activationCondition);
        // add transitions
        addTransitions();
    }

    /**
     * Creates a new instance of this tool for the specified view.
     * 
     * @param view the view to own the new tool copy.
     * @return a new instance of this tool.
     */
    protected TSGenericTool createNewInstance(TSSwingDrawingView view)
    {
        // The copy gets the unwrapped current action and condition, so it builds its own wrappers.
        return (new TSDeleteTool(view, getCondition(), getAction()));
    }

    /**
     * Adds transitions for the finite state machine of this tool.
     */
    private void addTransitions()
    {
        addState(INITIAL_STATE);
        addState(RESET_STATE);
        addState(FINAL_STATE);

        setInitialState(INITIAL_STATE);

        TSReturnToParentToolAction resetAction = new TSReturnToParentToolAction();
        TSCompositeToolAction doneAction = new TSCompositeToolAction();
        // The wrapped action runs before the return to the parent, so the deletion happens while
        // this tool is still active. The reset instance is shared with RESET_STATE.
        doneAction.addAction(wrappedAction);
        doneAction.addAction(resetAction);
        setStateAction(FINAL_STATE, doneAction);
        setStateAction(RESET_STATE, resetAction);

        // No event is needed. The transition is checked as soon as the tool is in its initial
        // state.
        addNoEventTransition(INITIAL_STATE, FINAL_STATE, wrappedCondition,        
            TRUE);
        // a false condition leads to the reset state, so the tool only
        // returns to its parent without running the delete action
        addNoEventTransition(INITIAL_STATE, RESET_STATE, wrappedCondition,        
            FALSE);
        
    }

    /**
     * Used to reconfigure this tool with rules set on the tool customization.
     * 
     * @param customization newly set customization. 
     */
    public void commitCustomization(TSToolCustomization customization)
    {
        super.commitCustomization(customization);
        // Only rule-based customizations replace the action, and doing so discards any action set
        // earlier.
        if (customization instanceof TSRuleBasedToolCustomization)
        {
            TSDeleteToolDefaultAction defaultAction = new TSDeleteToolDefaultAction(
                    ((TSRuleBasedToolCustomization)customization).getRuleList());
            this.setAction(defaultAction);
        }
    }

    /**
     * Sets the action used for deleting graph objects.
     * 
     * @param action the action to be fired when the Delete is resolved.
     * 
     * @see #setCondition
     */
    public void setAction(TSToolAction action)
    {
        wrappedAction.setAction(action);
    }

    /**
     * Sets the condition to activate this tool.
     * 
     * @param condition the condition to activate the tool.
     * 
     * @see #setAction
     */
    public void setCondition(TSToolCondition condition)
    {
        wrappedCondition.setCondition(condition);
    }

    /**
     * Returns the action used for deleting graph objects.
     * 
     * @return the action fired for deleting graph objects.
     */
    public TSToolAction getAction()
    {
        return wrappedAction.getAction();
    }

    /**
     * Returns the condition used for activating this tool.
     * 
     * @return the condition to activate the tool.
     */
    public TSToolCondition getCondition()
    {
        return wrappedCondition.getCondition();
    }
}
