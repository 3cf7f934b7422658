// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.Vector;

public class TSVector<T> extends Vector<T> {

    private static final long serialVersionUID = 1L;

    public TSVector() {
        super();
    }

    public TSVector(int initialCapacity) {
        super(initialCapacity);
    }
}
