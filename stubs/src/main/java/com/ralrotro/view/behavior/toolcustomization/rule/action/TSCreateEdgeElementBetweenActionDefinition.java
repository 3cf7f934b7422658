// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.behavior.toolcustomization.rule.action;

import com.ralrotro.util.shared.TSUserAgent;

/**
 * Definition of a create-edge-element rule action: the type of the element it creates.
 */
public class TSCreateEdgeElementBetweenActionDefinition extends TSToolRuleActionDefinition
        implements TSDesktopBetweenToolRuleActionImplementer {

    @Override
    public TSDesktopBetweenToolRuleAction newDesktopImplementation(TSUserAgent userAgent) {
        return new TSCreateEdgeElementBetweenAction(elementType);
    }

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    private String elementType;
}
