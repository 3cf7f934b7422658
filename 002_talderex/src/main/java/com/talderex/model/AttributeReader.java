/*
 * Reads typed attribute values by SAName. Implementers supply only the five Optional-returning
 * getters. Each type then gets two defaults: one returns the given fallback when the value is
 * empty, and the Required one throws NoSuchElementException when it is empty.
 */
package com.talderex.model;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/** An abstraction to read the value of attributes of a DBObject */
public interface AttributeReader {
    Optional<Boolean> getBoolean(SAName name);

    default boolean getBoolean(SAName name, boolean defaultValue) {
        return getBoolean(name).orElse(defaultValue);
    }

    default boolean getBooleanRequired(SAName name) {
        // orElseThrow with no argument throws NoSuchElementException when the attribute gives no
        // boolean value; the other Required getters behave the same way.
        return getBoolean(name).orElseThrow();
    }

    Optional<Double> getDouble(SAName name);

    default double getDouble(SAName name, double defaultValue) {
        return getDouble(name).orElse(defaultValue);
    }

    default double getDoubleRequired(SAName name) {
        return getDouble(name).orElseThrow();
    }

    Optional<Integer> getInteger(SAName name);

    default int getInteger(SAName name, int defaultValue) {
        return getInteger(name).orElse(defaultValue);
    }

    default int getIntegerRequired(SAName name) {
        return getInteger(name).orElseThrow();
    }

    Optional<Long> getLong(SAName name);

    default long getLong(SAName name, long defaultValue) {
        return getLong(name).orElse(defaultValue);
    }

    default long getLongRequired(SAName name) {
        return getLong(name).orElseThrow();
    }

    Optional<String> getString(SAName name);

    @NotNull
    default String getString(SAName name, @NotNull String defaultValue) {
        // The @NotNull result holds only if the caller keeps the @NotNull contract on
        // defaultValue, because an empty Optional returns it unchanged.
        return getString(name).orElse(defaultValue);
    }

    @NotNull
    default String getStringRequired(SAName name) {
        return getString(name).orElseThrow();
    }
}
