package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

import java.util.Iterator;

/**
 * Composite condition. This condition returns true if and only if one of the
 * child conditions is true.
 * See {@link #addCondition(TSToolCondition) addCondition}
 */
public class TSOrCondition extends TSCompositeCondition {

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        // An empty child list leaves the result false, so an OR with no children is never
        // satisfied.
        boolean result = false;

        // The scan stops at the first true child, so later children are not evaluated.
        for (Iterator<TSToolCondition> i = conditions.iterator();
            i.hasNext() && !result; result = result || (i.next().isSatisfied(tool))) {
                /* empty body */ }

        return result;
    }
}
