// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.LinkedHashSet;

public class TSLinkedHashSet<T> extends LinkedHashSet<T> {

    private static final long serialVersionUID = 1L;

    public TSLinkedHashSet() {
        super();
    }

    public TSLinkedHashSet(int initialCapacity) {
        super(Math.max(initialCapacity, 0));
    }
}
