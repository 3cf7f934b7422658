/*
 * Draws a preview of the clipboard contents at the mouse while the paste tool is active.
 * provideFeedback checks the tool type, calls paint, then asks the tool to update its visible
 * area, and repaints the canvas when that call returns false. paint picks a reference point in the
 * clipboard graph from the kind of the selected object. It shifts a copy of the graphics transform
 * by the gap between that point and the mouse. It then draws either the whole clipboard graph,
 * leaving out the demo node and demo edge, or only the labels of the demo edge, node or connector.
 * Nothing is drawn when the tool has no cut/copy/paste control.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.drawing.geometry.shared.TSTransform;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.util.datastructures.TSCollections;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSPasteTool;

import java.util.Iterator;

/**
 * The default feedback for {@link com.ralrotro.view.drawing.tool.swing.predefinedtool.TSPasteTool} .
 */
public class TSPasteToolDefaultFeedback implements TSToolFeedback {
  
  /**
   * Any tool that is not a TSPasteTool is ignored, so this feedback draws nothing for other tools.
   */
  public void provideFeedback(TSGenericTool eTool, TSEGraphics graphics){
    if (eTool instanceof TSPasteTool) {
       TSPasteTool pasteTool = (TSPasteTool)eTool;
       paint(pasteTool, graphics);
       // When updateVisibleArea returns false, a fast repaint of the interactive canvas is
       // requested so the newly drawn preview appears.
       if(!pasteTool.updateVisibleArea(pasteTool.getMouseLocation(), true)){
         pasteTool.getInteractiveCanvas().fastRepaint();
       }
    } 
  }
  
  public void paint(TSPasteTool pasteTool, TSEGraphics g){
    if(pasteTool.getCutCopyPasteControl() != null){
      TSRenderingPreferenceTailor renderingTailor = new TSRenderingPreferenceTailor(pasteTool
          .getInteractiveCanvas().getPreferenceData());
      // Kept as a freshly constructed point when the selected object matches none of the four
      // types below; the graph type is tested first.
      TSPoint mouseLocation = new TSPoint();
      // Each branch passes exactly one true flag to getCenterOfClipboardGraph, in the position
      // that matches the selected object's kind (graph, edge, node, connector).
      if (pasteTool.getSelectedObject() instanceof TSEGraph) {
        mouseLocation = pasteTool.getCutCopyPasteControl()
            .getCenterOfClipboardGraph(true, false, false, false);
      } else if (pasteTool.getSelectedObject() instanceof TSEEdge) {
        mouseLocation = pasteTool.getCutCopyPasteControl()
            .getCenterOfClipboardGraph(false, true, false, false);
      } else if (pasteTool.getSelectedObject() instanceof TSENode) {
        mouseLocation = pasteTool.getCutCopyPasteControl()
            .getCenterOfClipboardGraph(false, false, true, false);
      } else if (pasteTool.getSelectedObject() instanceof TSEConnector) {
        mouseLocation = pasteTool.getCutCopyPasteControl()
            .getCenterOfClipboardGraph(false, false, false, true);
      }
      // The current transform is copied before it is moved, so g keeps its own transform and only
      // the derived graphics draws with the offset.
      TSTransform newTransform = new TSTransform(0, 0, 1, 1);
      newTransform.copy(g.getTSTransform());
      // The world is moved by the reference point minus the mouse location; with a reference point
      // of (100, 50) and the mouse at (40, 20), the move is (60, 30).
      newTransform.moveWorldBy(mouseLocation.getX() - pasteTool.getMouseLocation().getX(),
          mouseLocation.getY() - pasteTool.getMouseLocation().getY());
      TSEGraphics graphics = g.deriveGraphics(newTransform);
      // The rendering manager is bound to the shifted graphics, so every draw call below uses the
      // offset transform.
      TSBaseRenderingManager renderingManager = pasteTool.getInteractiveCanvas().newRenderingManager(graphics);
      
      if(pasteTool.getSelectedObject() instanceof TSEGraph) {
        TSEGraph clipboardGraph = (TSEGraph) pasteTool.getCutCopyPasteControl().getClipboardGraph();
        TSENode demoNode = (TSENode) pasteTool.getCutCopyPasteControl().getDemoNode();
        // Nodes are drawn before edges, and the control's demo node is skipped so that only the
        // other clipboard nodes appear.
        for (Iterator<TSENode> nodeIter = clipboardGraph.eNodeIter(); nodeIter.hasNext();) {
          TSENode n = nodeIter.next();
          if (n != demoNode){
            renderingManager.draw(n, renderingTailor);
          }
        }

        TSEEdge demoEdge = (TSEEdge) pasteTool.getCutCopyPasteControl().getDemoEdge();
        // The demo edge is likewise left out of the edge pass.
        for (Iterator<TSEEdge> edgeIter = clipboardGraph.eEdgeIter(); edgeIter.hasNext();) {
          TSEEdge e = edgeIter.next();
          if (e != demoEdge){
            renderingManager.draw(e, renderingTailor);
          }
        }
      }else if(pasteTool.getSelectedObject() instanceof TSEEdge) {
        // For an edge, node or connector selection, only the labels of the matching demo object
        // are drawn, not the object itself.
        for (Iterator<TSLabel> labelIter = 
              TSCollections.newIterator(pasteTool.getCutCopyPasteControl().getDemoEdge().labels());
                  labelIter.hasNext();) {
          renderingManager.draw(labelIter.next(), renderingTailor);
        }
      }else if(pasteTool.getSelectedObject() instanceof TSENode) {
        for (Iterator<TSLabel> labelIter = 
              TSCollections.newIterator(pasteTool.getCutCopyPasteControl().getDemoNode().labels());
                  labelIter.hasNext();) {
          renderingManager.draw(labelIter.next(), renderingTailor);
        }
      }else if(pasteTool.getSelectedObject() instanceof TSEConnector) {
        for (Iterator<TSLabel> labelIter = 
              TSCollections.newIterator(pasteTool.getCutCopyPasteControl().getDemoConnector().labels());
                  labelIter.hasNext();) {
          renderingManager.draw(labelIter.next(), renderingTailor);
        }
      }
    }
  }
}
