// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.action;

import com.ralrotro.view.behavior.TSActionItemDefinition;
import com.ralrotro.view.behavior.TSDesktopActionItemImplementer;

/**
 * Definition of an item that sets an attribute value; additive is a boolean text or expression.
 */
public class TSSetValueActionItemDefinition extends TSActionItemDefinition implements TSDesktopActionItemImplementer {

    private String attributeName;

    private String attributeValue;

    private String additive;

    public TSSetValueActionItemDefinition() {
        setImplementationClassName("com.ralrotro.view.action.swing.TSSetValueSwingActionItem");
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAdditive() {
        return additive;
    }

    public void setAdditive(String additive) {
        this.additive = additive;
    }
}
