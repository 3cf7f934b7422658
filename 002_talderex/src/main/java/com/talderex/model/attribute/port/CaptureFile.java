package com.talderex.model.attribute.port;

import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;
import com.talderex.model.attribute.flow.WrapAroundDelay;

import java.util.stream.Stream;

import org.jetbrains.annotations.NonNls;

/**
 * Lignum object to store the attribute.
 */
public final class CaptureFile implements Attribute
{
	private static final SAName NAME = SAName.of("captureFile");

	/**
	 * Default CaptureFile value.
	 */
	private static final String DEFAULT = "GenericCamera.hea";

	/**
	 * Default wrap around delay value for DEFAULT capture file.
	 */
	private static final WrapAroundDelay DEFAULT_WRAP_AROUND_DELAY = WrapAroundDelay.of(0.00278063);

	@Override
	public final DBAttributes dbAttributes()
	{
		return DBAttributes.of(DBA.of(NAME, value));
	}

	/**
	 * Returns the default WrapAroundDelay for this capture file. The default capture file has a fixed
	 * wrap around delay, every other capture file gets the default WrapAroundDelay.
	 *
	 * @return Default WrapAroundDelay to apply to the associated flow
	 */
	public final WrapAroundDelay defaultWrapAroundDelay()
	{
		// Exact, case-sensitive match against DEFAULT. Only that file gets the fixed delay; every
		// other name gets WrapAroundDelay.of().
		return value.equals(DEFAULT)
			? DEFAULT_WRAP_AROUND_DELAY
			: WrapAroundDelay.of();
	}

	@Override
	public final boolean equals(final Object obj)
	{
		return this == obj || obj instanceof final CaptureFile other && value.equals(other.value);
	}

	@Override
	public final int hashCode()
	{
		return value.hashCode();
	}

	/**
	 * Creates a new instance with default setting.
	 * @return CaptureFile
	 */
	public static CaptureFile of()
	{
		return of(DEFAULT);
	}

	/**
	 * Creates a new instance with the given capture file name.
	 * @param name capture file name, must not be empty
	 * @return CaptureFile
	 */
	public static CaptureFile of(final String name)
	{
		// Empty names are rejected only when assertions are enabled.
		assert !name.isEmpty();
		return new CaptureFile(name);
	}

	public static CaptureFile of(final AttributeReader reader)
	{
		// A missing attribute falls back to DEFAULT. A stored empty string goes through of(String)
		// and trips its assertion.
		return of(reader.getString(NAME, DEFAULT));
	}

	@Override
	public final String toString()
	{
		// Returns the bare file name with no decoration.
		return value;
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		return XA.of(NAME, value).stream();
	}

	/**
	 * The value of this attribute.
	 */
	@NonNls private final String value;

	/**
	 * The capture file name.
	 * @return value
	 */
	public final String value()
	{
		return value;
	}

	/**
	 * Default private constructor containing the formatted value of the attribute.
	 * @param value A valid capture file name
	 */
	private CaptureFile(final String value)
	{
		this.value = value;
	}
}
