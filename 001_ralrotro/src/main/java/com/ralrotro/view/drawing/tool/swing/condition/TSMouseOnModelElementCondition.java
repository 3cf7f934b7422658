package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSSwingToolUtils;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * A predefined condition. Other conditions can be assembled using the TSOrCondition
 * and the TSAndCondition. The condition is satisfied if there is an attributed
 * object under the mouse hitpoint.
 */
public class TSMouseOnModelElementCondition implements TSToolCondition {
    /**
     * Constructor for condition.
     */
    public TSMouseOnModelElementCondition() {
        super();
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        // Hit-tests through the view rather than the canvas, so any attributed object at the point
        // counts.
        return (TSSwingToolUtils.getAttributedObjectAt(tool.getView(), tool.getMouseLocation()) != null);
    }
}
