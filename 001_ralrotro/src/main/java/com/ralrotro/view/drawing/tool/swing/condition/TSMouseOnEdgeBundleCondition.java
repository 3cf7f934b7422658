/*
 * Reports whether the mouse rests where more than one edge is hit, but only while the tool's
 * current layout style equals 14. It hit-tests once for the top object and, if that is an edge,
 * asks the canvas hit tester for the full list of edges at the same point.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.swing.TSSwingCanvas;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

import java.util.List;

/**
 * Condition that checks whether the mouse is on an edge that shares its
 * position with at least one other edge, for layout style 14.
 */
public class TSMouseOnEdgeBundleCondition implements TSToolCondition {
    
    /**
     * Constructor for condition.
     */
    public TSMouseOnEdgeBundleCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
         // The interactive canvas must be a TSSwingCanvas, or this cast throws.
         TSSwingCanvasInterface swingCanvas = (TSSwingCanvas) tool.getInteractiveCanvas();	
         TSViewingToolPreferenceTailor viewingToolTailor = TSSwingToolUtils.getViewingToolPreferenceTailor(swingCanvas);
         TSEObject object = TSSwingToolUtils.getHitObjectAt(swingCanvas, tool.getMouseLocation());
         boolean rc;
         if (tool.getCurrentLayoutStyle() == 14 &&
        		 object instanceof TSEdge) {
        	 // The nested-graph interaction flag from the viewing tool preferences is passed to
        	 // the edge search.
        	 List<TSEEdge> hoveredEdges = swingCanvas.getHitTester().getEdgeListAt(tool.getMouseLocation(), 
                                                                                            swingCanvas.getGraph(),
                                                                                            viewingToolTailor.isNestedGraphInteractionEnabled());
        	 // A null list, an empty list or a single edge all give false; two or more edges at
        	 // the point give true.
        	 rc = hoveredEdges != null && hoveredEdges.size() > 1;
         } else {
        	 rc = false;
         }
         
        return rc;
    }
    
}
