package com.talderex.model.attribute.port;

import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.stream.Stream;

/**
 * Lignum object to store the attribute gate operation duration time.
 */
public final class GODuration implements Attribute
{
	/**
	 * The lignum name.
	 */
	private static final SAName NAME = SAName.of("duration");

	/**
	 * The allowed time range and default value.
	 */
	private static final Time TIME = Time.of(1e-8, Double.MAX_VALUE, 1e-6);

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
		return this == obj || obj instanceof final GODuration other && Double.compare(value.to(), other.value.to()) == 0;
	}

	@Override
	public final int hashCode()
	{
		return value.hashCode();
	}

	/**
	 * Creates this object with the default value.
	 * @return new GODuration
	 */
	public static GODuration of()
	{
		return new GODuration(TIME);
	}

	/**
	 * Creates this object with the value as a double.
	 * @param value the value to set
	 * @return new GODuration
	 */
	public static GODuration of(final double value)
	{
		return new GODuration(TIME.of(value));
	}

	/**
	 * Creates this object with the value as a Time.
	 * @param value the value to set
	 * @return new GODuration
	 */
	public static GODuration of(final Time value)
	{
		// Converts to seconds first, so the stored value is always in seconds.
		return of(value.toS().to());
	}

	public static GODuration of(final AttributeReader reader)
	{
		// A missing attribute falls back to the 1e-6 default.
		return of(reader.getDouble(NAME, TIME.valueDomain().defaultValue()));
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		return XA.of(NAME, value).stream();
	}

	/**
	 * The gate operation duration time value.
	 */
	private final Time value;

	/**
	 * The gate operation duration time value in seconds.
	 */
	public final Time value()
	{
		return value;
	}

	private GODuration(final Time value)
	{
		this.value = value;
	}
}
