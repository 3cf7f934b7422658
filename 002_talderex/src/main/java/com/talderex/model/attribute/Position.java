/*
 * Holds a positive int as the "position" attribute, which other attributes can refer to. Every
 * factory except the reader one asserts the value against DOMAIN (1 up to Integer.MAX_VALUE).
 * Positions sort in numeric order, and next steps forward by one. Positions are written only to
 * the database under their own name. For XML they write nothing themselves. Instead, holders write
 * them through xa(), which uses the string form under "position", or through xa(foreignName),
 * which uses the int under another name.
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
import org.jetbrains.annotations.TestOnly;

public final class Position implements Comparable <Position>, RefAttribute
{
    public static final SAName NAME = SAName.of ("position");
    private static final ValueDomain <Integer> DOMAIN = ValueDomain.of (1, Integer.MAX_VALUE, 1);

    /**
     * Fixed positions one to twelve, for tests only, all built through the asserting factory.
     */
    @SuppressWarnings ("TooBroadScope")
    @TestOnly
    public static final Position P1 = of (1),
            P2 = of (2),
            P3 = of (3),
            P4 = of (4),
            P5 = of (5),
            P6 = of (6),
            P7 = of (7),
            P8 = of (8),
            P9 = of (9),
            P10 = of (10),
            P11 = of (11),
            P12 = of (12);

    private final int value;

    @Override
    public int compareTo (@NotNull Position other)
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
        return this == obj || obj instanceof Position other && value == other.value;
    }

    @Override
    public final int hashCode ()
    {
        return Integer.hashCode (value);
    }

    public Position next ()
    {
        // At Integer.MAX_VALUE the sum wraps to a negative int, which the assertion in of rejects
        // when assertions are enabled.
        return of (value + 1);
    }

    public static Position of (int value)
    {
        assert DOMAIN.isValid (value);
        return new Position (value);
    }

    public static Position of (AttributeReader reader)
    {
        // Builds the position directly from the read integer, so the DOMAIN assertion in of(int)
        // does not apply here.
        return new Position (reader.getIntegerRequired (NAME));
    }

    @Override
    public final String toString ()
    {
        return String.valueOf (value);
    }

    public XA xa ()
    {
        return XA.of (NAME, toString ());
    }

    @Override
    public XA xa (SAName foreignName)
    {
        return XA.of (foreignName, value);
    }

    @Override
    public Stream <XA> xmlAttributes ()
    {
        // Empty because a position reaches XML only through the xa methods called by whatever
        // refers to it.
        return Stream.empty ();
    }

    private Position (int value)
    {
        this.value = value;
    }

    public final int value ()
    {
        return value;
    }
}
