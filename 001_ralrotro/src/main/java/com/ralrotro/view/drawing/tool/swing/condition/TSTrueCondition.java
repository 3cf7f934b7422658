/*
 * A condition that holds for every tool passed in, null included, so nothing is refused.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

public class TSTrueCondition implements TSToolCondition
{
	@Override
	public boolean isSatisfied(TSGenericTool tool)
	{
		return true;
	}
}
