/*
 * Immutable min, max and default triple over a comparable type. Construction asserts min ≤ default
 * ≤ max, and isValid tests inclusive bounds. ofMin and ofMax narrow one bound while pulling the
 * default inside it.
 */
package com.talderex.common;

import java.util.Objects;

import org.jetbrains.annotations.NonNls;

public final class ValueDomain<T extends Comparable<T>> {

    @NonNls
    private static final String FORMAT = "[%s,%s,%s]";

    private final T min;
    private final T max;
    private final T defaultValue;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof ValueDomain<?> other) {
            return this.min.equals(other.min) &&
                   this.max.equals(other.max) &&
                   this.defaultValue.equals(other.defaultValue);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max, defaultValue);
    }

    public boolean isDefault(T value) {
        // Uses equals, so for Double, 0.0 and -0.0 count as different defaults.
        return defaultValue.equals(value);
    }

    public boolean isValid(T value) {
        return (value.compareTo(min) >= 0) && (value.compareTo(max) <= 0);
    }

    public boolean isValid(final ValueDomain<T> value) {
        // Only the two bounds are tested; the default lies between them by construction.
        return isValid(value.min) && isValid(value.max);
    }

    public static <E extends Comparable<E>> ValueDomain<E> of(final E min, final E max, final E defaultValue) {
        // These checks run only with assertions enabled; otherwise an inverted or out-of-range
        // triple is stored as given.
        assert min.compareTo(max) <= 0;
        assert defaultValue.compareTo(min) >= 0;
        assert defaultValue.compareTo(max) <= 0;

        return new ValueDomain<>(min, max, defaultValue);
    }

    public ValueDomain<T> ofMax(T newMax) {
        assert isValid(newMax);

        // The default is clamped down: [0,10,5].ofMax(3) gives [0,3,3], while ofMax(7) keeps 5.
        return new ValueDomain<>(min, newMax, defaultValue.compareTo(newMax) > 0 ? newMax : defaultValue);
    }

    public ValueDomain<T> ofMin(T newMin) {
        assert isValid(newMin);

        // The default is clamped up: [0,10,5].ofMin(7) gives [7,10,7], while ofMin(2) keeps 5.
        return new ValueDomain<>(newMin, max, defaultValue.compareTo(newMin) < 0 ? newMin : defaultValue);
    }

    @Override
    public String toString() {
        // Prints as [min,max,default], for example [0.0,10.0,1.0] for Double values.
        return FORMAT.formatted(min, max, defaultValue);
    }

    //~ Constructors -----------------------------------------------------------------------------------------------------------------

    private ValueDomain(final T min, final T max, final T defaultValue) {
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
    }

    public final T min() {
        return min;
    }

    public final T max() {
        return max;
    }

    public final T defaultValue() {
        return defaultValue;
    }
}
