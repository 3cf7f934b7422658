/*
 * Enumerates three delivery kinds, each tied to a lowercase string. That string is stored under
 * the name delivery in database and XML attributes and is also what toString returns. Reading goes
 * back through LOOKUP_MAP, filled by JX.lookupMap with the private value accessor, and of()
 * supplies UNICAST as the default.
 */
package com.talderex.model.attribute.flow;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public enum Delivery implements Attribute {

    UNICAST( "unicast" ),
    MULTICAST( "multicast" ),
    BROADCAST( "broadcast" );

    private static final SAName NAME = SAName.of( "delivery" );
    private static final Map<String, Delivery> LOOKUP_MAP = JX.lookupMap( Delivery.class, Delivery::value );

    @NonNls
    private final String value;

    Delivery( final String value ) {

        this.value = value;
    }

    @Override
    public DBAttributes dbAttributes() {

        return DBAttributes.of( DBA.of( NAME, value ) );
    }

    public boolean isBroadcast() {

        return this == BROADCAST;
    }

    public boolean isMulticast() {

        return this == MULTICAST;
    }

    public static Delivery of() {

        return UNICAST;
    }

    /**
     * Reads a required string and looks it up; Map.get returns null when no entry matches the
     * string read, so callers can receive null here.
     */
    public static Delivery of( AttributeReader reader ) {

        return LOOKUP_MAP.get( reader.getStringRequired( NAME ) );
    }

    private final String value() {

        return value;
    }

    /**
     * Returns the stored string rather than the constant name, e.g. "multicast" for MULTICAST.
     */
    @Override
    public String toString() {

        return value;
    }

    @Override
    public Stream<XA> xmlAttributes() {

        return XA.of( NAME, value ).stream();
    }
}
