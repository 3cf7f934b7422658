/*
 * Refers to a model object by its OID. The database stores the raw integer under the Type's
 * attribute name. XML output looks the referenced element up through the Type's ElementSource and
 * writes the reference attribute that the Type's function picks from that element, such as a name,
 * under the same attribute name. Equality and hashing use only the OID, not the type.
 */
package com.talderex.model.attribute;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.DBElement;
import com.talderex.model.ElementSource;
import com.talderex.model.ModelObject;
import com.talderex.model.RefAttribute;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

public final class OIDRef<T extends ModelObject> implements Attribute {
    private final Type<T,?> type;
    private final OID oid;


    @Override public DBAttributes dbAttributes() {
        return DBAttributes.of( DBA.of( name(), oid.value() ) );
    }


    @Override public boolean equals( Object obj ) {
        return this==obj || obj instanceof OIDRef<?> other && oid.equals( other.oid );
    }


    @Override public int hashCode() {
        return oid.hashCode();
    }


    private SAName name() {
        return type.name();
    }


    public OID to() {
        return oid;
    }


    public static <T extends ModelObject,A extends RefAttribute> Type<T,A> type( ElementSource<? extends T> elementSource, Function<? super DBElement,? extends A> refAttribute, SAName saName ) {
        // The Null attribute is built once here from the same attribute name and kept in the Type.
        return new Type<>( elementSource, refAttribute, Null.of( saName ), saName );
    }


    @Override public Stream<XA> xmlAttributes() {
        // Resolves the element by this OID at write time, then writes its chosen reference
        // attribute under this reference's name instead of the integer.
        return type.refAttribute.apply( type.element( oid ) ).xa( name() ).stream();
    }


    private OIDRef( Type<T,?> type, OID oid ) {
        this.type = type;
        this.oid  = oid;
    }


    private final Type<T,?> type() {
        return type;
    }




    public static final class Type<T extends ModelObject,A extends RefAttribute> {
        private final ElementSource<? extends T>                      elementSource;
        private final Function<? super DBElement,? extends RefAttribute> refAttribute;
        private final Null                                            nullAttribute;
        private final SAName                                          name;


        @TestOnly public DBA dba() {
            return DBA.of( name );
        }


        private DBElement element( Attribute attribute ) {
            return elementSource.element( attribute );
        }


        public OIDRef<T> of( OID value ) {
            return new OIDRef<>( this, value );
        }


        public OIDRef<T> of( T object ) {
            return new OIDRef<>( this, object.oid() );
        }


        public OIDRef<T> of( AttributeReader reader ) {
            return of( OID.of( reader.getIntegerRequired( name ) ) );
        }


        public Attribute of( @Nullable OIDRef<T> value ) {
            // The assertion compares Type objects by identity, since Type does not override
            // equals, so the reference must come from this very Type; null yields the shared Null
            // attribute.
            assert value==null || equals( value.type() );

            return value!=null ? value : nullAttribute;
        }


        public Optional<OIDRef<T>> ofOptional( @Nullable OID oid ) {
            return Optional.ofNullable( oid ).map( this::of );
        }


        public Optional<OIDRef<T>> ofOptional( @Nullable T object ) {
            return Optional.ofNullable( object ).map( this::of );
        }


        public Optional<OIDRef<T>> ofOptional( AttributeReader reader ) {
            // An absent integer gives an empty Optional rather than failing, unlike of(reader),
            // which requires the attribute.
            return reader.getInteger( name ).map( OID::of ).map( this::of );
        }


        public XA xa( A value ) {
            // Writes the given reference attribute under this Type's name, the same form that
            // xmlAttributes produces.
            return value.xa( name );
        }


        private Type( ElementSource<? extends T> elementSource, Function<? super DBElement, ? extends RefAttribute> refAttribute, Null nullAttribute, SAName name ) {
            this.elementSource = elementSource;
            this.refAttribute  = refAttribute;
            this.nullAttribute = nullAttribute;
            this.name          = name;
        }


        public final Null nullAttribute() {
            return nullAttribute;
        }


        public final SAName name() {
            return name;
        }
    }
}
