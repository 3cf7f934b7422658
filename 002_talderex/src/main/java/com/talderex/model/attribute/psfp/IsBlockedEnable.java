/*
 * Boolean attribute kept as two shared instances, with FALSE as the default. Each factory returns
 * one of them: of(boolean) by value, of() the default, and of(AttributeReader) the stored boolean
 * or the default when it is missing. writeXML limits output to true values, which keeps reading
 * and writing consistent.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class IsBlockedEnable extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("blockedEnable");

    private static final IsBlockedEnable TRUE = new IsBlockedEnable(true);
    private static final IsBlockedEnable FALSE = new IsBlockedEnable(false);

    private static final IsBlockedEnable DEFAULT = FALSE;

    private IsBlockedEnable(final boolean value)
    {
        super(value);
    }

    public static IsBlockedEnable of()
    {
        return DEFAULT;
    }

    public static IsBlockedEnable of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static IsBlockedEnable of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(IsBlockedEnable::of).orElse(DEFAULT);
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
