/*
 * Boolean attribute with two cached instances; of(boolean) picks between them, so no further
 * objects are made. An absent value in the reader becomes FALSE. Only a true value is asked to be
 * written to XML, so a false value is omitted and comes back as the same FALSE instance when read.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.model.AttributeReader;
import com.talderex.model.SAName;
import com.talderex.model.attribute.BooleanAttribute;

import org.jetbrains.annotations.NotNull;

public final class MarkAllFramesRed extends BooleanAttribute
{
    private static final SAName NAME = SAName.of("mafr");

    private static final MarkAllFramesRed TRUE = new MarkAllFramesRed(true);
    private static final MarkAllFramesRed FALSE = new MarkAllFramesRed(false);

    private static final MarkAllFramesRed DEFAULT = FALSE;

    private MarkAllFramesRed(final boolean value)
    {
        super(value);
    }

    public static MarkAllFramesRed of()
    {
        return DEFAULT;
    }

    public static MarkAllFramesRed of(final boolean value)
    {
        return value ? TRUE : FALSE;
    }

    public static MarkAllFramesRed of(final AttributeReader reader)
    {
        return reader.getBoolean(NAME).map(MarkAllFramesRed::of).orElse(DEFAULT);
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
