/*
 * While an at-style or transfer tool is in one of the listed states, draws a square outline
 * centred on the mouse as a node preview. It then marks the area around that square for repaint.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.drawing.geometry.shared.TSDevicePoint;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSAtTool;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSTransferTool;

import java.awt.BasicStroke;
import java.awt.Point;

public class TSAtToolDefaultFeedback implements TSToolFeedback
{
    /**
     * Unscaled side of the preview square; a view scale of 0.5 gives (int)(40 * 0.5) = 20 pixels.
     */
    private static final int NODE_SIZE = 40;

    @Override
    public void provideFeedback(TSGenericTool tool, TSEGraphics graphics)
    {
        if ((tool instanceof TSAtTool || tool instanceof TSTransferTool) &&
                (tool.getCurrentState() == 2 ||
                tool.getCurrentState() == 3 ||
                tool.getCurrentState() == 5 ||
                tool.getCurrentState() == 2))
        {
            TSDevicePoint devPoint = tool.getInteractiveCanvas().getTransform().pointToDevice(tool.getMouseLocation());

            Point nodeCenter = new Point();
            nodeCenter.setLocation(devPoint.getX(), devPoint.getY());

            int strokeSize = 2;

            graphics.setStroke(new BasicStroke(strokeSize));

            TSTransform transform = tool.getView().getCanvas().getTransform();   
            // The cast truncates, so a scale of 0.33 gives 13 rather than 13.2.
            int size = (int) (NODE_SIZE * transform.getScaleX());

            graphics.drawRect((int)nodeCenter.getX() - size / 2, (int)nodeCenter.getY() - size / 2, size, size);

            // The repaint size adds twice the stroke width so the 2-pixel outline is covered on
            // both sides; with size 20 this gives 24.
            tool.addDirtyRegion(tool.getMouseLocation(), (size + strokeSize*2));
        }
    }
}
