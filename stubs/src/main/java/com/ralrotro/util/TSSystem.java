// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util;

import java.util.Objects;

public class TSSystem {

    private TSSystem() {
    }

    // Null-safe equality.
    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static void exit(int status) {
        System.exit(status);
    }

    // Debug level from the system property "ts.debugLevel" (0 when not set).
    public static int getDebugLevel() {
        return Integer.getInteger("ts.debugLevel", 0);
    }

    // Marks a class that is instantiated by reflection; nothing to do at run time.
    public static void useReflection(String className) {
    }
}
