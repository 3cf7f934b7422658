/*
 * Holds one Time value for the macrotickDuration attribute and writes it under that name as a
 * database attribute and as an XML attribute. Each numeric factory passes its double through the
 * TIME template, while of() stores the template itself. Equality looks only at the double from
 * to().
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

public final class MacrotickDuration implements Attribute {

    private static final SAName NAME = SAName.of("macrotickDuration");

    /**
     * Template that of(double) uses to build each non-default Time.
     */
    public static final Time TIME = Time.of(0.000001, 0.000006, 0.00000137);

    private final Time value;

    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(final Object obj) {
        // Uses Double.compare on to(), so two separately built Time objects with the same number
        // compare equal.
        return this == obj
                || obj instanceof MacrotickDuration other
                        && Double.compare(value.to(), other.value.to()) == 0;
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    public static MacrotickDuration of() {
        return new MacrotickDuration(TIME);
    }

    public static MacrotickDuration of(final double value) {
        return new MacrotickDuration(TIME.of(value));
    }

    public static MacrotickDuration of(final Time value) {
        // Unwraps value.toS().to() and reuses of(double), so the result is rebuilt from TIME
        // rather than kept as given.
        return of(value.toS().to());
    }

    public static MacrotickDuration of(final AttributeReader reader) {
        // Reads the required double under NAME; a reading of 0.000002 becomes TIME.of(0.000002).
        return of(reader.getDoubleRequired(NAME));
    }

    @Override
    public Stream<XA> xmlAttributes() {
        return XA.of(NAME, value).stream();
    }

    private MacrotickDuration(final Time value) {
        this.value = value;
    }

    public final Time value() {
        return value;
    }
}
