/*
 * Stores an optional lower buffer-occupancy threshold as a Double rounded to two decimals, under
 * the name "lbuw". Both new values and values read through a reader pass through of(double), where
 * the domain is asserted and the value rounded. The unset state is a shared NULL instance that
 * stores a null database entry and emits no XML attribute.
 */
package com.talderex.model.attribute.watchdog;

import com.talderex.common.Fraction;
import com.talderex.common.JX;
import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * Lower bound of buffer occupancy.<br/>
 * Range: 0.01 to 100.0, precision: 0.01.
 */
public final class LowBufferWatchdog implements Attribute {

    private static final SAName NAME = SAName.of("lbuw");

    /**
     * Same bounds and default as the upper-bound watchdog; nothing here enforces an ordering
     * between the two.
     */
    public static final ValueDomain<Double> DOMAIN = ValueDomain.of(0.01, 100.0, 80.0);
    public static final Fraction FRACTION = Fraction.F2;

    public static final AttributeInfo INFO = AttributeInfo.of(NAME);

    /**
     * Single unset instance that ofNull() and the reader fallback both return.
     */
    private static final LowBufferWatchdog NULL = new LowBufferWatchdog(null);

    @Nullable
    private final Double value;

    @Override
    public DBAttributes dbAttributes() {
        // Writes the name even when the value is null, which records the unset state in the
        // database.
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        // With null-tolerant equality, two unset instances compare equal.
        return this == obj ||
                (obj instanceof LowBufferWatchdog other &&
                        Objects.equals(value, other.value));
    }

    @Override
    public int hashCode() {
        return JX.hashCode(value);
    }

    public boolean isNull() {
        return value == null;
    }

    public static LowBufferWatchdog of(double value) {
        assert DOMAIN.isValid(value);
        // Values that differ only below the rounding precision become equal once stored.
        return new LowBufferWatchdog(FRACTION.round(value));
    }

    public static LowBufferWatchdog of(AttributeReader reader) {
        // Never returns null; a missing value maps to NULL.
        return ofOptional(reader).orElseGet(LowBufferWatchdog::ofNull);
    }

    public static LowBufferWatchdog ofNull() {
        return NULL;
    }

    public static Optional<LowBufferWatchdog> ofOptional(AttributeReader reader) {
        // Reuses of(double), so read values go through the same assertion and rounding.
        return reader.getDouble(NAME)
                .map(LowBufferWatchdog::of);
    }

    public Optional<Double> value() {
        return Optional.ofNullable(value);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // An unset value yields an empty stream; a set value is formatted with FRACTION.
        return XA.ofNullable(NAME, value, FRACTION).stream();
    }

    private LowBufferWatchdog(final @Nullable Double value) {
        this.value = value;
    }

}
