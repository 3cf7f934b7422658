/*
 * Lists the four kinds of unit a trigger can fire on, stored as the "triggerOn" attribute in both
 * the database and XML using each constant's lower-case value string. Two lookup maps are built
 * from the constants. One is keyed by that stored value, for reading back through an
 * AttributeReader. The other is keyed by the display label from RS, for turning a shown label back
 * into a constant.
 */
package com.talderex.model.attribute;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

public enum TriggerOn implements Attribute
{
    DATAGRAM ("datagram"),
    FRAME ("frame"),
    IPDU ("ipdu"),
    STREAM ("stream");

    private static final SAName NAME = SAName.of ("triggerOn");

    /**
     * Keys are the exact stored strings, for example "frame" maps to FRAME, so the lookup is
     * case-sensitive.
     */
    private static final Map <String, TriggerOn> LOOKUP_MAP = JX.lookupMap (TriggerOn.class, TriggerOn::value);
    private static final Map <String, TriggerOn> LABEL_LOOKUP_MAP = JX.lookupMap (TriggerOn.class, TriggerOn::label);

    @NonNls
    private final String value;

    @Override
    public DBAttributes dbAttributes ()
    {
        return DBAttributes.of (DBA.of (NAME, value));
    }

    @SuppressWarnings ("WeakerAccess")
    public String label ()
    {
        // The display text comes from RS for this constant rather than from the stored value.
        return RS.to (this);
    }

    public static TriggerOn of (AttributeReader reader)
    {
        // Resolves the required string through the value map, so the reader must hold one of the
        // four stored strings.
        return LOOKUP_MAP.get (reader.getStringRequired (NAME));
    }

    @SuppressWarnings ("unused")
    public static TriggerOn ofLabel (String label)
    {
        return LABEL_LOOKUP_MAP.get (label);
    }

    @Override
    public Stream <XA> xmlAttributes ()
    {
        return XA.of (NAME, value).stream ();
    }

    TriggerOn (final String value)
    {
        this.value = value;
    }

    /**
     * Private accessor that serves only as the key function for LOOKUP_MAP.
     */
    private String value ()
    {
        return value;
    }
}
