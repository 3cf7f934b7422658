// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.graphicaldrawing;

/** How a drawing object looks; the owner is the object drawn. */
public class TSEObjectUI {

    protected TSEObject owner;

    public TSEObject getOwner() {
        return owner;
    }
}
