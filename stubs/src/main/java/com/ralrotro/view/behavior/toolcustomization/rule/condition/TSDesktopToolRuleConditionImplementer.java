// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.condition;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * A condition definition that creates its desktop condition.
 */
public interface TSDesktopToolRuleConditionImplementer {

    TSDesktopToolRuleCondition newDesktopImplementation(TSUserAgent userAgent);
}
