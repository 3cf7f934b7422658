/*
 * Holds a positive int in 1..2047, stored under the name slotID in database and XML attributes;
 * equality, hashing and toString follow the bare value. DOMAIN is public, so callers can
 * range-check before calling of(int), whose assertion runs only when assertions are enabled.
 */
package com.talderex.model.attribute.flow.flexray;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class SlotID implements Attribute {

    private static final SAName NAME = SAName.of( "slotID" );

    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of( 1, 2047, 1 );

    private final int value;

    private SlotID( int value ) {

        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    @Override
    public boolean equals( Object obj ) {

        return this == obj || obj instanceof SlotID other && value == other.value;
    }

    @Override
    public int hashCode() {

        return Integer.hashCode( value );
    }

    public static SlotID of() {

        return new SlotID( DOMAIN.defaultValue() );
    }

    /**
     * of(0) fails the assertion because the range starts at 1, while of(2047) passes.
     */
    public static SlotID of( int value ) {

        assert DOMAIN.isValid( value );

        return new SlotID( value );
    }

    public static SlotID of( AttributeReader reader ) {

        return new SlotID( reader.getIntegerRequired( NAME ) );
    }

    public final int value() {

        return value;
    }

    /**
     * Prints only the number, e.g. "12", without the attribute name.
     */
    @Override
    public String toString() {

        return String.valueOf( value );
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
