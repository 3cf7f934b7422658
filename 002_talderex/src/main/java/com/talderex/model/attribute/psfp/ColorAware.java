/*
 * Boolean attribute backed by two shared instances, so of(boolean) never allocates and equal
 * values are the same object. Reading falls back to FALSE when the attribute is absent, and
 * writeXML asks for output only when the value is true. An omitted attribute therefore reads back
 * as the same false value.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class ColorAware extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("ca");

    private static final ColorAware TRUE = new ColorAware(true);
    private static final ColorAware FALSE = new ColorAware(false);

    private static final ColorAware DEFAULT = FALSE;

    private ColorAware(final boolean value)
    {
        super(value);
    }

    public static ColorAware of()
    {
        return DEFAULT;
    }

    public static ColorAware of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static ColorAware of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(ColorAware::of).orElse(DEFAULT);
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
