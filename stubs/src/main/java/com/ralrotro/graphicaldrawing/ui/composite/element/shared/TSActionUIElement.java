// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing.ui.composite.element.shared;

import com.ralrotro.util.shared.TSAttributedObject;

/** A part of a composite look that fires an action command on its child element. */
public class TSActionUIElement extends TSUIElement {

    private TSUIElement child;
    private String actionCommand;

    public TSUIElement getChild() {
        return child;
    }

    /** Returns the action command for the object; the command is not an expression here. */
    public String getEvaluatedActionCommand(TSAttributedObject object) {
        return actionCommand;
    }
}
