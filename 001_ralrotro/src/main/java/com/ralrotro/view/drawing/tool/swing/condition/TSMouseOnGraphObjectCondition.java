/*
 * Satisfied when the object hit-tested at the mouse location is a TSGraphObject; no state is kept
 * between calls.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Condition that checks whether the cursor is on a graph object.
 */
public class TSMouseOnGraphObjectCondition implements TSToolCondition {

    /**
     * Constructor for condition.
     */
    public TSMouseOnGraphObjectCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        TSEObject object =  TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), tool.getMouseLocation());
        // A null hit, meaning nothing under the mouse, fails instanceof and gives false, as does
        // any hit object that is not a TSGraphObject.
        return object instanceof TSGraphObject;
    }
    
}
