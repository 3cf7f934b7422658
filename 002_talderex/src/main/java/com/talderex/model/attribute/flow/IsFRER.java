/*
 * Boolean flag stored under the name frer, with shared TRUE and FALSE instances and FALSE as the
 * default. Reading tolerates an absent value by falling back to the default, and the writeXML hook
 * reports true only for the TRUE instance.
 */
package com.talderex.model.attribute.flow;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.TestOnly;

public final class IsFRER extends BooleanAttribute {

    private static final SAName NAME = SAName.of( "frer" );

    private static final IsFRER TRUE = new IsFRER( true );
    private static final IsFRER FALSE = new IsFRER( false );
    private static final IsFRER DEFAULT = FALSE;

    private IsFRER( boolean value ) {

        super( value );
    }

    public static IsFRER of() {

        return DEFAULT;
    }

    public static IsFRER of( boolean value ) {

        return value ? TRUE : FALSE;
    }

    public static IsFRER of( AttributeReader reader ) {

        // getBoolean yields an Optional; an empty one maps to DEFAULT, which is FALSE.
        return reader.getBoolean( NAME ).map( IsFRER::of ).orElse( DEFAULT );
    }

    @Override
    protected SAName saName() {

        return NAME;
    }

    @Override
    protected boolean writeXML() {

        return isTrue();
    }

    @TestOnly
    public XA xa() {

        return XA.of( NAME, value() );
    }
}
