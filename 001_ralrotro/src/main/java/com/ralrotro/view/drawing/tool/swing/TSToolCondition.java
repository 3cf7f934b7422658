package com.ralrotro.view.drawing.tool.swing;

/**
 * Interface for a condition that must be fulfilled before a transition takes place 
 * in a state machine representing a tool. See {@link TSToolTransition}.
 *
 */
public interface TSToolCondition {

	/**
	 * True if, and only if, the condition is satisfied.
	 * 
	 * @param conditioning
	 *          A tool with the properties, based upon which the truth 
   *          value about the specified condition must be established. 
	 *          For example, if the condition requires that the user 
	 *          presses an ESCape key, if this key stroke is detected, the
   *          transition could be made.
	 */
	public abstract boolean isSatisfied (TSGenericTool conditioning);
	
}
