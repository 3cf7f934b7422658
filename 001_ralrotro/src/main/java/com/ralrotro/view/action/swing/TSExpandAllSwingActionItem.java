package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

/**
 * Expand all action item.
 * <p>
 */
public class TSExpandAllSwingActionItem extends
		TSExpandSelectedSwingActionItem{


	/**
	 * The constructor: Instantiating the action.
	 * 
	 *            the action definition parser.
	 */
	public TSExpandAllSwingActionItem(
			TSDrawingViewActionItemDefinition definition) {

		super(definition);
	}
	
	@Override
	public void onAction() {
	    super.onAction();
	}

	/**
	 * The method for expanding all the nodes.
	 */
	@Override
	protected TSCommandInterface newChangeCommand() {
		// The arguments true, true mean all nodes and expand. onAction is inherited unchanged, so
		// only the command that gets sent differs from the parent class.
		return TSPredefinedUIActionDefinition.createChangeCommand(
        		getDrawingView(), true, true);
	}
}
