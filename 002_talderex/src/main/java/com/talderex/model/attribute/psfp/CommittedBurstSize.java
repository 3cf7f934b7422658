/*
 * Integer attribute bounded by DOMAIN and ordered by its value. of(int) checks the domain only
 * through an assertion, while of(AttributeReader) takes the stored integer, or the domain default,
 * without checking it. Storage always records the value, whereas XML leaves out the default, which
 * the reader fills back in when the attribute is absent.
 */
package com.talderex.model.attribute.psfp;

import com.talderex.common.ValueDomain;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class CommittedBurstSize implements Attribute, Comparable<CommittedBurstSize>
{
    private static final SAName NAME = SAName.of("cbs");

    public static final ValueDomain<Integer> DOMAIN = ValueDomain.of(0, 1000000000, 10000);

    private final int value;

    @Override
    public int compareTo(@NotNull final CommittedBurstSize o)
    {
        return Integer.compare(this.value, o.value);
    }

    @NotNull
    @Override public DBAttributes dbAttributes()
    {
        return DBAttributes.of(DBA.of(NAME, this.value));
    }

    @Override
    public boolean equals(final Object obj)
    {
        return this == obj || (obj instanceof final CommittedBurstSize other && this.value == other.value);
    }

    @Override
    public int hashCode()
    {
        return Integer.hashCode(this.value);
    }

    public static CommittedBurstSize of()
    {
        return new CommittedBurstSize(DOMAIN.defaultValue());
    }

    public static CommittedBurstSize of(final int value)
    {
        // The assertion runs only when assertions are enabled; otherwise any int is accepted.
        assert DOMAIN.isValid(value);

        return new CommittedBurstSize(value);
    }

    public static CommittedBurstSize of(final AttributeReader reader)
    {
        return new CommittedBurstSize(reader.getInteger(NAME, DOMAIN.defaultValue()));
    }

    @NotNull
    @Override public Stream<XA> xmlAttributes()
    {
        // A default value produces no XML attribute, and reading without the attribute yields
        // DOMAIN.defaultValue(), so the value survives the round trip.
        return DOMAIN.isDefault(this.value) ? Stream.empty() : XA.of(NAME, this.value).stream();
    }

    private CommittedBurstSize(final int value)
    {
        this.value = value;
    }

    public final int value()
    {
        return this.value;
    }
}
