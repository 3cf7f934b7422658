// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.datastructures;

import java.util.LinkedList;

// Doubly linked list.
public class TSDLList<T> extends LinkedList<T> {

    private static final long serialVersionUID = 1L;

    public TSDLList() {
        super();
    }
}
