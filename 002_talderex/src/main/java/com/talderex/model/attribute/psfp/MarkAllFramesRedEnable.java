/*
 * Boolean attribute whose private constructor runs only for the two static instances, so every
 * factory result is TRUE or FALSE. of() and a reader without this name both give FALSE. Because
 * writeXML is tied to isTrue, XML carries the attribute only when it is set, and reading a file
 * without it restores the false default.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class MarkAllFramesRedEnable extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("mafre");

    private static final MarkAllFramesRedEnable TRUE = new MarkAllFramesRedEnable(true);
    private static final MarkAllFramesRedEnable FALSE = new MarkAllFramesRedEnable(false);

    private static final MarkAllFramesRedEnable DEFAULT = FALSE;

    private MarkAllFramesRedEnable(final boolean value)
    {
        super(value);
    }

    public static MarkAllFramesRedEnable of()
    {
        return DEFAULT;
    }

    public static MarkAllFramesRedEnable of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static MarkAllFramesRedEnable of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(MarkAllFramesRedEnable::of).orElse(DEFAULT);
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
