/*
 * Pairs an attribute's TSP name with its XML name; of(value) uses the same string for both.
 * Equality and hash use only the TSP name, so two SANames with the same TSP name but different XML
 * names are equal and collide in maps.
 */
package com.talderex.model;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Simulation attribute names mapping between the TSP and XML.
 */
public final class SAName {
    @NonNls
    @NotNull
    private final String tsp;

    @NonNls
    @NotNull
    private final String xml;

    @Override
    public boolean equals(Object obj) {
        return obj == this || obj instanceof SAName other && tsp.equals(other.tsp);
    }

    @Override
    public int hashCode() {
        return tsp.hashCode();
    }

    public static SAName of(String value) {
        return of(value, value);
    }

    @Override
    public String toString() {
        return tsp;
    }

    private SAName(@NotNull String tsp, @NotNull String xml) {
        // Null names are rejected at construction with a NullPointerException.
        if (tsp == null) {
            throw new NullPointerException("tsp is marked non-null but is null");
        }
        if (xml == null) {
            throw new NullPointerException("xml is marked non-null but is null");
        }
        this.tsp = tsp;
        this.xml = xml;
    }

    public static SAName of(@NotNull String tsp, @NotNull String xml) {
        return new SAName(tsp, xml);
    }

    @NotNull
    public final String tsp() {
        return this.tsp;
    }

    @NotNull
    public final String xml() {
        return this.xml;
    }
}
