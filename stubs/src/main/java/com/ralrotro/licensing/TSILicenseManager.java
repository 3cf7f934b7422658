// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.licensing;

public class TSILicenseManager {

    private TSILicenseManager() {
    }

    /** Throws once licence initialisation has been refused in this JVM; returns before that. */
    public static void checkLicenseException(int feature) {
        if (TSLicenseManager.refused) {
            throw new RuntimeException("No licence is available.");
        }
    }
}
