/*
 * Holds a positive integer ordering value, stored under the name sequence in database attributes
 * only, since xmlAttributes yields an empty stream. Instances compare and hash by value, so they
 * sort numerically and can serve as map keys; S1 to S4 are prebuilt for tests.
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

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

public final class Sequence implements Attribute, Comparable<Sequence> {

    private static final SAName NAME = SAName.of( "sequence" );

    /**
     * Must stay above S1..S4 because static fields initialise in order and of() reads DOMAIN in
     * its assertion. With assertions enabled, moving it below would hit a null DOMAIN.
     */
    private static final ValueDomain<Integer> DOMAIN = ValueDomain.of( 1, Integer.MAX_VALUE, 1 );
    @TestOnly
    public static final Sequence S1 = of( 1 );
    @TestOnly
    public static final Sequence S2 = of( 2 );
    @TestOnly
    public static final Sequence S3 = of( 3 );
    @TestOnly
    public static final Sequence S4 = of( 4 );

    private final int value;

    private Sequence( int value ) {

        this.value = value;
    }

    @Override
    public int compareTo( @NotNull Sequence o ) {

        return Integer.compare( value, o.value );
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    @Override
    public boolean equals( Object obj ) {

        return this == obj || obj instanceof Sequence other && value == other.value;
    }

    @Override
    public int hashCode() {

        return Integer.hashCode( value );
    }

    /**
     * The range is 1..Integer.MAX_VALUE, so of(0) or any negative value fails the assertion when
     * assertions are enabled.
     */
    public static Sequence of( int value ) {

        assert DOMAIN.isValid( value );

        return new Sequence( value );
    }

    public static Sequence of( AttributeReader reader ) {

        return new Sequence( reader.getIntegerRequired( NAME ) );
    }

    public final int value() {

        return value;
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return Stream.empty();
    }
}
