// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

public class TSContextImpl extends com.ralrotro.util.TSContext {

    public TSContextImpl() {
        super();
    }

    // The second argument (a growth hint) does not matter for a hash map.
    public TSContextImpl(int initialCapacity, int capacityIncrement) {
        super(initialCapacity);
    }
}
