/*
 * Models a packet-counter watchdog as an optional lower limit and an optional upper limit, stored
 * under "wll" and "wul". Each factory asserts its own preconditions. of(long, long) checks both
 * values against the domain and checks their order. ofLower and ofUpper each check one value.
 * of(reader) checks only that at least one limit is present. isWithin fills in a missing limit
 * from the domain bounds, so a one-sided watchdog is tested against that single limit. In the
 * database form both limits are always written, including null ones, while the XML form writes
 * only the limits that are set.
 */
package com.talderex.model.attribute.watchdog;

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

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Packet counter watchdog.<br/>
 * Range: 0L to Long.MAX_VALUE, both inclusive.<br/>
 * Both limits are optional, but when a value is missing for both, an assertion error is thrown.<br/>
 * When both values are set, the lower limit must not be greater than the upper limit.
 */
public final class PacketCounterWatchdog implements Attribute {

    private static final SAName NAME_LOWER_LIMIT = SAName.of("wll");
    /**
     * Public, unlike the lower-limit name, so other code can refer to the upper-limit attribute.
     */
    public static final SAName NAME_UPPER_LIMIT = SAName.of("wul");

    @NonNls
    private static final String FORMAT = "[%s,%s]";

    public static final AttributeInfo INFO = AttributeInfo.of(
            NAME_LOWER_LIMIT,
            NAME_UPPER_LIMIT
    );
    /**
     * Limits run from 0 to Long.MAX_VALUE; the default is 0.
     */
    public static final ValueDomain<Long> DOMAIN = ValueDomain.of(0L, Long.MAX_VALUE, 0L);

    @Nullable
    private final Long lowerLimit;
    @Nullable
    private final Long upperLimit;

    @Override
    public DBAttributes dbAttributes() {
        // Both limits are written, so a null limit is stored explicitly as unset.
        DBA dba1 = DBA.of(NAME_LOWER_LIMIT, lowerLimit);
        DBA dba2 = DBA.of(NAME_UPPER_LIMIT, upperLimit);
        return DBAttributes.of(dba1, dba2);
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj ||
                (obj instanceof PacketCounterWatchdog other &&
                        (Objects.equals(lowerLimit, other.lowerLimit) &&
                                Objects.equals(upperLimit, other.upperLimit)));
    }

    @Override
    public int hashCode() {
        // Matches equals because both use the same two nullable fields.
        return Objects.hash(lowerLimit, upperLimit);
    }

    public boolean isWithin(final long value) {
        // A missing limit falls back to a domain bound; for example, after ofLower(10),
        // isWithin(5) is false while isWithin(10) and isWithin(Long.MAX_VALUE) are true.
        return value >= lowerLimit().orElse(DOMAIN.min()) &&
                value <= upperLimit().orElse(DOMAIN.max());
    }

    public Optional<Long> lowerLimit() {
        return Optional.ofNullable(lowerLimit);
    }

    public static PacketCounterWatchdog of(long lowerLimit, long upperLimit) {
        assert DOMAIN.isValid(lowerLimit);
        assert DOMAIN.isValid(upperLimit);
        // Equal limits are allowed, which gives a one-value window.
        assert lowerLimit <= upperLimit;
        return new PacketCounterWatchdog(lowerLimit, upperLimit);
    }

    public static PacketCounterWatchdog ofLower(long lowerLimit) {
        assert DOMAIN.isValid(lowerLimit);
        return new PacketCounterWatchdog(lowerLimit, null);
    }

    public static PacketCounterWatchdog ofUpper(long upperLimit) {
        assert DOMAIN.isValid(upperLimit);
        return new PacketCounterWatchdog(null, upperLimit);
    }

    public static PacketCounterWatchdog of(final AttributeReader reader) {
        // A missing limit becomes null rather than the domain bound.
        Long lowerLimit = reader.getLong(NAME_LOWER_LIMIT).orElse(null);
        Long upperLimit = reader.getLong(NAME_UPPER_LIMIT).orElse(null);

        // Limit values and their order are not checked on this path; only having both absent trips
        // the assertion.
        assert lowerLimit != null || upperLimit != null;

        return new PacketCounterWatchdog(lowerLimit, upperLimit);
    }

    @Override
    public String toString() {
        // A missing limit prints as "-", for example "[10,-]" after ofLower(10).
        return FORMAT.formatted(
                lowerLimit().map(Object::toString).orElse("-"),
                upperLimit().map(Object::toString).orElse("-")
        );
    }

    public Optional<Long> upperLimit() {
        return Optional.ofNullable(upperLimit);
    }

    // Test only
    @TestOnly
    public static XA xaLowerLimit(final long value) {
        return XA.of(NAME_LOWER_LIMIT, value);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        // Drops empty optionals, so a one-sided watchdog produces a single XML attribute.
        return Stream.of(
                XA.ofNullable(NAME_LOWER_LIMIT, lowerLimit),
                XA.ofNullable(NAME_UPPER_LIMIT, upperLimit)
        ).flatMap(Optional::stream);
    }

    // Constructor
    private PacketCounterWatchdog(final @Nullable Long lowerLimit, final @Nullable Long upperLimit) {
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
    }

}
