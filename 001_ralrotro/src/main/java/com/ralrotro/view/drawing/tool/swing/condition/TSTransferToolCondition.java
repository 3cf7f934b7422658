/*
 * Accepts a transfer tool's position only when an attributed object lies under the mouse; every
 * other kind of tool is refused.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSTransferTool;

public class TSTransferToolCondition implements TSToolCondition
{

	@Override
	public boolean isSatisfied(TSGenericTool tool)
	{
		boolean result = false;
		
		if (tool instanceof TSTransferTool)
		{
			TSAttributedObject attributedObjectAtCurrentPoint = TSSwingToolUtils.getAttributedObjectAt(tool.getView(), tool.getMouseLocation());
			// A null lookup leaves the result false.
			if (attributedObjectAtCurrentPoint != null)
			{
				result = true;
			}
		}
		
		return result;
	}
}
