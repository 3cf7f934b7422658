/*
 * Holds one nullable value, compared and hashed by that value alone. Typed getters return empty
 * for null and expect the caller to request the stored type.
 */
package com.talderex.model;

import com.talderex.common.Time;

import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public final class DBValue {

    /**
     * A type mismatch trips the assertion, and with assertions off Class.cast throws
     * ClassCastException. For example, of(5) stores an Integer: getInteger() gives Optional[5],
     * while getLong() fails because Integer is not assignable to Long.
     */
    private <T> Optional<T> get(final Class<? extends T> some) {
        assert value == null || some.isAssignableFrom(value.getClass());
        return Optional.ofNullable(some.cast(value));
    }

    @Override
    public boolean equals(final Object other) {
        return other == this || (other instanceof final DBValue otherDBValue && Objects.equals(value, otherDBValue.value));
    }

    public Optional<Boolean> getBoolean() {
        return get(Boolean.class);
    }

    public Optional<Double> getDouble() {
        return get(Double.class);
    }

    public Optional<Integer> getInteger() {
        return get(Integer.class);
    }

    public Optional<Long> getLong() {
        return get(Long.class);
    }

    public Optional<String> getString() {
        return get(String.class);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    public static DBValue of() {
        return new DBValue(null);
    }

    public static DBValue of(@Nullable final Boolean some) {
        return new DBValue(some);
    }

    public static DBValue of(@Nullable final Double some) {
        return new DBValue(some);
    }

    public static DBValue of(@Nullable final Integer some) {
        return new DBValue(some);
    }

    public static DBValue of(@Nullable final Long some) {
        return new DBValue(some);
    }

    public static DBValue of(@Nullable final String some) {
        return new DBValue(some);
    }

    public static DBValue of(@Nullable final Time some) {
        // Stores the result of Time::to rather than the Time, so readers must ask for that
        // converted type; a null Time stores null.
        return new DBValue(Optional.ofNullable(some).map(Time::to).orElse(null));
    }

    /**
     * Accepts any object without a type check, so the typed getters may later reject it.
     */
    public static DBValue ofTS(@Nullable final Object some) {
        return new DBValue(some);
    }

    @Nullable
    public Object toObject() {
        return value;
    }

    @Nullable
    private final Object value;

    private DBValue(@Nullable final Object value) {
        this.value = value;
    }
}
