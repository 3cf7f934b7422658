// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization;

import com.ralrotro.view.behavior.toolcustomization.rule.TSToolRule;

import java.util.ArrayList;
import java.util.List;

/**
 * A tool customization made of rules (condition and actions).
 */
public class TSRuleBasedToolCustomization extends TSToolCustomization {

    private final List<TSToolRule> ruleList = new ArrayList<>();

    /** The live rule list; the reader adds rules to it. */
    public List<TSToolRule> getRuleList() {
        return ruleList;
    }
}
