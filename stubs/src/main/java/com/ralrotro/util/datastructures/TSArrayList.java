// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.ArrayList;

public class TSArrayList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;

    public TSArrayList() {
        super();
    }

    public TSArrayList(int initialCapacity) {
        super(initialCapacity);
    }
}
