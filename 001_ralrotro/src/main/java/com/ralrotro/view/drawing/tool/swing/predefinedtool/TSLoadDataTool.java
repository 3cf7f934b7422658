package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.view.behavior.toolcustomization.TSRuleBasedToolCustomization;
import com.ralrotro.view.behavior.toolcustomization.TSToolCustomization;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.swing.TSGenericChildTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolAction;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.action.TSCompositeToolAction;
import com.ralrotro.view.drawing.tool.swing.action.TSLoadDataToolDefaultAction;
import com.ralrotro.view.drawing.tool.swing.action.TSReturnToParentToolAction;

/**
 * A tool for implementing the data load command.
 */
public class TSLoadDataTool extends TSGenericChildTool {

	/**
	 * Constructs an uninitialized instance of TSLoadDataTool.
	 */
	public TSLoadDataTool() {
	}

	/**
	 * Verbosely constructs an instance of TSLoadDataTool.
	 * 
	 * @param view
	 *            the tool's view
	 * @param condition
	 *            the condition to be wrapped in this tool
	 * @param action
	 *            the action to be wrapped in this tool
	 */
	public TSLoadDataTool(TSSwingDrawingView view, TSToolCondition condition, TSToolAction action) {
		init(view, condition, action);
	}

	/**
	 * Initializes the tool instance.
	 * 
	 * @param view
	 *            the tool's view
	 * @param condition
	 *            the condition to be wrapped in this tool
	 * @param action
	 *            the action to be wrapped in this tool
	 */
	public void init(TSSwingDrawingView view, TSToolCondition condition, TSToolAction action) {
		// The base is initialized before the wrappers are built, and addTransitions needs the
		// wrappers, so these steps must stay in this order.
		super.init(view, null);
		// Transitions and state actions hold the wrappers rather than the raw objects, so
		// setAction and setCondition take effect without rebuilding them.
		wrappedAction = new TSGenericTool.TSWrappedToolAction(action);
		wrappedCondition = new TSGenericTool.TSWrappedToolCondition(condition);
		addTransitions();
	}

	/**
	 * Creates a new TSLoadDataTool instance with the same condition and
	 * action.
	 * 
	 * @param view
	 *            the visual canvas with which to associate the new instance
	 */
	@Override
	protected TSGenericTool createNewInstance(TSSwingDrawingView view) {
		// The copy is built from this tool's current condition and action.
		return new TSLoadDataTool(view, getCondition(), getAction());
	}

	/**
	 * Sets up the state transitions.
	 */
	private void addTransitions() {
		// Add states
		addState(INITIAL_STATE);
		// The reset state is entered when the condition does not hold.
		addState(RESET_STATE);
		addState(FINAL_STATE);
		setInitialState(INITIAL_STATE);

		TSReturnToParentToolAction returnToParentToolAction = new TSReturnToParentToolAction();

		// The wrapped action runs first, while this tool is still active, and then control returns
		// to the parent tool.
		TSCompositeToolAction finalStateAction = new TSCompositeToolAction();
		finalStateAction.addAction(wrappedAction);
		finalStateAction.addAction(returnToParentToolAction);
		setStateAction(FINAL_STATE, finalStateAction);
		// Reset returns to the parent without running the wrapped action.
		setStateAction(RESET_STATE, returnToParentToolAction);

		// No event is needed: once the wrapped condition holds, the tool leaves the initial state
		// for the final state; otherwise it goes to the reset state.
		addNoEventTransition(INITIAL_STATE, FINAL_STATE, wrappedCondition, TRUE);
		addNoEventTransition(INITIAL_STATE, RESET_STATE, wrappedCondition, FALSE);
	}

	/**
	 * Commits the customization, based on the rules specified by the user.
	 * 
	 * @param toolCustomization
	 *            the customization used to customize this tool
	 */
	@Override
	public void commitCustomization(TSToolCustomization toolCustomization) {
		super.commitCustomization(toolCustomization);
		// Only a rule-based customization replaces the action. Any other kind leaves the current
		// action in place.
		if (toolCustomization instanceof TSRuleBasedToolCustomization) {
			// This replaces the action given at construction with one built from the
			// customization's rule list.
			TSLoadDataToolDefaultAction action = new TSLoadDataToolDefaultAction(((TSRuleBasedToolCustomization) toolCustomization).getRuleList());
			setAction(action);
		}
	}

	/**
	 * Sets the action to be wrapped in this tool.
	 * 
	 * @param action
	 *            the new action
	 */
	public void setAction(TSToolAction action) {
		// This changes the wrapper's target, so the existing final-state action runs the new
		// action.
		wrappedAction.setAction(action);
	}

	/**
	 * Sets the condition to be wrapped in this tool.
	 * 
	 * @param condition
	 *            the new condition
	 */
	public void setCondition(TSToolCondition condition) {
		wrappedCondition.setCondition(condition);
	}

	/** Returns the action wrapped in this tool. */
	public TSToolAction getAction() {
		return wrappedAction.getAction();
	}

	/** Returns the condition wrapped in this tool. */
	public TSToolCondition getCondition() {
		return wrappedCondition.getCondition();
	}

	// -----------------------------------------------------------
	// Variables
	// -----------------------------------------------------------

	private TSWrappedToolCondition wrappedCondition;
	private TSWrappedToolAction wrappedAction;

	// -----------------------------------------------------------
	// Constants
	// -----------------------------------------------------------

	/**
	 * Implementation-specific constant designating the initial state of this
	 * tool.
	 */
	public static final int INITIAL_STATE = 1;

	/**
	 * Implementation-specific constant designating the state of this tool in
	 * which it resets.
	 */
	public static final int RESET_STATE = 2;

	/** Implementation-specific constant designating this tool's final state. */
	public static final int FINAL_STATE = 3;

    private static final long serialVersionUID = 1L;

}
