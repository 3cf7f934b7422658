// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.licensing;

import java.util.Set;

/**
 * Stand-in for the licence server client. No licence is available: the licence initialisation
 * always refuses, and no licence, key or feature is ever granted.
 */
public class TSLicenseManager {

    private static volatile String userName;
    /** Set once initialisation has been refused in this JVM. */
    static volatile boolean refused;

    private TSLicenseManager() {
    }

    public static void setUserName(String name) {
        userName = name;
    }

    /** Licence initialisation: always refuses. */
    public static void axSuzszgQomlyiri() {
        refused = true;
        throw new RuntimeException("No licence is available.");
    }

    public static boolean isDevelopmentDistribution() {
        return true;
    }

    public static boolean isDeploymentDistribution() {
        return false;
    }

    /** No licence, so no licence name. */
    public static String getLicenseName() {
        return null;
    }

    public static String getLocalLicenseDirectory() {
        return null;
    }

    public static Set<String> getFeatureSet() {
        return Set.of();
    }
}
