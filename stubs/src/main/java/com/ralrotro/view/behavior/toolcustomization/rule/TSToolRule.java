// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule;

import com.ralrotro.view.behavior.toolcustomization.rule.action.TSToolRuleActionDefinition;
import com.ralrotro.view.behavior.toolcustomization.rule.condition.TSToolRuleConditionDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool rule: when its condition holds, its actions run.
 */
public class TSToolRule {

    private TSToolRuleConditionDefinition condition;

    private final List<TSToolRuleActionDefinition> actions = new ArrayList<>();

    public TSToolRuleConditionDefinition getCondition() {
        return condition;
    }

    public void setCondition(TSToolRuleConditionDefinition condition) {
        this.condition = condition;
    }

    /** The live action list; the reader adds actions to it. */
    public List<TSToolRuleActionDefinition> getActions() {
        return actions;
    }
}
