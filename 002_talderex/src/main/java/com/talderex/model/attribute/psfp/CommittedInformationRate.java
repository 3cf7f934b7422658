/*
 * Long attribute bounded by DOMAIN, compared and ordered by its numeric value. Values come from
 * the domain default, from a long checked against DOMAIN only by an assertion, or from a reader
 * that substitutes the default when the name is missing. dbAttributes always writes the value, and
 * xmlAttributes writes it only when it differs from the default.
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

public final class CommittedInformationRate implements Attribute, Comparable<CommittedInformationRate>
{
    private static final SAName NAME = SAName.of("cir");

    public static final ValueDomain<Long> DOMAIN = ValueDomain.of(0L, 5000000000L, 2000000L);

    private final long value;

    @Override
    public int compareTo(@NotNull final CommittedInformationRate o)
    {
        return Long.compare(this.value, o.value);
    }

    @NotNull
    @Override public DBAttributes dbAttributes()
    {
        return DBAttributes.of(DBA.of(NAME, this.value));
    }

    @Override
    public boolean equals(final Object obj)
    {
        return this == obj || (obj instanceof final CommittedInformationRate other && this.value == other.value);
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(this.value);
    }

    public static CommittedInformationRate of()
    {
        return new CommittedInformationRate(DOMAIN.defaultValue());
    }

    public static CommittedInformationRate of(final long value)
    {
        // With assertions disabled this check is skipped, so an out-of-domain long still yields an
        // instance.
        assert DOMAIN.isValid(value);

        return new CommittedInformationRate(value);
    }

    public static CommittedInformationRate of(final AttributeReader reader)
    {
        // The reader path does not consult DOMAIN.isValid, so a stored value outside the domain is
        // kept as read.
        return new CommittedInformationRate(reader.getLong(NAME, DOMAIN.defaultValue()));
    }

    @NotNull @Override public Stream<XA> xmlAttributes()
    {
        // Omitting the default here matches the reader's fallback: a missing attribute comes back
        // as DOMAIN.defaultValue().
        return DOMAIN.isDefault(this.value) ? Stream.empty() : XA.of(NAME, this.value).stream();
    }

    private CommittedInformationRate(final long value)
    {
        this.value = value;
    }

    public final long value()
    {
        return this.value;
    }
}
