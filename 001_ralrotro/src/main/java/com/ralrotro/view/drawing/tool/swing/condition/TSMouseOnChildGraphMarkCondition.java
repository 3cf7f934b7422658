/*
 * Hit-tests the canvas at the mouse location and is satisfied only when the hit object is a node
 * whose TSENodeUI shows a child graph mark whose bounds contain that same point.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Condition that checks whether the mouse is on a child graph mark.
 */
public class TSMouseOnChildGraphMarkCondition implements TSToolCondition {

 
    /**
     * Constructor for condition.
     */
    public TSMouseOnChildGraphMarkCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        TSEObject object = TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), tool.getMouseLocation());
        // The && chain runs in order, so the cast runs only after the instanceof check and the
        // mark bounds are read only when a mark exists; a null hit, meaning nothing under the
        // mouse, fails at once and gives false.
        return object instanceof TSENode &&
               object.getUI() instanceof TSENodeUI &&
               ((TSENodeUI)object.getUI()).hasChildGraphMark() &&
               ((TSENodeUI)object.getUI()).getChildGraphMarkBounds().contains(tool.getMouseLocation());
    }
    
}
