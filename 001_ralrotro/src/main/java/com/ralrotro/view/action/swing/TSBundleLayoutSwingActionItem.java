package com.ralrotro.view.action.swing;

import com.ralrotro.view.action.TSDrawingViewActionItemDefinition;

/**
 * Bundle layout action item.
 * <p>
 */
public class TSBundleLayoutSwingActionItem extends
		TSLayoutSwingActionItem {

        /**
	 * The constructor: Instantiating the action.
	 * 
	 *            the action definition parser.
	 */
	public TSBundleLayoutSwingActionItem(
			TSDrawingViewActionItemDefinition  definition) {

		super(definition);
	}

	@Override
	public boolean shouldBeSelected() {
		// The value 14 must match the style passed to executeLayout below, so the item shows as
		// selected after its own layout.
		return getCurrentLayoutStyle() == 14;
	}

	@Override
	public void onAction() {
		// 14 is the bundle layout style
		executeLayout(14, false);
        }
}
