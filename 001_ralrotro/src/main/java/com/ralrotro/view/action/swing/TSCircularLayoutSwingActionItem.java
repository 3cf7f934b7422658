package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Circular layout action item.
 * <p>
 */
public class TSCircularLayoutSwingActionItem extends
		TSLayoutSwingActionItem {

        /**
	 * The constructor: Instantiating the action.
	 * 
	 *            the action definition parser.
	 */
	public TSCircularLayoutSwingActionItem(
			TSDrawingViewActionItemDefinition definition) {

		super(definition);
	}

	@Override
	public boolean shouldBeSelected() {
		// The value 4 must match the style passed to executeLayout below, so the item shows as
		// selected after its own layout.
		return getCurrentLayoutStyle() == 4;
	}

	@Override
    public void onAction() {
		// 4 is the circular layout style
		executeLayout(4, false);
	}
}
