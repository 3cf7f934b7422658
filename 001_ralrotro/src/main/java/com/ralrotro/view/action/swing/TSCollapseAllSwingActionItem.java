package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

/**
 * Collapse all action item.
 * <p>
 */
public class TSCollapseAllSwingActionItem extends
		TSExpandCollapseSwingDrawingViewAction {

	/**
	 * The constructor: Instantiating the action.
	 * 
	 *            the action definition parser.
	 */
	public TSCollapseAllSwingActionItem(
			TSDrawingViewActionItemDefinition definition) {

		super(definition);
	}
	
	@Override
	public void onAction() {
	    super.onAction();
	}

	/**
	 * The method for collapsing all the nodes.
	 */
	@Override
	protected TSCommandInterface newChangeCommand() {
		// The arguments true, false mean all nodes and collapse. TSCollapseSelectedSwingActionItem
		// passes false for the first flag, and TSExpandAllSwingActionItem passes true for the
		// second.
		return TSPredefinedUIActionDefinition.createChangeCommand(
        		getDrawingView(), true, false);
	}

}
