/*
 * Drives a live resize preview on each feedback call. The mouse position is converted into the
 * owner graph's coordinates and fed to the resize control while events are muted. The resized node
 * is then painted with its affected edges and labels, or the resized label is painted alone. Dirty
 * regions are marked both before and after the drag step, so both the old and the new extents are
 * repainted. paint draws only while the control is in the RESIZING state. Whether hidden labels
 * and edges are drawn comes from the editing tool preferences.
 */
package com.ralrotro.view.drawing.tool.swing.feedback;

import com.ralrotro.canvas.rendering.TSBaseRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.shared.TSConstPoint;
import com.ralrotro.drawing.geometry.shared.TSPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.editing.control.TSResizeControl;
import com.ralrotro.interactive.swing.editing.tool.TSEditingToolPreferenceTailor;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolFeedback;
import com.ralrotro.view.drawing.tool.swing.predefinedtool.TSResizeTool;

import java.util.List;

/**
 *  The default feedback for {@link com.ralrotro.view.drawing.tool.swing.predefinedtool.TSResizeTool} .
 *         
 */
public class TSResizeToolDefaultFeedback implements TSToolFeedback {
  
  /**
   * Any tool that is not a TSResizeTool is ignored.
   */
  public void provideFeedback(TSGenericTool eTool, TSEGraphics graphics){
    if (eTool instanceof TSResizeTool) {
      TSResizeTool resizeTool = (TSResizeTool)eTool;
      TSConstPoint eventPoint = resizeTool.getMouseLocation();
      // A copy is made because the transform below changes the point in place, while the original
      // eventPoint is still needed for updateVisibleArea.
      TSPoint tmpPoint = new TSPoint(eventPoint);
      TSDGraph ownergGraph = (TSDGraph) resizeTool.getResizeGraphObject().getOwnerGraph();
      // For an edge label in an intergraph, the label's transform graph replaces the owner graph
      // in the coordinate conversion.
      if(ownergGraph.isIntergraph() && resizeTool.getResizeGraphObject() instanceof TSEdgeLabel){
        ownergGraph = (TSDGraph) resizeTool.getResizeGraphObject().getTransformGraph();
      }        
      // Applies the graph's inverse expanded transform to the copy, giving the coordinates that
      // onDragTo receives.
      ownergGraph.inverseExpandedTransformPoint(tmpPoint);
      //update the affected dirty region for intact repainting
      updateDirtyRegion(resizeTool);
      // Event firing is switched off only for the drag step. The earlier setting is restored in
      // the finally block even if onDragTo throws, so it is not forced on.
      boolean wasFiring = resizeTool.getEventManager().isFiringEvents();
      resizeTool.getEventManager().setFireEvents(false);
      try{
        resizeTool.getControl().onDragTo(tmpPoint.getX(), tmpPoint.getY());
      }finally{
        resizeTool.getEventManager().setFireEvents(wasFiring);
      }
      paint(resizeTool, graphics);
      //update the affected dirty region for intact repainting again
      updateDirtyRegion(resizeTool);
      // When updateVisibleArea returns false, the dirty regions collected before and after the
      // drag step are painted.
      if(!resizeTool.updateVisibleArea(eventPoint, true)){
        resizeTool.paintDirtyRegion(true);
      }
    }    
  }
 
  /**
   * Called before the drag step for the old bounds and after it for the new ones. For a node it
   * marks the node, its labels, each connector with its labels, and every edge the control reports
   * as affected with its labels. For a label it marks only the label itself, and any other kind
   * adds nothing.
   */
  void updateDirtyRegion(TSResizeTool resizeTool){
    TSESolidObject label = resizeTool.getResizeGraphObject();
    //mark the node, its labels, connectors and affected edges as dirty when resizing a node
    if(resizeTool.getResizeGraphObject() instanceof TSENode){
      resizeTool.addDirtyRegion(label);
      resizeTool.addDirtyRegion(((TSENode)label).labels());
      for(TSEConnector connector : ((TSENode)label).connectors()){
        resizeTool.addDirtyRegion(connector);
        resizeTool.addDirtyRegion(connector.labels());
      }
      for(TSEEdge edge: resizeTool.getControl().getAffectedEdges()){
        resizeTool.addDirtyRegion(edge);
        resizeTool.addDirtyRegion(edge.labels());
      }
    }else if(label instanceof TSLabel){
      resizeTool.addDirtyRegion(label);
    }
  }

  public void paint(TSResizeTool resizeTool, TSEGraphics g) {
    //disable firing events while painting
    boolean oldFireEvents = resizeTool.getGraphManager().getEventManager().isFiringEvents();
    // Painting mutes the graph manager's event manager and restores the saved flag in the finally
    // block, even when nothing is painted.
    resizeTool.getGraphManager().getEventManager().setFireEvents(false);
    try{
      // Outside the RESIZING state nothing is drawn.
      if (resizeTool.getControl().getState() == TSResizeControl.RESIZING) {
        TSESolidObject label = resizeTool.getResizeGraphObject();      
        TSRenderingPreferenceTailor renderingTailor = 
          new TSRenderingPreferenceTailor(resizeTool.getInteractiveCanvas()
              .getPreferenceData());
        TSEditingToolPreferenceTailor editingTailor = 
          new TSEditingToolPreferenceTailor(resizeTool.getInteractiveCanvas().getPreferenceData());
        //On node resizing, we have the affected node labels and edges for painting if allows
        List<TSENodeLabel> nodeLabels;
        List<TSEEdge> edges; 
        // With the draw-invisible-on-dragging preference set, all affected node labels and edges
        // come from the control. Otherwise only the tool's visible subsets are used.
        if(editingTailor.isDrawInvisibleObjectsOnDragging()){
          nodeLabels = resizeTool.getControl().getAffectedNodeLabels();
          edges = resizeTool.getControl().getAffectedEdges();
        }else{
          nodeLabels = resizeTool.getVisibleAffectedNodeLabels();
          edges = resizeTool.getVisibleAffectedEdges();
        }
        TSBaseRenderingManager renderingManager = resizeTool.getInteractiveCanvas().newRenderingManager(g);
        // Drawing order is the node, then each edge followed by its labels, then the node labels,
        // so node labels end up over edges.
        if (label instanceof TSENode) {
           TSENode node = (TSENode)label;
           //paint the node
           renderingManager.draw(node, renderingTailor);
           //paint the edges
           for (TSEEdge affectedEdge : edges) {
             renderingManager.draw(affectedEdge, renderingTailor);
             for(TSEEdgeLabel edgeLabel : affectedEdge.labels()){
               // The same preference filters edge labels: hidden ones are skipped unless invisible
               // objects are drawn while dragging.
               if(!editingTailor.isDrawInvisibleObjectsOnDragging()){
                 if(!edgeLabel.isVisible()){
                   continue;
                 }
               }
               renderingManager.draw(edgeLabel, renderingTailor);
             }
           }
           //paint the node labels
           for(TSENodeLabel nodeLabel: nodeLabels) {
             renderingManager.draw(nodeLabel, renderingTailor);
           }
        } else if (label instanceof TSLabel) {
          // A resized label is drawn on its own; a solid object that is neither a node nor a label
          // draws nothing.
          renderingManager.draw((TSLabel) label, renderingTailor);
        }
      }
    }finally{
      resizeTool.getGraphManager().getEventManager().setFireEvents(oldFireEvents);
    }
  }

}
