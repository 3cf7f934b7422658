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

/**
 * Lignum object to store the attribute time and convert it to different usages.
 */
public final class BaseTime implements Attribute, Comparable<BaseTime>
{
	private static final SAName NAME = SAName.of("baseTime");

	/**
	 * The time allows every specification.
	 */
	public final static Time TIME = Time.of(0.0, Double.MAX_VALUE, 0.0);

	@Override
	public final int compareTo(@NotNull final BaseTime o)
	{
		return value.compareTo(o.value);
	}

	@Override
	public final DBAttributes dbAttributes()
	{
		return DBAttributes.of(DBA.of(NAME, value));
	}

	@Override
	public final boolean equals(final Object obj)
	{
		// Compares the second values with Double.compare, so 0.0 and -0.0 differ and NaN equals
		// NaN.
		return this == obj || obj instanceof final BaseTime other && Double.compare(value.to(), other.value.to()) == 0;
	}

	@Override
	public final int hashCode()
	{
		return value.hashCode();
	}

	/**
	 * Creates a default instance.
	 * @return new BaseTime
	 */
	public static BaseTime of()
	{
		return new BaseTime(TIME);
	}

	/**
	 * Creates this object from the given value in seconds.
	 * @param value Base time value in seconds
	 * @return new BaseTime
	 */
	public static BaseTime of(final double value)
	{
		return new BaseTime(TIME.of(value));
	}

	/**
	 * Creates this object from a given Time.
	 * @param value Base time value as UI number time
	 * @return new BaseTime with the time value in seconds
	 */
	public static BaseTime of(final Time value)
	{
		// Converts to seconds first, so the stored value is always in seconds whatever unit the
		// given Time uses.
		return of(value.toS().to());
	}

	public static BaseTime of(final AttributeReader reader)
	{
		// A missing attribute falls back to TIME's default of 0.0.
		return of(reader.getDouble(NAME, TIME.valueDomain().defaultValue()));
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		return XA.of(NAME, value).stream();
	}

	/**
	 * The base time value.
	 */
	private final Time value;

	/**
	 * The value inside seconds.
	 * @return value
	 */
	public final Time value()
	{
		return value;
	}

	private BaseTime(final Time value)
	{
		this.value = value;
	}
}
