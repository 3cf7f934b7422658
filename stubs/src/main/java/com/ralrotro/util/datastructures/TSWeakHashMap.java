// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.WeakHashMap;

public class TSWeakHashMap<T,U> extends WeakHashMap<T,U> {

    public TSWeakHashMap() {
        super();
    }
}
