package com.ralrotro.view.drawing.tool.swing.condition;

import com.ralrotro.view.drawing.tool.swing.TSGenericTool;
import com.ralrotro.view.drawing.tool.swing.TSToolCondition;

import java.util.Iterator;

/**
 * Composite condition. This condition returns true if and only if all the
 * child conditions (added via the method {@link #addCondition(TSToolCondition)
 * addCondition}) are true.
 */
public class TSAndCondition extends TSCompositeCondition {

    /**
     * @see com.ralrotro.view.drawing.tool.swing.TSToolCondition#isSatisfied(TSGenericTool)
     */
    @Override
    public boolean isSatisfied(TSGenericTool tool) {
        // An empty child list leaves the result true, so an AND with no children is always
        // satisfied.
        boolean result = true;

        // The update clause evaluates one child per pass and the test stops at the first false
        // one, so later children are not evaluated after a failure.
        for (Iterator<TSToolCondition> i = conditions.iterator();
             i.hasNext() && result; result = result && (i.next().isSatisfied(tool))) {
                /* empty body */ }

        return result;
    }

}
