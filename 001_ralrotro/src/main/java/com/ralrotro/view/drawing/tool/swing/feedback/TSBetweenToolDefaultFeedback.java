/*
 * Paints a between tool's rubber-band feedback, chosen by its current state. Some states only
 * repaint the dirty region, some draw the source anchor dot, and some draw the connecting line
 * plus both anchor dots. Anchors appear only when the tool's condition is a TSBetweenToolCondition
 * that accepts the source, or the source and the object under the mouse. The line is checked
 * against that condition only when such a condition is set. Each drawing step records its own
 * dirty region so the area is repainted on the next pass.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.condition.TSBetweenToolCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSBetweenTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.RenderingHints;

public class TSBetweenToolDefaultFeedback implements TSToolFeedback
{

	@Override
	public void provideFeedback(TSGenericTool tool, TSEGraphics graphics)
	{
		if (tool instanceof TSBetweenTool)
		{
			TSBetweenTool betweenTool = (TSBetweenTool)tool;
			
			int state = betweenTool.getCurrentState();
			
			// States that match none of these branches get no feedback at all.
			if (state == 6 ||
				state == 5)
			{
				tool.paintDirtyRegion(true);
			}
			else if (state == 1 ||
					 state == 2 ||
					 state == 7)
			{
				paintSourceAnchor(betweenTool, graphics);
			}
			else if (state == 3 ||
					 state == 4 ||
					 state == 9 ||
					 state == 8)
			{
				// The line is drawn first so the anchor dots paint over its ends.
				paintLine(betweenTool, graphics);
				paintSourceAnchor(betweenTool, graphics);
				paintTargetAnchor(betweenTool, graphics);
			}
		}
	}

	private void paintSourceAnchor(TSBetweenTool betweenTool, TSEGraphics graphics)
	{
		if (betweenTool.getCondition() instanceof TSBetweenToolCondition)
		{
			TSBetweenToolCondition condition = (TSBetweenToolCondition)betweenTool.getCondition();
			
			if (condition.isValidSourceAttributedObject(betweenTool.getSourceAttributedObject()))
			{
				// Same point the line starts from, so the dot sits on the line's start.
				TSConstPoint point = betweenTool.getMouseLocation(1);
				graphics.setStroke(new BasicStroke(6));
				graphics.setColor(Color.red);
				// A zero-length line with a 6-pixel stroke renders as a dot; the 6.0 passed to
				// addDirtyRegion matches that stroke width.
				graphics.drawLine(point, point);
				betweenTool.addDirtyRegion(point, 6.0);
			}
		}
	}

	private void paintTargetAnchor(TSBetweenTool betweenTool, TSEGraphics graphics)
	{
		if (betweenTool.getCondition() instanceof TSBetweenToolCondition)
		{
			TSBetweenToolCondition condition = (TSBetweenToolCondition)betweenTool.getCondition();
			
			// The target is judged as a pair with the stored source, using the object found fresh
			// under the current mouse location.
			if (condition.isValidAttributedObjectPair(
					betweenTool.getSourceAttributedObject(),
					TSSwingToolUtils.getAttributedObjectAt(betweenTool.getView(), betweenTool.getMouseLocation())))
			{
				TSConstPoint point = betweenTool.getMouseLocation();
				graphics.setStroke(new BasicStroke(6));
				graphics.setColor(Color.red);
				graphics.drawLine(point, point);
				betweenTool.addDirtyRegion(point, 6.0);
			}
		}
	}

	private void paintLine(TSBetweenTool betweenTool, TSEGraphics graphics)
	{
		boolean willPaint = false;
		
		if (betweenTool.getCondition() instanceof TSBetweenToolCondition)
		{
			TSBetweenToolCondition condition = (TSBetweenToolCondition)betweenTool.getCondition();
			
			if (condition.isValidSourceAttributedObject(betweenTool.getSourceAttributedObject()))
			{
				willPaint = true;
			}
		}
		else
		{
			// With no TSBetweenToolCondition there is no rule to apply, so the line is always
			// drawn.
			willPaint = true;
		}
		
		if (willPaint)
		{
			TSConstPoint startPoint = betweenTool.getMouseLocation(1);
			TSConstPoint endPoint = betweenTool.getMouseLocation();
			
			graphics.setColor(Color.black);
			graphics.setStroke(new BasicStroke(1));
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.drawLine(startPoint, endPoint);
			// The rectangle spanned by both endpoints covers the whole line, whichever direction
			// it runs.
			betweenTool.addDirtyRegion(new TSConstRect(startPoint, endPoint));
		}
	}
}
