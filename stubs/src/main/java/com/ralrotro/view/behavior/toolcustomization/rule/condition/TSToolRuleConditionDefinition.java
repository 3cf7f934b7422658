// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.condition;

/**
 * Base of the tool rule condition definitions.
 */
public class TSToolRuleConditionDefinition {
}
