/*
 * Holds the jitter watchdog time as a Time built from the TIME template and written under "jw".
 * Every double input goes through TIME.of, and a Time input is first converted with toS() and then
 * handed to the double path. Missing watchdogs are represented by a shared Attribute.Null
 * placeholder rather than by an instance of this class.
 */
package com.talderex.model.attribute.watchdog;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/**
 * Jitter watchdog time.
 */
public final class JitterWatchdog implements Attribute {

    private static final SAName NAME = SAName.of("jw");
    public static final AttributeInfo INFO = AttributeInfo.of(NAME);
    private static final Attribute.Null NULL = Attribute.Null.of(NAME);
    /**
     * Template for the factories: of() stores it unchanged, and of(double) derives new values from
     * it.
     */
    public static final Time TIME = Time.of(1E-10, 100.0, 1E-4);

    private final Time value;

    @Override
    public DBAttributes dbAttributes() {
        // Passes the Time object itself, so its own conversion decides the stored form.
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj ||
                (obj instanceof JitterWatchdog other &&
                        Double.compare(value.to(), other.value.to()) == 0);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    public static JitterWatchdog of() {
        return new JitterWatchdog(TIME);
    }

    public static JitterWatchdog of(final Time value) {
        // Normalizes any Time to the toS() form before rebuilding through TIME, so equal durations
        // give equal instances.
        return of(value.toS().to());
    }

    public static JitterWatchdog of(final double value) {
        return new JitterWatchdog(TIME.of(value));
    }

    public static Attribute of(final @Nullable JitterWatchdog value) {
        // Null input yields the "jw" placeholder, hence the return type Attribute.
        return value != null ? value : NULL;
    }

    public static Optional<JitterWatchdog> ofOptional(AttributeReader reader) {
        // An absent double gives an empty Optional; the stored number is read in the same unit
        // of(double) expects.
        return reader.getDouble(NAME).map(JitterWatchdog::of);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    // Constructor
    private JitterWatchdog(final Time value) {
        this.value = value;
    }

    // Getter
    public final Time value() {
        return value;
    }
}
