package com.ralrotro.view.action.swing;

import com.ralrotro.interactive.command.TSCommandInterface;
import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;
import com.ralrotro.view.drawing.uiaction.predefined.TSPredefinedUIActionDefinition;

/**
 * Collapse Selected action item.
 * <p>
 */
public class TSCollapseSelectedSwingActionItem extends
		TSExpandCollapseSwingDrawingViewAction {


	/**
	 * The constructor: Instantiating the action.
	 * 
	 *            the action definition parser.
	 */
	public TSCollapseSelectedSwingActionItem(
			TSDrawingViewActionItemDefinition definition) {

		super(definition);
	}
	
	@Override
	public void onAction() {
	    super.onAction();
	}

	/**
	 * The method for collapsing the selected nodes.
	 */
	@Override
	protected TSCommandInterface newChangeCommand() {
		// The arguments false, false mean only the selected nodes and collapse.
		// TSCollapseAllSwingActionItem differs only in the first flag.
		return TSPredefinedUIActionDefinition.createChangeCommand(
        		getDrawingView(), false, false);
	}


}
