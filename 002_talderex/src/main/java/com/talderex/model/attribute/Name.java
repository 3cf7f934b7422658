/*
 * Wraps a non-blank name string that must not contain '.', because '.' joins names into dotted
 * identifiers that parse splits apart again. Names order by plain string comparison. They write
 * themselves under "name" or, as a reference, under an attribute name the caller chooses. The port
 * factories build names such as "Port3" from a port number.
 */
package com.talderex.model.attribute;

import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.RefAttribute;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.port.PortNumber;

import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;
import org.jetbrains.annotations.UnmodifiableView;

public final class Name implements Comparable<Name>, RefAttribute {
    public static final SAName NAME = SAName.of( "name" );

    @NonNls private static final String CAN_PORT_FORMAT      = "CANPort%d";
    @NonNls private static final String ETHERNET_PORT_FORMAT = "Port%d";
    @NonNls private static final String FLEXRAY_PORT_FORMAT  = "FlexRayPort%d";
    @NonNls private static final String LIN_PORT_FORMAT      = "LINPort%d";

    private static final char   ID_SEPARATOR       = '.';
    private static final String ID_SEPARATOR_REGEX = "\\.";

    private final @NonNls @NotNull String value;


    /**
     * String order is case-sensitive and goes character by character, so "Port10" sorts before
     * "Port2".
     */
    @Override public int compareTo( @NotNull Name o ) {
        return value.compareTo( o.value );
    }


    @Override public DBAttributes dbAttributes() {
        return DBAttributes.of( DBA.of( NAME, value ) );
    }


    @Override public boolean equals( Object obj ) {
        return this==obj || obj instanceof Name other && value.equals( other.value );
    }


    @Override public int hashCode() {
        return value.hashCode();
    }


    public boolean isValid() {
        return isValid( value );
    }

    public static boolean isValid( String value ) {
        // Blank text or any '.' makes a name invalid; isBlank also covers "" and whitespace-only
        // text.
        return !value.isBlank() && !value.contains( String.valueOf( ID_SEPARATOR ) );
    }


    public static Name of( String value ) {
        // Checked only when assertions are enabled; otherwise invalid text is accepted.
        assert isValid( value ) : value;

        return new Name( value );
    }


    public static Name of( AttributeReader reader ) {
        return of( reader.getStringRequired( NAME ) );
    }


    public static Name ofCANPort( PortNumber portNumber ) {
        // These port factories skip the isValid assertion; port number 3 gives "CANPort3".
        return new Name( String.format( CAN_PORT_FORMAT, portNumber.value() ) );
    }


    public static Name ofEthernetPort( PortNumber portNumber ) {
        return new Name( String.format( ETHERNET_PORT_FORMAT, portNumber.value() ) );
    }


    public static Name ofFlexRayPort( PortNumber portNumber ) {
        return new Name( String.format( FLEXRAY_PORT_FORMAT, portNumber.value() ) );
    }


    public static Name ofLINPort( PortNumber portNumber ) {
        return new Name( String.format( LIN_PORT_FORMAT, portNumber.value() ) );
    }


    public static @UnmodifiableView List<Name> parse( @NotNull String value ) {
        // The limit -1 keeps empty pieces, so "A..B" or a trailing '.' yields an empty string that
        // reaches Name.of and trips its assertion when assertions are enabled. "A.B" gives [A, B].
        return Stream.of( value.split( ID_SEPARATOR_REGEX, -1 ) )
                     .map( Name::of )
                     .toList();
    }


    @Override public String toString() {
        return value;
    }


    public static @NonNls String toString( Name name1, Name name2 ) {
        // Joins two names with the separator, so "A" and "B" give "A.B", the form that parse
        // splits back.
        return String.format( "%s"+ID_SEPARATOR+"%s", name1, name2 );
    }


    @TestOnly public static XA xa( String value ) {
        return XA.of( NAME, value );
    }


    @Override public XA xa( SAName foreignName ) {
        // Writes this name's text under another attribute's name, so an element can refer to this
        // one by name.
        return XA.of( foreignName, value );
    }


    @Override public Stream<XA> xmlAttributes() {
        return XA.of( NAME, value ).stream();
    }


    private Name( @NotNull String value ) {
        if( value==null )
            throw new NullPointerException( "value is marked non-null but is null" );

        this.value = value;
    }


    public final @NotNull String value() {
        return value;
    }




    @FunctionalInterface
    public interface Supplier {
        Name get();
    }
}
