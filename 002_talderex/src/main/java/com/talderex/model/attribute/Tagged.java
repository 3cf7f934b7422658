/*
 * Supplies the boolean "tagged" attribute on top of BooleanAttribute, handing the base its name
 * through saName. Only two instances ever exist, and the factories return one of the two shared
 * constants.
 */
package com.talderex.model.attribute;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;

public final class Tagged extends BooleanAttribute
{
    private static final SAName NAME = SAName.of ("tagged");

    private static final Tagged TRUE = new Tagged (true);
    private static final Tagged FALSE = new Tagged (false);

    private Tagged (boolean value)
    {
        super (value);
    }

    public static Tagged of (boolean value)
    {
        // Returns a cached constant, so equal flags give the identical object.
        return value ? TRUE : FALSE;
    }

    public static Tagged of (AttributeReader reader)
    {
        return of (reader.getBooleanRequired (NAME));
    }

    @Override
    protected SAName saName ()
    {
        return NAME;
    }
}
