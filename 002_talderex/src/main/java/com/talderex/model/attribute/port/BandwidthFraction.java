package com.talderex.model.attribute.port;

import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeInfo;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;

/**
 * Lignum object to store the attribute.
 */
public final class BandwidthFraction implements Attribute
{
	/**
	 * Stored and read under this name; INFO exposes the same name.
	 */
	private static final SAName NAME = SAName.of("bandwidthFraction");

	public static final AttributeInfo INFO = AttributeInfo.of(NAME);

	/**
	 * List of the available SR Classes.
	 */
	public static final List<String> CLASSES = List.of("A", "B", "C", "D", "E", "F", "G");

	/**
	 * The delimiter, which separates the values.
	 */
	@NonNls private static final String DELIMITER = " ";

	/**
	 * The maximal value of a fraction.
	 */
	public static final int MAX = 100;

	@Override
	public final DBAttributes dbAttributes()
	{
		return DBAttributes.of(DBA.of(NAME, value));
	}

	@Override
	public final boolean equals(final Object obj)
	{
		return this == obj || obj instanceof final BandwidthFraction other && Objects.equals(value, other.value);
	}

	/**
	 * Split this bandwidth fraction value into an int list format.
	 * @return List of integers
	 */
	public final List<Integer> fractions()
	{
		// Requires a set value. Null comes from the SPS factory, ofNull(), or a reader without the
		// attribute.
		assert !isNull();
		// Tokens for which JX.parseInteger gives no value are dropped, so the list can be shorter
		// than the token count, and isValid then fails its size check.
		return Stream.of(value.split(DELIMITER))
			.map(JX::parseInteger)
			.flatMap(Optional::stream)
			.collect(Collectors.toList());
	}

	@Override
	public final int hashCode()
	{
		return JX.hashCode(value);
	}

	/**
	 * Check for a null values,
	 * @return Result
	 */
	private boolean isNull()
	{
		return value == null;
	}

	/**
	 * Checks the validity of this fractions other class.
	 * @return True if valid, otherwise false
	 */
	public final boolean isValid(final SchedulingPolicy schedulingPolicy, @Nullable final SRClassCount srClassCount)
	{
		// Under SPS the attribute must stay unset; any value makes it invalid.
		if (schedulingPolicy.isSPS()) return isNull();
		if (isNull() || srClassCount == null) return false;
		final Collection<Integer> fractions = fractions();
		// Needs exactly one fraction per SR class and a total of at most MAX. For example, "20 20
		// 20" with three classes sums to 60.
		return fractions.size() == srClassCount.value() && fractions.stream().mapToInt(Integer::intValue).sum() <= MAX;
	}

	/**
	 * Returns this attribute as SAAttribute object.
	 * @param schedulingPolicy The scheduling policy being used
	 * @param srClassCount The count of SRClasses
	 * @return attribute
	 */
	public static BandwidthFraction of(final SchedulingPolicy schedulingPolicy, @Nullable final SRClassCount srClassCount)
	{
		// SPS ports carry no fractions, which is the only state isValid accepts for SPS.
		if (schedulingPolicy.isSPS()) return new BandwidthFraction(null);

		assert srClassCount != null;
		// The defaults total 30, 60, 60, 60, 50, 60 and 70, all within MAX. With no default
		// branch, adding a constant to SRClassCount stops this from compiling until a string is
		// added here.
		return new BandwidthFraction(switch (srClassCount)
		{
			case SR1 -> "30";
			case SR2 -> "30 30";
			case SR3 -> "20 20 20";
			case SR4 -> "15 15 15 15";
			case SR5 -> "10 10 10 10 10";
			case SR6 -> "10 10 10 10 10 10";
			case SR7 -> "10 10 10 10 10 10 10";
		});
	}

	/**
	 * Returns this attribute as SAAttribute object.
	 * @param value The value to use, like 10 30
	 * @return attribute
	 */
	@TestOnly
	public static BandwidthFraction of(@NotNull final String value)
	{
		return new BandwidthFraction(value);
	}

	/**
	 * Returns this attribute as SAAttribute object.
	 * @param fractions The values to use
	 * @return attribute
	 */
	public static BandwidthFraction of(final Collection<Integer> fractions)
	{
		// Joins with single spaces, the form fractions() splits on. An empty collection gives an
		// empty string, not null.
		return new BandwidthFraction(fractions.stream().map(Object::toString).collect(Collectors.joining(DELIMITER)));
	}

	public static BandwidthFraction of(final AttributeReader reader)
	{
		// A missing attribute stays null, which isValid accepts only under SPS.
		return new BandwidthFraction(reader.getString(NAME).orElse(null));
	}

	/**
	 * Return Bandwidth fraction with null
	 * @return BandwidthFraction
	 */
	public static BandwidthFraction ofNull()
	{
		return new BandwidthFraction(null);
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		return XA.ofNullable(NAME, this.value).stream();
	}

	/**
	 * The fraction value as string.
	 */
	@Nullable @NonNls private final String value;

	/**
	 * Creates an instance.
	 * @param value The fraction values
	 */
	private BandwidthFraction(@Nullable final String value)
	{
		this.value = value;
	}
}
