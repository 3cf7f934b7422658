// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.command;

import com.ralrotro.model.TSModelElement;

/** Adds (or sets) an attribute of an element. */
public class TSAddAttributeCommand extends TSSetAttributeCommand {

    public TSAddAttributeCommand(String attributeName, Object value, TSModelElement modelElement) {
        super(modelElement, attributeName, value);
    }
}
