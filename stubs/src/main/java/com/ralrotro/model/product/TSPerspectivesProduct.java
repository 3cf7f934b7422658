// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.product;

/** Product strings for the about box; the stand-in has no release data, so they are empty. */
public class TSPerspectivesProduct {

    private TSPerspectivesProduct() {
    }

    public static String getVersionString() {
        return "";
    }

    public static String getBuildString() {
        return "";
    }

    public static String getReleaseString() {
        return "";
    }

    public static String getAvailabilityString() {
        return "";
    }

    public static String getCertificationString() {
        return "";
    }
}
