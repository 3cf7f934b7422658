/*
 * Holds a column position as an immutable int, made through the static of() factories: one takes
 * the domain's default and the other a checked value. Equality and hashing depend only on that
 * int.
 */
package com.talderex.ui.table;

import com.talderex.common.ValueDomain;

/**
 * {@link ColumnIndex} used to restrict columns to &gt;= 0.
 */

public final class ColumnIndex implements CI {
    private static final ValueDomain<Integer> DOMAIN =
            ValueDomain.of(Integer.valueOf(0), Integer.valueOf(Integer.MAX_VALUE), Integer.valueOf(0));

    private final int value;

    @Override
    public boolean equals(Object obj) {
        // Equal only to another ColumnIndex with the same value, so equality stays symmetric.
        return this == obj ||
               obj instanceof ColumnIndex other && to() == other.to();
    }

    @Override
    public int hashCode() {
        return Integer.valueOf(to()).hashCode();
    }

    /**
     * Builds the successor directly, for example 3 gives 4, without going through of(int).
     */
    public ColumnIndex next() {
        return new ColumnIndex(value + 1);
    }

    public static ColumnIndex of() {
        return new ColumnIndex(DOMAIN.defaultValue().intValue());
    }

    public static ColumnIndex of(int value) {
        // The range check runs only when assertions are enabled; otherwise the int is stored as
        // given.
        assert DOMAIN.isValid(Integer.valueOf(value));
        return new ColumnIndex(value);
    }

    @Override
    public int to() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    private ColumnIndex(int value) {
        this.value = value;
    }
}
