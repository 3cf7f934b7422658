// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * A rule action definition that creates its desktop between-tool action.
 */
public interface TSDesktopBetweenToolRuleActionImplementer {

    default TSDesktopBetweenToolRuleAction newDesktopImplementation(TSUserAgent userAgent) {
        return null;
    }
}
