/*
 * Enumerates the allowed repetition counts 1, 2, 4, 5, 8, 10, 16, 20, 32, 40, 50 and 64, stored by
 * number under the name repetition in database and XML attributes. Constants are found by number
 * through the private of(int), which reading uses, or by the text from label() through ofLabel. R1
 * is the default.
 */
package com.talderex.model.attribute.flow.flexray;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

public enum Repetition implements Attribute {

    R1( 1 ),
    R2( 2 ),
    R4( 4 ),
    R5( 5 ),
    R8( 8 ),
    R10( 10 ),
    R16( 16 ),
    R20( 20 ),
    R32( 32 ),
    R40( 40 ),
    R50( 50 ),
    R64( 64 );

    private static final SAName NAME = SAName.of( "repetition" );

    private static final Map<Integer, Repetition> LOOKUP_MAP = JX.lookupMap( Repetition.class, Repetition::value );
    private static final Map<String, Repetition> LABEL_LOOKUP_MAP = JX.lookupMap( Repetition.class, Repetition::label );

    private static final Repetition DEFAULT = R1;

    private final int value;

    Repetition( final int value ) {

        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    public String label() {

        return RS.to( this );
    }

    public static Repetition of() {

        return DEFAULT;
    }

    private static Repetition of( int value ) {

        return LOOKUP_MAP.get( value );
    }

    public static Repetition of( AttributeReader reader ) {

        // Optional.map turns a null from of(int) into an empty Optional. So both a missing value
        // and a number with no LOOKUP_MAP entry end in DEFAULT rather than null.
        return reader.getInteger( NAME ).map( Repetition::of ).orElse( DEFAULT );
    }

    /**
     * Map.get returns null when no entry matches the given label.
     */
    public static Repetition ofLabel( String label ) {

        return LABEL_LOOKUP_MAP.get( label );
    }

    private int value() {

        return value;
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
