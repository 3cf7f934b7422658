/*
 * Boolean attribute with exactly two shared instances, TRUE and FALSE, both created in this class
 * through the private constructor. Every factory returns one of them, and an absent attribute
 * reads as FALSE. writeXML requests output only for true, so a false value is left out and reads
 * back as the same default.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class CouplingFlag extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("cf");

    private static final CouplingFlag TRUE = new CouplingFlag(true);
    private static final CouplingFlag FALSE = new CouplingFlag(false);

    private static final CouplingFlag DEFAULT = FALSE;

    private CouplingFlag(final boolean value)
    {
        super(value);
    }

    public static CouplingFlag of()
    {
        return DEFAULT;
    }

    public static CouplingFlag of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static CouplingFlag of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(CouplingFlag::of).orElse(DEFAULT);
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
