/*
 * Draws the feedback shown while one end of an edge is being reconnected. A thin black
 * anti-aliased line runs from the edge's other end point to the mouse, but only in tool states 2
 * and 3. A red dot is drawn at the mouse when the tool's condition accepts the object under the
 * cursor paired with the node at the fixed end. Each shape drawn is registered as a dirty region
 * on the tool so its area is repainted. Every provideFeedback call runs the line painter first and
 * then the anchor painter.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.condition.TSReconnectToolCondition;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSReconnectTool;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.RenderingHints;

/**
 *  The default feedback for {@link com.ralrotro.view.drawing.tool.swing.predefinedtool.TSReconnectTool} .
 */
public class TSReconnectToolDefaultFeedback implements TSToolFeedback {
  
  public void provideFeedback(TSGenericTool eTool, TSEGraphics graphics){
    if (eTool instanceof TSReconnectTool) {
      TSReconnectTool reconnectTool = (TSReconnectTool) eTool;
      paintLine(reconnectTool, graphics);
      paintMovingEdgeEndAnchor(reconnectTool, graphics);
    }
  }

  private void paintLine(TSReconnectTool reconnectTool, TSEGraphics g) {
    // In every other state no line is drawn.
    if (reconnectTool.getCurrentState() == 2
        || reconnectTool.getCurrentState() == 3) {
      TSConstPoint p1 = reconnectTool.getOtherEndPoint();
      TSConstPoint p2 = reconnectTool.getMouseLocation();
      g.setColor(Color.black);
      g.setStroke(new BasicStroke(1.0f));
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.drawLine(p1, p2);
      // Registers the rectangle spanned by both end points, so the whole line falls inside the
      // repainted area.
      reconnectTool.addDirtyRegion(new TSConstRect(p1, p2));
    }
  }

  private void paintMovingEdgeEndAnchor(TSReconnectTool reconnectTool, TSEGraphics g) {
    // Without a condition no anchor dot is drawn.
    if (reconnectTool.getCondition() == null)
      return;
    // Stays false when the tool has no edge, so no dot appears.
    boolean passed = false;
    // The cast requires the condition to be a TSReconnectToolCondition; any other type throws
    // ClassCastException here.
    TSReconnectToolCondition condition = (TSReconnectToolCondition) reconnectTool.getCondition();
    TSAttributedObject ao = TSSwingToolUtils.getAttributedObjectAt(reconnectTool.getView(),
        reconnectTool.getMouseLocation());
    TSEEdge edge = reconnectTool.getEdge();
    if (null != edge) {
      // The pair is passed in (source, target) order. The object under the mouse takes the slot of
      // the end being moved, and the mapped node of the fixed end fills the other slot.
      if (reconnectTool.isReconnectingSource()) {
        TSAttributedObject otherAo = reconnectTool.getView().getMapper().getAttributedObject(edge.getTargetNode());
        passed = condition.isValidAttributedObjectPair(ao, otherAo);
      } else {
        TSAttributedObject otherAo = reconnectTool.getView().getMapper().getAttributedObject(edge.getSourceNode());
        passed = condition.isValidAttributedObjectPair(otherAo, ao);
      }
    }
    if (passed) {
      TSConstPoint currentPoint = reconnectTool.getMouseLocation();
      g.setStroke(new BasicStroke(6.0f));
      g.setColor(Color.red);
      // A zero-length line drawn with a 6-wide stroke paints a dot at the mouse, and the dirty
      // region of 6.0 around that point covers it.
      g.drawLine(currentPoint, currentPoint);
      reconnectTool.addDirtyRegion(currentPoint, 6.0);
    }
  }

}
