// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a tool rule action; child actions run on the element the action creates.
 */
public class TSToolRuleActionDefinition implements Cloneable {

    private boolean childAction;

    private List<TSToolRuleActionDefinition> childActions = new ArrayList<>();

    public boolean isChildAction() {
        return childAction;
    }

    /** The live list of child actions; the reader adds to it. */
    public List<TSToolRuleActionDefinition> getChildActions() {
        return childActions;
    }

    /**
     * Returns a copy of the same class with its own child action list.
     */
    public TSToolRuleActionDefinition getCopy() {
        try {
            TSToolRuleActionDefinition copy = (TSToolRuleActionDefinition) clone();
            copy.childActions = new ArrayList<>(childActions);
            return copy;
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
