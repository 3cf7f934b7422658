// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.threading;

// Something whose pending work can be cancelled.
public interface TSCancelable {

    void cancelPerformed();
}
