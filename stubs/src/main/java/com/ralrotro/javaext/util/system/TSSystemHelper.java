// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.javaext.util.system;

import java.util.Locale;

// Operating system checks based on the "os.name" system property.
public class TSSystemHelper {

    private TSSystemHelper() {
    }

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    }

    public static boolean isWindowsPlatform() {
        return osName().startsWith("windows");
    }

    public static boolean isMacPlatform() {
        return osName().startsWith("mac");
    }

    public static boolean isMacOSX() {
        return osName().startsWith("mac os x") || osName().startsWith("macos");
    }

    public static boolean isLinux() {
        return osName().startsWith("linux");
    }
}
