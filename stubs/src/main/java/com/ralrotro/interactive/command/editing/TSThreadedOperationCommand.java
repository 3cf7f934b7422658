// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.interactive.command.TSCommand;

/** A command that may run its operation on a worker thread. */
public class TSThreadedOperationCommand extends TSCommand {

    private boolean threaded;

    /** The stand-in runs the operation on the calling thread either way. */
    public void setThreaded(boolean threaded) {
        this.threaded = threaded;
    }
}
