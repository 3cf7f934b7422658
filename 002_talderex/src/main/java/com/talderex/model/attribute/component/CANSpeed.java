/*
 * Holds a CAN subnet bit rate as an int and converts it to and from the "speed" attribute. The
 * domain has bounds 1,000 and 1,000,000 and a default of 125,000. Speeds are built with of(),
 * of(int) and of(AttributeReader), or with the test-only ofMin() and ofMax(). Equality and hashing
 * use only the int, so two instances with the same speed are interchangeable as map keys.
 */
package com.talderex.model.attribute.component;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

/**
 * The speed (baudrate) of a CAN subnet.
 * XA: speed
 */
public final class CANSpeed implements Attribute {

    /**
     * Attribute name.
     */
    private static final SAName NAME = SAName.of("speed");

    /**
     * Value domain.
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(1_000, 1_000_000, 125_000);


    /**
     * The integer value in Bits/s
     */
    private final int value;


    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || ((obj instanceof CANSpeed) && (this.value == ((CANSpeed)obj).value));
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }


    /**
     * Object builder.
     */
    public static CANSpeed of() {
        return new CANSpeed(DOMAIN.defaultValue());
    }

    public static CANSpeed of(int value) {
        // The check runs only when assertions are enabled; otherwise any int, including 0 or a
        // negative value, is stored.
        assert DOMAIN.isValid(value);
        return new CANSpeed(value);
    }

    public static CANSpeed of(AttributeReader reader) {
        // The attribute is mandatory and the value read is not checked against DOMAIN.
        return new CANSpeed(reader.getIntegerRequired(NAME));
    }


    /**
     * Test builder.
     */
    @TestOnly
    public static CANSpeed ofMax() {
        return new CANSpeed(DOMAIN.max());
    }

    @TestOnly
    public static CANSpeed ofMin() {
        return new CANSpeed(DOMAIN.min());
    }


    @Override
    public Stream<XA> xmlAttributes() {
        // Emitted even when equal to 125,000, because of(AttributeReader) requires the attribute
        // to be present.
        return XA.of(NAME, value).stream();
    }


    private CANSpeed(int value) {
        this.value = value;
    }

    /**
     * The integer value.
     */
    public final int value() { return value; }

}
