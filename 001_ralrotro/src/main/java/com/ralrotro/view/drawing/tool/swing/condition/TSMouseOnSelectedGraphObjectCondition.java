/*
 * Satisfied when the object hit-tested at the mouse location is a TSGraphObject that is currently
 * selected.
 */
package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Condition that checks whether the mouse is on a selected graph object.
 */
public class TSMouseOnSelectedGraphObjectCondition implements TSToolCondition {

    /**
     * Constructor for condition.
     */
    public TSMouseOnSelectedGraphObjectCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        TSEObject object = TSSwingToolUtils.getHitObjectAt(tool.getInteractiveCanvas(), tool.getMouseLocation());
        // The && stops at the instanceof check, so isSelected is only called on a non-null graph
        // object; nothing under the mouse gives false.
        return object instanceof TSGraphObject && object.isSelected();
    }
}
