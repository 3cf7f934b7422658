/*
 * Holds a LIN subnet bit rate as an int, within 1,000 to 20,000 with a default of 10,000, for the
 * "speed" attribute. CANSpeed uses the same attribute name, so which class reads a given "speed"
 * value depends on the caller. Equality and hashing use only the int. The test-only ofMin() and
 * ofMax() build the domain bounds directly.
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
 * The LIN baudrate of a LIN subnet.
 * XA: speed
 */
public final class LINSpeed implements Attribute {

    /**
     * Attribute name.
     */
    private static final SAName NAME = SAName.of("speed");

    /**
     * Value domain.
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(1_000, 20_000, 10_000);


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
        return (this == obj) || ((obj instanceof LINSpeed) && (this.value == ((LINSpeed)obj).value));
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }


    /**
     * Object builder.
     */
    public static LINSpeed of() {
        return new LINSpeed(DOMAIN.defaultValue());
    }

    public static LINSpeed of(int value) {
        // The check runs only with assertions enabled; without them, out-of-range values such as
        // 115,200 are stored.
        assert DOMAIN.isValid(value);
        return new LINSpeed(value);
    }

    @TestOnly
    public static LINSpeed ofMax() {
        return new LINSpeed(DOMAIN.max());
    }

    @TestOnly
    public static LINSpeed ofMin() {
        return new LINSpeed(DOMAIN.min());
    }

    public static LINSpeed of(AttributeReader reader) {
        // The attribute is mandatory and the value read is not checked against DOMAIN, unlike
        // of(int).
        return new LINSpeed(reader.getIntegerRequired(NAME));
    }


    @Override
    public Stream<XA> xmlAttributes() {
        // The default 10,000 is still written, since reading fails without the attribute.
        return XA.of(NAME, value).stream();
    }


    private LINSpeed(int value) {
        this.value = value;
    }

    /**
     * The value.
     */
    public final int value() { return value; }
}
