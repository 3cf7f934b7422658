package com.ralrotro.view.drawing.tool.swing;

import com.ralrotro.graphicaldrawing.awt.TSEGraphics;

/**
 * Interface for a tool of visual feedback in a Swing application that appears 
 * on the drawing as the tool is used, to show the state of the tool 
 * (as opposed to showing the state of the drawing, which remains unchanged 
 * until the tool's mission is accomplished).
 *
 */
public interface TSToolFeedback {
	
	/**
	 * Provides the visual feedback for the given tool.
	 * 
	 * @param feedback
	 *          The tool that is providing the visual feedback.
	 * @param graphics
	 *          The graphics in which feedback should be provided.
	 */
	public abstract void provideFeedback (TSGenericTool feedback, TSEGraphics graphics);
	
}
