/*
 * Wraps a Time value for a port attribute that is stored under one name, with a fallback taken
 * from TIME's value domain. The factories taking a number or a Time pass it through TIME.of, so
 * those values are built the same way as TIME. XML output leaves out the default, and the reader
 * restores it when the attribute is absent.
 */
package com.talderex.model.attribute.port;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class TimeExtension implements Attribute
{
    private static final SAName NAME = SAName.of("timeExtension");
    public static final Time TIME = Time.of(0.0, 4.0, 0E-9);

    private final Time value;

    @NotNull
    @Override public DBAttributes dbAttributes()
    {
        return DBAttributes.of(DBA.of(NAME, this.value));
    }

    @Override
    public boolean equals(final Object obj)
    {
        // Equality compares the number returned by to(), so two wrapped Time objects holding the
        // same number are equal here.
        return this == obj || (obj instanceof final TimeExtension other && Double.compare(this.value.to(), other.value.to()) == 0);
    }

    @Override
    public int hashCode()
    {
        return this.value.hashCode();
    }

    public static TimeExtension of()
    {
        return new TimeExtension(TIME);
    }

    public static TimeExtension of(final double value)
    {
        return new TimeExtension(TIME.of(value));
    }

    public static TimeExtension of(final Time value)
    {
        return of(value.toS().to());
    }

    public static TimeExtension of(final AttributeReader reader)
    {
        // A missing attribute reads as the domain default, which xmlAttributes in turn leaves out,
        // so the value survives a round trip.
        return of(reader.getDouble(NAME, TIME.valueDomain().defaultValue()));
    }

    @NotNull
    @Override public Stream<XA> xmlAttributes()
    {
        return TIME.isDefault(this.value) ? Stream.empty() : XA.of(NAME, this.value).stream();
    }

    private TimeExtension(final Time value)
    {
        this.value = value;
    }

    public final Time value()
    {
        return this.value;
    }
}
