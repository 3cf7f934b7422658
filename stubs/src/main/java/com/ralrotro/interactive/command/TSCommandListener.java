// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command;

/** Told by TSCommandManager about each command it transmitted, undid or redid. */
public interface TSCommandListener {

    default int listen(TSCommandInterface command) {
        return 0;
    }
}
