/*
 * Gives no drawing feedback for any tool: provideFeedback ignores both arguments and draws
 * nothing.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;

public class TSEditTexToolDefaultFeedback implements TSToolFeedback
{

	@Override
	public void provideFeedback(TSGenericTool tool, TSEGraphics graphics)
	{
	}
}
