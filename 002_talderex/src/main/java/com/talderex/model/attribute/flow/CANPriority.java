/*
 * Holds a priority number as an immutable int attribute, written under the name priority to
 * database and XML attributes. Two ranges exist: 0..2047 for normal frames and 0..536870911 for
 * extended ones. The instance does not record which range applies, so callers choose it by passing
 * an IsExtended to domain or isValid.
 */
package com.talderex.model.attribute.flow;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class CANPriority implements Attribute {

    private static final SAName NAME = SAName.of("priority");

    private static final ValueDomain<Integer> DOMAIN = ValueDomain.of( 0, 2047, 0 );
    private static final ValueDomain<Integer> EXTENDED_DOMAIN = ValueDomain.of( 0, 536870911, 0 );

    private final int value;

    private CANPriority( int value ) {

        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    /**
     * Example: with IsExtended true a value of 3000 lies in range, while with false it exceeds
     * 2047.
     */
    public static ValueDomain<Integer> domain( IsExtended isExtended ) {

        return isExtended.isTrue() ? EXTENDED_DOMAIN : DOMAIN;
    }

    @Override
    public boolean equals( Object obj ) {

        return this == obj || obj instanceof CANPriority other && value == other.value;
    }

    @Override
    public int hashCode() {

        return Integer.hashCode( value );
    }

    public boolean isValid( IsExtended isExtended ) {

        return domain( isExtended ).isValid( value );
    }

    /**
     * The default comes from the normal domain, DOMAIN, not the extended one.
     */
    public static CANPriority of() {

        return new CANPriority( DOMAIN.defaultValue() );
    }

    public static CANPriority of( AttributeReader reader ) {

        return new CANPriority( reader.getIntegerRequired( NAME ) );
    }

    /**
     * The range check is an assertion that runs only when assertions are enabled. ofExtended(3000)
     * passes it where ofNormal(3000) would fail.
     */
    public static CANPriority ofExtended( int value ) {

        assert EXTENDED_DOMAIN.isValid( value );

        return new CANPriority( value );
    }

    public static CANPriority ofNormal( int value ) {

        assert DOMAIN.isValid( value );

        return new CANPriority( value );
    }

    public final int value() {

        return value;
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
