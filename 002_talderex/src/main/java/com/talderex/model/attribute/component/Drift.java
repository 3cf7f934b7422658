/*
 * Holds a drift factor as a double and converts it to and from the "drift" attribute. The domain
 * runs from 1e-8 to 100.0 with a default of 1.0. of(double) rounds with FRACTION, and
 * xmlAttributes() writes with the same FRACTION and omits the default. of(AttributeReader)
 * substitutes 1.0 when the attribute is missing, so a written-then-read value returns to the same
 * value.
 */
package com.talderex.model.attribute.component;

import com.talderex.common.Fraction;
import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

/**
 * The drift as a fractional number.
 * XA: drift
 */
public final class Drift implements Attribute {

    /**
     * Attribute name.
     */
    private static final SAName NAME = SAName.of("drift");

    /**
     * Value domain.
     */
    public static final ValueDomain<Double> DOMAIN = ValueDomain.of(1e-8, 100.0, 1.0);

    /**
     * Fraction for rounding.
     */
    public static final Fraction FRACTION = Fraction.F8;


    /**
     * The double value.
     */
    private final double value;


    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(Object obj) {
        // Double.compare treats NaN as equal to itself and 0.0 as unequal to -0.0, which matches
        // Double.hashCode below.
        return (this == obj) || ((obj instanceof Drift) && (Double.compare(this.value, ((Drift)obj).value) == 0));
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }


    /**
     * Object builder.
     */
    public static Drift of() {
        return new Drift(DOMAIN.defaultValue());
    }

    public static Drift of(double value) {
        // The assertion runs only with assertions enabled, and it checks the unrounded input. Only
        // this builder rounds; of() and of(AttributeReader) store their value as given.
        assert DOMAIN.isValid(value);
        return new Drift(FRACTION.round(value));
    }

    public static Drift of(AttributeReader reader) {
        // A missing attribute gives 1.0, the same default that xmlAttributes() suppresses.
        return new Drift(reader.getDouble(NAME, DOMAIN.defaultValue()));
    }


    @Override
    public Stream<XA> xmlAttributes() {
        // Exact comparison: a stored 1.0 writes nothing, while a value such as 1.00000001 is
        // written.
        if(Double.compare(value, DOMAIN.defaultValue()) == 0) { return Stream.empty(); }
        else { return XA.of(NAME, value, FRACTION).stream(); }
    }

    private Drift(double value) {
        this.value = value;
    }

    /**
     * The double value.
     */
    public final double value() { return value; }
}
