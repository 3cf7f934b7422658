// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

// Feature identifiers checked by the licence manager.
public class TSInternalFeatures {

    public static final int BASE = 1;

    public static final int TSPJ_BASE = 2;

    private TSInternalFeatures() {
    }
}
