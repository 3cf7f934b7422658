/*
 * Holds a byte count in 0..254, stored under the name byteSize in database and XML attributes. It
 * is comparable and hashable by value, so sizes sort numerically. toBits converts the count to
 * bits, and toString prints the bare number.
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

import org.jetbrains.annotations.NotNull;

public final class ByteSize implements Attribute, Comparable<ByteSize> {

    private static final SAName NAME = SAName.of( "byteSize" );

    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of( 0, 254, 8 );

    private final int value;

    private ByteSize( int value ) {

        this.value = value;
    }

    /**
     * Orders by byte count, so 4 sorts before 8. This is consistent with equals, which also
     * compares only the value.
     */
    @Override
    public int compareTo( @NotNull ByteSize o ) {

        return Integer.compare( value, o.value );
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    @Override
    public boolean equals( Object obj ) {

        return this == obj || obj instanceof ByteSize other && value == other.value;
    }

    @Override
    public int hashCode() {

        return Integer.hashCode( value );
    }

    public static ByteSize of() {

        return new ByteSize( DOMAIN.defaultValue() );
    }

    /**
     * of(255) fails the assertion when assertions are enabled.
     */
    public static ByteSize of( int value ) {

        assert DOMAIN.isValid( value );

        return new ByteSize( value );
    }

    public static ByteSize of( AttributeReader reader ) {

        return new ByteSize( reader.getIntegerRequired( NAME ) );
    }

    public final int value() {

        return value;
    }

    /**
     * No overflow within the domain: 8 bytes give 64 bits, and the maximum of 254 gives 2032.
     */
    public int toBits() {

        return 8 * value;
    }

    @Override
    public String toString() {

        return String.valueOf( value );
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
