/*
 * Records the OID of an object's parent under the "parentOID" database attribute and adds nothing
 * to XML output. It can be built from an OID, from the parent object itself, or from the required
 * integer read back from the database. Equality and hashing follow the OID.
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.ModelObject;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class ParentOID implements Attribute {
    private static final SAName NAME = SAName.of( "parentOID" );

    private final @NotNull OID oid;


    @Override public DBAttributes dbAttributes() {
        return DBAttributes.of( DBA.of( NAME, oid.value() ) );
    }


    @Override public boolean equals( Object obj ) {
        return this==obj || obj instanceof ParentOID parentOID && oid.equals( parentOID.oid );
    }


    @Override public int hashCode() {
        return oid.hashCode();
    }


    public static ParentOID of( OID oid ) {
        return new ParentOID( oid );
    }


    public static ParentOID of( ModelObject parent ) {
        return new ParentOID( parent.oid() );
    }


    public static ParentOID of( AttributeReader reader ) {
        return new ParentOID( OID.of( reader.getIntegerRequired( NAME ) ) );
    }


    public OID to() {
        return oid;
    }


    @Override public Stream<XA> xmlAttributes() {
        return Stream.empty();
    }


    private ParentOID( @NotNull OID oid ) {
        // Rejects null explicitly, so equals, hashCode and dbAttributes can dereference oid
        // without further checks.
        if( oid==null )
            throw new NullPointerException( "oid is marked non-null but is null" );

        this.oid = oid;
    }
}
