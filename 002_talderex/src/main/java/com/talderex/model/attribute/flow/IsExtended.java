/*
 * Boolean flag stored under the name extended, kept as two shared instances so every factory hands
 * back TRUE or FALSE rather than a new object; of() gives FALSE.
 */
package com.talderex.model.attribute.flow;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

public final class IsExtended extends BooleanAttribute {

    private static final SAName NAME = SAName.of( "extended" );

    private static final IsExtended TRUE = new IsExtended( true );
    private static final IsExtended FALSE = new IsExtended( false );

    private IsExtended( boolean value ) {

        super( value );
    }

    public static IsExtended of() {

        return FALSE;
    }

    public static IsExtended of( boolean value ) {

        return value ? TRUE : FALSE;
    }

    /**
     * Uses getBooleanRequired, unlike IsFRER, which falls back to FALSE when its value is absent.
     */
    public static IsExtended of( AttributeReader reader ) {

        return of( reader.getBooleanRequired( NAME ) );
    }

    @Override
    protected SAName saName() {

        return NAME;
    }
}
