/*
 * Describes an offset that is either fixed, holding a Time derived from the TIME template, or
 * random, holding no time. Which field is set encodes the case: random offsets have isRandom true
 * and value null, fixed ones the reverse. Reading picks the case by the "randomOffset" flag, and
 * XML output writes only the attribute that matters for that case.
 */
package com.talderex.model.attribute;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

public final class Offset implements Attribute {
    private static final SAName NAME_OFFSET       = SAName.of( "offset" );
    private static final SAName NAME_RANDOM_OFFSET = SAName.of( "randomOffset" );

    public static final AttributeInfo INFO = AttributeInfo.of( NAME_OFFSET, NAME_RANDOM_OFFSET );

    public static final Time TIME = Time.of( 0.0, Double.MAX_VALUE, 0.0 );

    /**
     * Only ever true or null, never false, so isRandom() tests for null.
     */
    private final @Nullable Boolean isRandom;

    private final @Nullable Time value;


    @Override public DBAttributes dbAttributes() {
        // Both attributes are always written; depending on the case, one of them carries null.
        var offsetDba       = DBA.of( NAME_OFFSET, value );
        var randomOffsetDba = DBA.of( NAME_RANDOM_OFFSET, isRandom );

        return DBAttributes.of( offsetDba, randomOffsetDba );
    }


    @Override public boolean equals( Object obj ) {
        if( this==obj )
            return true;

        if( obj instanceof Offset other )
            return Objects.equals( isRandom, other.isRandom ) && Objects.equals( value, other.value );

        return false;
    }


    @Override public int hashCode() {
        return Objects.hash( isRandom, value );
    }


    public boolean isRandom() {
        return isRandom!=null;
    }


    public static Offset of() {
        return new Offset( null, TIME );
    }


    public static Offset of( double value ) {
        return new Offset( null, TIME.of( value ) );
    }


    public static Offset of( Time value ) {
        // Goes through a double so the value is always derived from TIME, as in of(double).
        return of( value.toS().to() );
    }


    public static Offset of( AttributeReader reader ) {
        // A missing flag counts as false; only then is the offset attribute read, and it is
        // required.
        var isRandom = reader.getBoolean( NAME_RANDOM_OFFSET, false );
        return isRandom ? ofRandom() : of( reader.getDoubleRequired( NAME_OFFSET ) );
    }


    public static Offset ofRandom() {
        return new Offset( true, null );
    }


    public Optional<Time> value() {
        return Optional.ofNullable( value );
    }


    @Override public Stream<XA> xmlAttributes() {
        if( isRandom() )
            return XA.of( NAME_RANDOM_OFFSET, true ).stream();

        return XA.ofNullable( NAME_OFFSET, value ).stream();
    }


    private Offset( @Nullable Boolean isRandom, @Nullable Time value ) {
        this.isRandom = isRandom;
        this.value    = value;
    }
}
