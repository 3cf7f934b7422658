/*
 * Holds one Time value for the cycle attribute and writes it under the name "cycle" as both a
 * database attribute and an XML attribute. Every factory ends in the private constructor. The
 * numeric factories build their Time through the shared TIME template.
 */
package com.talderex.model.attribute.component.flexray;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class Cycle implements Attribute {

    private static final SAName NAME = SAName.of("cycle");

    /**
     * Template whose of(double) builds every non-default value; of() stores the template itself.
     */
    public static final Time TIME = Time.of(0.000024, 0.016, 0.005);

    private final Time value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the doubles returned by to(), so two distinct Time objects holding the same
        // number are equal.
        return this == obj
                || obj instanceof Cycle other
                        && Double.compare(value.to(), other.value.to()) == 0;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    public static Cycle of() {
        return new Cycle(TIME);
    }

    public static Cycle of(final double value) {
        return new Cycle(TIME.of(value));
    }

    /**
     * Feeds value.toS().to() into of(double), so the stored Time is rebuilt from TIME rather than
     * kept as passed in.
     */
    public static Cycle of(final Time value) {
        return of(value.toS().to());
    }

    public static Cycle of(final AttributeReader reader) {
        // Reads the required double under NAME and reuses of(double).
        return of(reader.getDoubleRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private Cycle(final Time value) {
        this.value = value;
    }

    public final Time value() {
        return value;
    }
}
