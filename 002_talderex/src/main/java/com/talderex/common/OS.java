/*
 * Detects the operating system once, at class initialization, by matching the upper-cased os.name
 * against fixed prefixes; at most one flag is true.
 */
package com.talderex.common;

import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;

public final class OS {

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private OS() {
        //empty
    }

    @NonNls
    private static final String LINUX_PREFIX = "LINUX";
    @NonNls
    private static final String WINDOWS_PREFIX = "WINDOWS";
    /**
     * A missing os.name is treated as Windows; Locale.ROOT keeps the upper-casing independent of
     * the default locale.
     */
    private static final String OS_NAME = Optional.ofNullable(System.getProperty("os.name"))
        .orElse(WINDOWS_PREFIX)
        .toUpperCase(Locale.ROOT);
    public static final boolean IS_LINUX = OS_NAME.startsWith(LINUX_PREFIX);
    public static final boolean IS_WINDOWS = OS_NAME.startsWith(WINDOWS_PREFIX);
}
