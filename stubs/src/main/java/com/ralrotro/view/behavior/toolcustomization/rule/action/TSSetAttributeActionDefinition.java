// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * Definition of a set-attribute rule action.
 */
public class TSSetAttributeActionDefinition extends TSToolRuleActionDefinition implements TSDesktopToolRuleActionImplementer {

    @Override
    public TSDesktopToolRuleAction newDesktopImplementation(TSUserAgent userAgent) {
        return new TSSetAttributeAction();
    }
}
