package com.talderex.database;

import com.talderex.common.ValueDomain;

/**
 * A wrapper for a long seed value restricted to {@link #DOMAIN}.
 */
public final class Seed {
    /**
     * Seeds are limited to the range 0 to 0xFFFF_FFFF, and zero is the default value that of()
     * returns.
     */
    public static final ValueDomain<Long> DOMAIN = ValueDomain.of(0L, 0xFFFF_FFFFL, 0L);

    private final long value;

    private Seed(long value) {
        this.value = value;
    }

    public final long value() {
        return value;
    }

    /** Creates default Seed whose value is zero */
    public static Seed of() {
        return new Seed(DOMAIN.defaultValue());
    }

    public static Seed of(long value) {
        // This check runs only when assertions are enabled; otherwise an out-of-range value is
        // stored as given.
        assert DOMAIN.isValid(value);
        return new Seed(value);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Seed seed && value == seed.value);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
