package com.talderex.model;

import com.talderex.common.Fraction;
import com.talderex.common.Time;

import java.util.Locale;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Encapsulates an {@link SAName XML element attribute} and its {@link #value()}.
 *
 * @see SAName
 */
public final class XA {
    /**
     * A fixed locale, so the formatted text does not vary with the JVM's default locale.
     */
    private static final Locale DOUBLE_LOCALE = Locale.US;
    private final SAName saName;
    private final String name;
    private final String value;

    private XA(final SAName saName, final String value) {
        this.saName = saName;
        this.value = value;
        // The XML name is read once from saName and kept, so name() does not call saName.xml()
        // again.
        this.name = saName.xml();
    }

    /**
     * Creates a new {@code XA}.
     * @param an name of a {@code boolean} attribute.
     * @param value value of the attribute.
     * @return Entry for XML.
     */
    public static XA of(final SAName an, final boolean value) {
        // This writes "true" or "false". XMLElement.getBoolean reads only the exact text "true"
        // back as true.
        return new XA(an, Boolean.toString(value));
    }

    /**
     * Creates a new {@code XA}.
     * @param an name of the attribute.
     * @param value value.
     * @param f a fraction.
     * @return Entry for XML.
     */
    public static XA of(final SAName an, final double value, final Fraction f) {
        return new XA(an, f.format(DOUBLE_LOCALE, value));
    }

    /**
     * Creates a new {@code XA}.
     * @param an name of an {@code integer} attribute.
     * @param value value of the attribute.
     * @return Entry for XML.
     */
    public static XA of(final SAName an, final int value) {
        return new XA(an, Integer.toString(value));
    }

    /**
     * Creates a new {@code XA}.
     * @param an name of a {@code long} attribute.
     * @param value value of the attribute.
     * @return Entry for XML.
     */
    public static XA of(final SAName an, final long value) {
        return new XA(an, Long.toString(value));
    }

    /**
     * Creates a new {@code XA}.
     * @param an name of the attribute.
     * @param value value.
     * @return Entry for XML.
     */
    public static XA of(final SAName an, final @NotNull String value) {
        return new XA(an, value);
    }

    /**
     * Creates a new {@code XA}.
     * @param an name of the attribute.
     * @param value value.
     * @return Entry for XML.
     */
    public static XA of(final SAName an, final @NotNull Time value) {
        // A Time is written through the double overload: value.to() is the number and the Time's
        // own fraction formats it.
        return of(an, value.to(), value.fraction());
    }

    /**
     * Each ofNullable gives Optional.empty() for a null value, so an absent attribute is simply
     * not written. A non-null value goes to the matching of overload.
     */
    public static Optional<XA> ofNullable(final SAName an,
                                          final @Nullable Double value,
                                          final Fraction f) {
        return value != null ? Optional.of(of(an, value.doubleValue(), f)) : Optional.empty();
    }

    public static Optional<XA> ofNullable(final SAName an,
                                          final @Nullable Integer value) {
        return value != null ? Optional.of(of(an, value.intValue())) : Optional.empty();
    }

    public static Optional<XA> ofNullable(final SAName an, final @Nullable Long value) {
        return value != null ? Optional.of(of(an, value.longValue())) : Optional.empty();
    }

    public static Optional<XA> ofNullable(final SAName an, final @Nullable String value) {
        return value != null ? Optional.of(of(an, value)) : Optional.empty();
    }

    public static Optional<XA> ofNullable(final SAName an, final @Nullable Time value) {
        return value != null ? Optional.of(of(an, value)) : Optional.empty();
    }

    /**
     * A single element {@code Stream}.
     */
    public Stream<XA> stream() {
        // Lets a single attribute be combined with others through flatMap or Stream.concat.
        return Stream.of(this);
    }

    /**
     * @return {@link SAName} of the attribute.
     */
    final SAName saName() {
        return this.saName;
    }

    /**
     * @return name of the attribute.
     */
    public final String name() { return name; }

    /**
     * @return value of the attribute.
     */
    public final String value() { return value; }
}
