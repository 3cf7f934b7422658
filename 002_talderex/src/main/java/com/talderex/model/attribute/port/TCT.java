/*
 * Holds a per-priority traffic class mapping as one space-separated string of integers, where null
 * stands for the default mapping of the port's scheduling policy and queue count. The
 * three-argument factory turns a list into this string and stores null when the list equals the
 * defaults. values(policy, count) turns the string back into a list and derives the defaults when
 * it is null. isValid checks a stored string against a queue count, and dbAttributes and
 * xmlAttributes pass the raw string on.
 */
package com.talderex.model.attribute.port;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.EthernetPriority;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TCT implements Attribute
{
    private static final SAName NAME = SAName.of("trafficClassTable");

    @NonNls private static final String DELIMITER = " ";

    public static final int VALUE_COUNT = EthernetPriority.values().length;

    /**
     * Default tables, one per scheduling policy: row i holds the default for the i-th priority,
     * and column c the default when the queue count is c + 1. The -1 entries sit only in leading
     * columns, and defaultValues asserts that the queue count is at least the policy's minimum
     * before it reads a column.
     */
    private static final int[][] AVB_DEFAULT =
    {
        { -1, 0, 0, 0, 0, 0, 0, 1 },
        { -1, 0, 0, 0, 0, 0, 0, 0 },
        { -1, 1, 1, 2, 3, 4, 5, 6 },
        { -1, 1, 2, 3, 4, 5, 6, 7 },
        { -1, 0, 0, 1, 1, 1, 1, 2 },
        { -1, 0, 0, 1, 1, 1, 2, 3 },
        { -1, 0, 0, 1, 2, 2, 3, 4 },
        { -1, 0, 0, 1, 2, 3, 4, 5 }
    };

    private static final int[][] SPS_DEFAULT =
    {
        {  0, 0, 0, 0, 0, 1, 1, 1 },
        {  0, 0, 0, 0, 0, 0, 0, 0 },
        {  0, 0, 0, 1, 1, 2, 2, 2 },
        {  0, 0, 0, 1, 1, 2, 3, 3 },
        {  0, 1, 1, 2, 2, 3, 4, 4 },
        {  0, 1, 1, 2, 2, 3, 4, 5 },
        {  0, 1, 2, 3, 3, 4, 5, 6 },
        {  0, 1, 2, 3, 4, 5, 6, 7 }
    };

    private static final int[][] TAS_DEFAULT =
    {
        { -1, -1, 0, 0, 0, 0, 0, 0 },
        { -1, -1, 0, 0, 0, 0, 0, 1 },
        { -1, -1, 0, 0, 0, 0, 1, 2 },
        { -1, -1, 0, 0, 0, 1, 2, 3 },
        { -1, -1, 0, 0, 1, 2, 3, 4 },
        { -1, -1, 0, 1, 2, 3, 4, 5 },
        { -1, -1, 1, 2, 3, 4, 5, 6 },
        { -1, -1, 2, 3, 4, 5, 6, 7 }
    };

    /**
     * Null means no explicit mapping is stored: hashCode maps it to 0, isValid accepts it, and
     * values(policy, count) replaces it with defaultValues.
     */
    @Nullable private final String value;

    @NotNull
    @Override public DBAttributes dbAttributes()
    {
        return DBAttributes.of(DBA.of(NAME, this.value));
    }

    public static List<Integer> defaultValues(final SchedulingPolicy schedulingPolicy, final QueueCount queueCount)
    {
        assert queueCount.value() >= schedulingPolicy.minQueueCount().value();

        final int column = queueCount.value() - 1;

        final int[][] table = Map.of(SchedulingPolicy.SPS, TCT.SPS_DEFAULT, SchedulingPolicy.AVB, TCT.AVB_DEFAULT, SchedulingPolicy.TAS, TCT.TAS_DEFAULT).get(schedulingPolicy);

        // Reads column queueCount - 1 down the first VALUE_COUNT rows; for SPS with a queue count
        // of 3 that is column 2, giving [0, 0, 0, 0, 1, 1, 2, 2].
        return IntStream.range(0, TCT.VALUE_COUNT).map(i -> table[i][column]).boxed().toList();
    }

    @Override
    public boolean equals(final Object obj)
    {
        return this == obj || (obj instanceof final TCT other && Objects.equals(this.value, other.value));
    }

    @Override
    public int hashCode()
    {
        return isNull() ? 0 : this.value.hashCode();
    }

    private boolean isNull()
    {
        return this.value == null;
    }

    public boolean isValid(final QueueCount queueCount)
    {
        if (isNull()) return true;

        final List<Integer> values = values();

        // values() drops tokens it cannot parse, so a bad token or a wrong entry count fails this
        // size check; each remaining entry must lie in 0..queueCount-1, for example 0 to 3 for
        // four queues.
        if (values.size() != TCT.VALUE_COUNT) return false;

        final Predicate<Integer> isValidValue = v -> v >= 0 && v <= queueCount.value() - 1;

        return values.stream().allMatch(isValidValue);
    }

    public static TCT of(@NotNull final String value)
    {
        return new TCT(value);
    }

    public static TCT of(final SchedulingPolicy schedulingPolicy, final QueueCount queueCount, final Collection<Integer> values)
    {
        assert values.size() == TCT.VALUE_COUNT;

        // Storing null for a default list makes an explicit default equal to an unset mapping, and
        // values(policy, count) then derives the defaults from whatever policy and count it is
        // given.
        if (values.equals(defaultValues(schedulingPolicy, queueCount))) return ofNull();

        return new TCT(values.stream().map(Object::toString).collect(Collectors.joining(TCT.DELIMITER)));
    }

    public static TCT of(final AttributeReader reader)
    {
        return new TCT(reader.getString(NAME).orElse(null));
    }

    public static TCT ofNull()
    {
        return new TCT(null);
    }

    private List<Integer> values()
    {
        assert !isNull();

        // Splits on single spaces; tokens whose parse yields an empty Optional are skipped, which
        // shortens the list rather than failing.
        return Stream.of(this.value.split(TCT.DELIMITER)).map(JX::parseInteger).flatMap(Optional::stream).collect(Collectors.toList());
    }

    public List<Integer> values(final SchedulingPolicy schedulingPolicy, final QueueCount queueCount)
    {
        if (isNull()) return defaultValues(schedulingPolicy, queueCount);

        return values();
    }

    @NotNull
    @Override public Stream<XA> xmlAttributes()
    {
        return XA.ofNullable(NAME, this.value).stream();
    }

    private TCT(@Nullable final String value)
    {
        this.value = value;
    }
}
