/*
 * Wraps a Time value as the "period" attribute and writes it under that same name to both the
 * database attributes and the XML attributes. Every value is made by the TIME template's of
 * method: a double goes there directly, a Time is first turned into a double through toS().to(),
 * and a reader supplies a required double. The no-argument factory uses TIME itself as the value.
 */
package com.talderex.model.attribute;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

public final class Period implements Attribute
{
    private static final SAName NAME = SAName.of ("period");

    public static final Time TIME = Time.of (1e-08, Double.MAX_VALUE, 0.001);

    private final Time value;

    @Override
    public DBAttributes dbAttributes ()
    {
        return DBAttributes.of (DBA.of (NAME, value));
    }

    @Override
    public final boolean equals (Object obj)
    {
        // Compares the two plain doubles from to(). Double.compare counts NaN as equal to NaN and
        // keeps 0.0 apart from -0.0, unlike ==.
        return this == obj || obj instanceof Period other && Double.compare (value.to (), other.value.to ()) == 0;
    }

    @Override
    public final int hashCode ()
    {
        return value.hashCode ();
    }

    public static Period of ()
    {
        // The TIME template itself becomes the value, so no conversion through TIME.of happens
        // here.
        return new Period (TIME);
    }

    public static Period of (double value)
    {
        return new Period (TIME.of (value));
    }

    public static Period of (Time value)
    {
        // Takes the same path as a double argument, so the Time is rebuilt through TIME.of.
        return of (value.toS ().to ());
    }

    public static Period of (AttributeReader reader)
    {
        return of (reader.getDoubleRequired (NAME));
    }

    @Override
    public Stream <XA> xmlAttributes ()
    {
        return XA.of (NAME, value).stream ();
    }

    private Period (Time value)
    {
        this.value = value;
    }

    public final Time value ()
    {
        return value;
    }
}
