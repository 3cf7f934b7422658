/*
 * Boolean attribute that hands out two preallocated instances instead of creating new ones, so
 * equal values are the same object. The reader maps a stored boolean onto them and falls back to
 * FALSE. writeXML returns true only for true values, so false is omitted from XML and reads back
 * unchanged.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class IsBlocked extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("blocked");

    private static final IsBlocked TRUE = new IsBlocked(true);
    private static final IsBlocked FALSE = new IsBlocked(false);

    private static final IsBlocked DEFAULT = FALSE;

    private IsBlocked(final boolean value)
    {
        super(value);
    }

    public static IsBlocked of()
    {
        return DEFAULT;
    }

    public static IsBlocked of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static IsBlocked of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(IsBlocked::of).orElse(DEFAULT);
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
