// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.drawing;

/** Manages the graphs of a drawing. */
public class TSDGraphManager {

    private final TSCrossingManager crossingManager = new TSCrossingManager();

    public TSCrossingManager getCrossingManager() {
        return crossingManager;
    }
}
