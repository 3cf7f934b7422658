/*
 * Integer object identifier, stored in the database under "oid" but not written to XML on its own;
 * as a RefAttribute it appears under another attribute's name through xa. generate hands out
 * identifiers from one counter shared by the whole class.
 */
package com.talderex.model.attribute;

import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.RefAttribute;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public final class OID implements RefAttribute {
    public static final SAName NAME = SAName.of( "oid" );

    /**
     * Must stay declared above the constants below, because static fields initialize in text
     * order. Here COMMENT_OID gets 1, VIEWMODE_OID gets 2 and the first other generate() call gets
     * 3. If this field were declared after the constants, they would take 0 and 1, and later calls
     * would hand out 1 again.
     */
    private static int nextOID = 1;

    public static final OID COMMENT_OID  = generate();
    public static final OID VIEWMODE_OID = generate();

    private final int value;


    public static OID generate() {
        return of( nextOID++ );
    }


    @Override public DBAttributes dbAttributes() {
        return DBAttributes.of( DBA.of( NAME, value ) );
    }


    @Override public boolean equals( Object obj ) {
        return this==obj || obj instanceof OID other && value==other.value;
    }


    @Override public int hashCode() {
        return Integer.hashCode( value );
    }


    public static OID of( int value ) {
        return new OID( value );
    }


    public static OID of( AttributeReader reader ) {
        return new OID( reader.getIntegerRequired( NAME ) );
    }


    @Override @NonNls public String toString() {
        return "OID{"+value+"}";
    }


    @Override public Stream<XA> xmlAttributes() {
        return Stream.empty();
    }


    @Override public XA xa( SAName foreignName ) {
        return XA.of( foreignName, value );
    }


    private OID( int value ) {
        this.value = value;
    }


    public final int value() {
        return value;
    }
}
