/*
 * Decides whether a reconnect tool may drop the edge end it is moving onto whatever lies under the
 * mouse. isSatisfied pairs the object under the cursor with the object that the view's mapper
 * returns for the edge's fixed end node. It passes them to isValidAttributedObjectPair in
 * source-then-target order.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSReconnectTool;

public class TSReconnectToolCondition implements TSToolCondition
{

	@Override
	public boolean isSatisfied(TSGenericTool tool)
	{
		// Stays false for any tool that is not a TSReconnectTool.
		boolean result = false;
		
		if (tool instanceof TSReconnectTool)
		{
			TSReconnectTool reconnectTool = (TSReconnectTool)tool;
			TSAttributedObject attributedObjectAtCurrentPoint = TSSwingToolUtils.getAttributedObjectAt(tool.getView(), tool.getMouseLocation());
			
			if (reconnectTool.isReconnectingSource())
			{
				TSAttributedObject targetAttributedObject = tool.getView().getMapper().getAttributedObject(reconnectTool.getEdge().getTargetNode());
				result = isValidAttributedObjectPair(attributedObjectAtCurrentPoint, targetAttributedObject);
			}
			else
			{
				TSAttributedObject sourceAttributedObject = tool.getView().getMapper().getAttributedObject(reconnectTool.getEdge().getSourceNode());
				result = isValidAttributedObjectPair(sourceAttributedObject, attributedObjectAtCurrentPoint);
			}
		}
		
		return result;
	}

	/**
	 * Both branches of isSatisfied end here, so overriding this method changes the rule for source
	 * and target moves alike. The default needs only that both ends resolve to a non-null object.
	 */
	public boolean isValidAttributedObjectPair(
			TSAttributedObject sourceAttributedObject,
			TSAttributedObject targetAttributedObject)
	{
		return sourceAttributedObject != null && targetAttributedObject != null;
	}
}
