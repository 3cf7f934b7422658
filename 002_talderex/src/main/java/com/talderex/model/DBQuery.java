/*
 * A Predicate over DBElement built from one to three attributes; test delegates to the combined
 * DBAttributes, which stay readable through attributes().
 */
package com.talderex.model;

import java.util.function.Predicate;

import org.jetbrains.annotations.TestOnly;

public final class DBQuery implements Predicate<DBElement> {

    /**
     * Marked test-only, so production code builds queries from two or three attributes.
     */
    @TestOnly
    public static DBQuery of(final Attribute some1) {
        return new DBQuery(DBAttributes.of(some1));
    }

    public static DBQuery of(final Attribute some1, final Attribute some2) {
        return new DBQuery(DBAttributes.of(some1, some2));
    }

    public static DBQuery of(final Attribute some1, final Attribute some2, final Attribute some3) {
        return new DBQuery(DBAttributes.of(some1, some2, some3));
    }

    @Override
    public boolean test(final DBElement some) {
        return attributes.test(some);
    }

    private final DBAttributes attributes;

    private DBQuery(final DBAttributes attributes) {
        this.attributes = attributes;
    }

    public final DBAttributes attributes() {
        return attributes;
    }
}
