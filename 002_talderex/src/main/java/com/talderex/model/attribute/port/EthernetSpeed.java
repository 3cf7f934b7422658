package com.talderex.model.attribute.port;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

/**
 * Lignum object to store the attribute.<br><br>
 *
 * Determines speed of the Ethernet link.<br><br>
 *
 * <b>Rules:</b><br>
 * <b>Default value:</b> SPEED_100M<br>
 * <b>Legal values:</b> 10M, 100M, 1G, 5G
 *
 */
@SuppressWarnings("java:S115")
public enum EthernetSpeed implements Attribute
{
	/**
	 * Each number is the value stored and read back, and it must be unique because LOOKUP_MAP is
	 * keyed on it.
	 */
	SPEED_10M(10_000_000L),
	SPEED_100M(100_000_000L),
	SPEED_1G(1_000_000_000L),
	SPEED_5G(5_000_000_000L);

	public static final SAName NAME = SAName.of("speed");

	@Override
	public final DBAttributes dbAttributes()
	{
		return DBAttributes.of(DBA.of(NAME, value));
	}

	/**
	 * Returns the corresponding label, used inside the ethnernet port table, online scenario import and set properties dialog.
	 * @return The label as string
	 */
	public final String label()
	{
		return RS.to(this);
	}

	/**
	 * A map, which returns for a given speed value the corresponding EthernetSpeed.
	 */
	private static final Map<Long, EthernetSpeed> LOOKUP_MAP = JX.lookupMap(EthernetSpeed.class, EthernetSpeed::value);

	/**
	 * A map, which returns for a given speed label the corresponding EthernetSpeed.
	 */
	private static final Map<String, EthernetSpeed> LABEL_LOOKUP_MAP = JX.lookupMap(EthernetSpeed.class, EthernetSpeed::label);

	public static EthernetSpeed of(final AttributeReader reader)
	{
		// A stored number that matches no constant yields null here rather than an exception.
		return LOOKUP_MAP.get(reader.getLongRequired(NAME));
	}

	/**
	 * Returns the corresponding EthernetSpeed to a given label.
	 * @param label The label to parse
	 * @return EthernetSpeed
	 */
	public static EthernetSpeed ofLabel(final String label)
	{
		// An unknown label yields null, so callers must handle a missing match.
		return LABEL_LOOKUP_MAP.get(label);
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		return XA.of(NAME, value).stream();
	}

	/**
	 * The default speed value is 100M.
	 */
	public static final EthernetSpeed DEFAULT = SPEED_100M;

	/**
	 * The value of this ethnetspeed.
	 */
	private final long value;

	/**
	 * Creates an instance of ethernet speed.
	 * @param value The value to use
	 */
	EthernetSpeed(final long value)
	{
		this.value = value;
	}

	/**
	 * The value attribute.
	 * @return value
	 */
	public final long value()
	{
		return value;
	}
}
