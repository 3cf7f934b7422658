// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import com.ralrotro.util.datastructures.TSOrderedHashtable;

// A map whose key order is kept in a list that callers may reorder (see getKeyList).
public class TSOrderableHashtable<T,U> extends TSOrderedHashtable<T,U> {

    private static final long serialVersionUID = 1L;

    public TSOrderableHashtable() {
        super();
    }
}
