/*
 * Refers to another element by its Name, written to the database and to XML under the attribute
 * name held by its Type. Type is the factory: it builds references from a Name, from a Named
 * object, or from the required string it reads. Equality, hashing and ordering look only at the
 * referenced name, so references of different types to the same name are equal.
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.TestOnly;

public final class NameRef implements Attribute, Comparable<NameRef> {
    private final Type type;
    private final Name name;

    @Override public DBAttributes dbAttributes() {
        return DBAttributes.of( DBA.of( type.name(), name.value() ) );
    }


    @Override public int compareTo( @NotNull NameRef o ) {
        return name.compareTo( o.name );
    }


    @Override public boolean equals( Object obj ) {
        return this==obj || obj instanceof NameRef other && name.equals( other.name );
    }


    @Override public int hashCode() {
        return name.hashCode();
    }


    public Name to() {
        return name;
    }


    public static final class Type {
        private final SAName name;


        public static Type create( SAName name ) {
            return new Type( name );
        }


        public NameRef of( Named value ) {
            return of( value.name() );
        }


        public NameRef of( Name value ) {
            return new NameRef( this, value );
        }


        public NameRef of( AttributeReader reader ) {
            // Reading goes through Name.of, so the stored text faces the same validity assertion.
            return of( Name.of( reader.getStringRequired( name ) ) );
        }


        @TestOnly public XA xa( Name value ) {
            return XA.of( name, value.toString() );
        }


        private Type( SAName name ) {
            this.name = name;
        }


        public final SAName name() {
            return name;
        }
    }


    @Override public Stream<XA> xmlAttributes() {
        return XA.of( type.name(), name.value() ).stream();
    }


    private NameRef( Type type, Name name ) {
        this.type = type;
        this.name = name;
    }
}
