/*
 * Holds an int in the range 0..63, stored under the name baseCycle in database and XML attributes.
 * DOMAIN is public, so callers can check input against it before calling of(int). The assertion in
 * of(int) runs only when assertions are enabled. of() takes DOMAIN's default, and equality and
 * hashing follow the value.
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

public final class BaseCycle implements Attribute {

    private static final SAName NAME = SAName.of( "baseCycle" );

    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of( 0, 63, 0 );

    private final int value;

    private BaseCycle( int value ) {

        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    @Override
    public boolean equals( Object obj ) {

        // The pattern match also rejects null, since instanceof is false for null.
        return this == obj || obj instanceof BaseCycle other && value == other.value;
    }

    @Override
    public int hashCode() {

        return Integer.hashCode( value );
    }

    public static BaseCycle of() {

        return new BaseCycle( DOMAIN.defaultValue() );
    }

    /**
     * Example: of(63) passes the assertion and of(64) fails it.
     */
    public static BaseCycle of( int value ) {

        assert DOMAIN.isValid( value );

        return new BaseCycle( value );
    }

    public static BaseCycle of( AttributeReader reader ) {

        return new BaseCycle( reader.getIntegerRequired( NAME ) );
    }

    public final int value() {

        return value;
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
