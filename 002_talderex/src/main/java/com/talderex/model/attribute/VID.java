/*
 * Holds an int limited by DOMAIN to 1 through 4094 as the "vid" attribute, which other attributes
 * can refer to. The no-argument factory and isDefault both use DOMAIN's default, so a freshly made
 * VID() always reports isDefault as true. Values sort numerically. The value is written under
 * "vid" to the database and to XML. Through xa(foreignName), a holder can also write it under its
 * own attribute name.
 */
package com.talderex.model.attribute;

import com.talderex.common.ValueDomain;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.RefAttribute;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class VID implements Comparable <VID>, RefAttribute
{
    private static final SAName NAME = SAName.of ("vid");

    /**
     * Public so callers can validate or offer the same range before building a VID.
     */
    public static final ValueDomain <Integer> DOMAIN = ValueDomain.of (1, 4094, 1);

    private final int value;

    @Override
    public int compareTo (@NotNull VID other)
    {
        return Integer.compare (value, other.value);
    }

    @Override
    public DBAttributes dbAttributes ()
    {
        return DBAttributes.of (DBA.of (NAME, value));
    }

    @Override
    public final boolean equals (Object obj)
    {
        return this == obj || obj instanceof VID other && value == other.value;
    }

    @Override
    public final int hashCode ()
    {
        return Integer.hashCode (value);
    }

    public boolean isDefault ()
    {
        return DOMAIN.isDefault (value);
    }

    public static VID of ()
    {
        return of (DOMAIN.defaultValue ());
    }

    public static VID of (int value)
    {
        // Checked only when assertions are enabled, so out-of-range ints such as 0 or 4095 pass
        // through silently otherwise.
        assert DOMAIN.isValid (value);
        return new VID (value);
    }

    public static VID of (AttributeReader reader)
    {
        // Goes through of(int), so read values get the same range assertion.
        return of (reader.getIntegerRequired (NAME));
    }

    @Override
    public final String toString ()
    {
        return String.valueOf (value);
    }

    @Override
    public XA xa (SAName foreignName)
    {
        // Writes the plain int under the caller's name, for example a foreign "outerVid" carrying
        // 5.
        return XA.of (foreignName, value);
    }

    @Override
    public Stream <XA> xmlAttributes ()
    {
        return XA.of (NAME, value).stream ();
    }

    private VID (int value)
    {
        this.value = value;
    }

    public final int value ()
    {
        return value;
    }
}
