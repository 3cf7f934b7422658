// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.HashMap;

public class TSHashMap<T,U> extends HashMap<T,U> {

    private static final long serialVersionUID = 1L;

    public TSHashMap() {
        super();
    }

    public TSHashMap(int initialCapacity) {
        super(Math.max(initialCapacity, 0));
    }
}
