// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.Iterator;

public class TSCollections {

    private TSCollections() {
    }

    // An iterator over the elements, typed as the caller expects.
    @SuppressWarnings("unchecked")
    public static <T> Iterator<T> newIterator(Iterable<?> elements) {
        return (Iterator<T>) elements.iterator();
    }
}
