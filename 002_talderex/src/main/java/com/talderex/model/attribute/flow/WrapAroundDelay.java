/*
 * Wraps a Time value, stored under the name wrapAroundDelay in database and XML attributes. Every
 * factory other than of() funnels through of(double), which builds the Time from the shared TIME
 * template; TIME itself is the value of the default instance.
 */
package com.talderex.model.attribute.flow;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class WrapAroundDelay implements Attribute {

    private static final SAName NAME = SAName.of( "wrapAroundDelay" );

    public static final Time TIME = Time.of( 0.0, Double.MAX_VALUE, 0.0 );

    private final Time value;

    private WrapAroundDelay( Time value ) {

        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    @Override
    public boolean equals( Object obj ) {

        // Compares the raw doubles with Double.compare, so two NaN values count as equal and 0.0
        // differs from -0.0.
        return this == obj || obj instanceof WrapAroundDelay other
               && Double.compare( value.to(), other.value.to() ) == 0;
    }

    @Override
    public int hashCode() {

        return value.hashCode();
    }

    public static WrapAroundDelay of() {

        return new WrapAroundDelay( TIME );
    }

    public static WrapAroundDelay of( double value ) {

        return new WrapAroundDelay( TIME.of( value ) );
    }

    /**
     * Flattens the given Time to a double via toS().to() before rebuilding it through TIME.
     */
    public static WrapAroundDelay of( Time value ) {

        return of( value.toS().to() );
    }

    public static WrapAroundDelay of( AttributeReader reader ) {

        return of( reader.getDoubleRequired( NAME ) );
    }

    public final Time value() {

        return value;
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
