/*
 * Holds the block size of the high priority buffer as an int, within 0 to 1024 with a default of
 * 25, for the "highBufferBlockSize" attribute. Every builder ends in the private constructor, so
 * the domain assertion covers reader input too. The default 25 is omitted from XML output and
 * supplied again by of(AttributeReader) when the attribute is missing.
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

/**
 * The block size for the high priority buffer.
 * XA: highBufferBlockSize
 */
public final class HighBufferBlockSize implements Attribute {

    /**
     * Attribute name.
     */
    private static final SAName NAME = SAName.of("highBufferBlockSize");

    /**
     * Value domain.
     */
    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(0, 1024, 25);



    /**
     * The integer value.
     */
    private final int value;

    private HighBufferBlockSize(int value) {
        // The check runs only when assertions are enabled. Zero is inside the domain.
        assert DOMAIN.isValid(value);
        this.value = value;
    }


    @Override
    public DBAttributes dbAttributes() {
        return DBAttributes.of(DBA.of(NAME, value));
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || ((obj instanceof HighBufferBlockSize) && (value == ((HighBufferBlockSize)obj).value));
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }


    /**
     * Object builder.
     */
    public static HighBufferBlockSize of() {
        return of(DOMAIN.defaultValue());
    }

    public static HighBufferBlockSize of(AttributeReader reader) {
        // A missing attribute gives 25, and the value read still passes through the constructor
        // assertion.
        return of(reader.getInteger(NAME, DOMAIN.defaultValue()));
    }

    public static HighBufferBlockSize of(int value) {
        return new HighBufferBlockSize(value);
    }


    @Override
    public Stream<XA> xmlAttributes() {
        // Writing nothing for 25 relies on of(AttributeReader) supplying the same default.
        return DOMAIN.isDefault(value) ? Stream.empty() : XA.of(NAME, value).stream();
    }


    /**
     * The integer value.
     */
    public final int value() { return value; }
}
