// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.drawing;

/** Whether and how a drawing view lays out its graph after a change. */
public enum TSLayoutType {
    GLOBAL, INCREMENTAL, NONE;

    public boolean isLayout() {
        return this != NONE;
    }
}
