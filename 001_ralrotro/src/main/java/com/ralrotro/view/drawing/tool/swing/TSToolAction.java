package com.ralrotro.view.drawing.tool.swing;

/**
 * Interface for an action that is associated with a transition in a tool state machine.
 * See {@link TSToolTransition}. 
 *
 */
public interface TSToolAction {
	
	/**
	 * Performs an action, typically associated with a transition 
	 * (such as a mouse click in the canvas, bringing the tool to a different state).
	 * 
	 * @param action
	 *          The tool on which the action is performed.
	 */
	public abstract void onAction (TSGenericTool action);

}
