package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

/**
 * Negation condition.
 */
public class TSNotCondition implements TSToolCondition {

    // Child condition.
    private TSToolCondition condition;

    /**
     * Creates <code>NOT</code> condition.
     * 
     * @param condition
     *            The subcondition to be negated.
     */
    public TSNotCondition(TSToolCondition condition) {
        // The child must be non-null, because it is called on every evaluation.
        this.condition = condition;
    }

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        // The child always runs, and its result is inverted.
        return !condition.isSatisfied(tool);
    }
}
