package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Condition that checks whether the mouse is on a child graph.
 */
public class TSMouseOnChildGraphCondition implements TSToolCondition {

 
    /**
     * Constructor for condition.
     */
    public TSMouseOnChildGraphCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        // Hit-testing starts from the canvas's top-level graph.
        TSEGraph hitGraph = tool.getHitTester().getGraphAt(tool.getMouseLocation(), tool.getInteractiveCanvas().getGraph());
        // Only the top-level graph has no parent member, so it fails this check, as does a miss.
        return hitGraph != null && hitGraph.getParentMember()!= null;
    }
    
}
