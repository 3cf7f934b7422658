/*
 * Boolean attribute whose factories return one of two cached instances, so equal values share an
 * object. of(AttributeReader) maps a stored boolean onto those instances and uses FALSE when none
 * is present. Because writeXML is true only for a true value, false is never written and comes
 * back as the default on reading.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class DropOnYellow extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("doy");

    private static final DropOnYellow TRUE = new DropOnYellow(true);
    private static final DropOnYellow FALSE = new DropOnYellow(false);

    private static final DropOnYellow DEFAULT = FALSE;

    private DropOnYellow(final boolean value)
    {
        super(value);
    }

    public static DropOnYellow of()
    {
        return DEFAULT;
    }

    public static DropOnYellow of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static DropOnYellow of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(DropOnYellow::of).orElse(DEFAULT);
    }

    @NotNull
    @Override protected SAName saName()
    {
        return NAME;
    }

    @Override
    protected boolean writeXML()
    {
        return isTrue();
    }
}
