/*
 * Resolves text from the strings and enum-strings bundles through the shared Resources. The static
 * to methods return plain strings, while of wraps the result in an RS whose toString gives the
 * text, so log calls can take it directly.
 */
package com.talderex.base;

import org.jetbrains.annotations.PropertyKey;

/**
 * Message string to be used in most front-facing APIs (ie: Swing APIs, Log errors and info, ...).
 * <p>
 * Backed by a {@link java.util.ResourceBundle}.
 *
 * @see RI
 */
public final class RS {
    private static final Resources resources = ResourcesManager.resources();

    private final String value;

    /**
     * The text is resolved here, at construction, so a missing key fails when of is called rather
     * than when the text is used.
     */
    public static RS of(@PropertyKey(resourceBundle = ResourcesManager.STRINGS) String key) {
        return new RS(RS.to(key));
    }

    public static RS of(@PropertyKey(resourceBundle = ResourcesManager.STRINGS) String key, Object... arguments) {
        return new RS(RS.to(key, arguments));
    }

    public static RS of(Enum<?> e) {
        return new RS(RS.to(e));
    }

    public String to() {
        return value;
    }

    public static String to(@PropertyKey(resourceBundle = ResourcesManager.STRINGS) String key) {
        return resources.getString(key);
    }

    public static String to(@PropertyKey(resourceBundle = ResourcesManager.STRINGS) String key, Object... arguments) {
        return resources.format(key, arguments);
    }

    public static String to(Enum<?> e) {
        return resources.getString(e);
    }

    @Override
    public String toString() {
        return value;
    }

    private RS(String value) {
        this.value = value;
    }
}
