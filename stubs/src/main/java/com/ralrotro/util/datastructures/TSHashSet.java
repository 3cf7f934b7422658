// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.Collection;
import java.util.HashSet;

public class TSHashSet<T> extends HashSet<T> {

    private static final long serialVersionUID = 1L;

    public TSHashSet() {
        super();
    }

    public TSHashSet(int initialCapacity) {
        super(Math.max(initialCapacity, 0));
    }

    public TSHashSet(Collection<? extends T> elements) {
        super(elements);
    }
}
