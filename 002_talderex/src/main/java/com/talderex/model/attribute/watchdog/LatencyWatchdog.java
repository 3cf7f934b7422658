/*
 * Holds the latency watchdog time as a Time built from the TIME template and written under "lw".
 * Double inputs are built through TIME.of, and Time inputs are normalized with toS() before taking
 * that path. When no watchdog exists, a shared Attribute.Null placeholder stands in for it.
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
 * Latency watchdog time.
 */
public final class LatencyWatchdog implements Attribute {

    private static final SAName NAME = SAName.of("lw");
    public static final AttributeInfo INFO = AttributeInfo.of(NAME);
    private static final Attribute.Null NULL = Attribute.Null.of(NAME);
    /**
     * Template with its own bounds and step, separate from the jitter template; of() uses it as
     * the value.
     */
    public static final Time TIME = Time.of(1E-9, 1000.0, 1E-3);

    private final Time value;

    @Override
    public DBAttributes dbAttributes() {
        // The Time is handed over directly, and DBA decides how to store it.
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        return this == obj ||
                (obj instanceof LatencyWatchdog other &&
                        Double.compare(value.to(), other.value.to()) == 0);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    public static LatencyWatchdog of() {
        return new LatencyWatchdog(TIME);
    }

    public static LatencyWatchdog of(final Time value) {
        // Converts through toS() so inputs in any unit end up on the same double path.
        return of(value.toS().to());
    }

    public static LatencyWatchdog of(final double value) {
        return new LatencyWatchdog(TIME.of(value));
    }

    public static Attribute of(final @Nullable LatencyWatchdog value) {
        // A null argument gives back the "lw" placeholder, which is why this returns Attribute.
        return value != null ? value : NULL;
    }

    public static Optional<LatencyWatchdog> ofOptional(AttributeReader reader) {
        // An empty reader value yields an empty Optional, not the placeholder.
        return reader.getDouble(NAME)
                .map(LatencyWatchdog::of);
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    // Constructor
    private LatencyWatchdog(final Time value) {
        this.value = value;
    }

    // Getter
    public final Time value() {
        return value;
    }
}
