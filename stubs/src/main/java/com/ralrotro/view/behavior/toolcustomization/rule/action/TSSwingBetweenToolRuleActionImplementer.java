// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

/**
 * A rule action definition that creates its Swing between-tool action.
 */
public interface TSSwingBetweenToolRuleActionImplementer {

    TSDesktopBetweenToolRuleAction newSwingImplementation();
}
