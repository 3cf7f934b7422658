package com.talderex.model.attribute.port;

import com.talderex.common.Fraction;
import com.talderex.common.JX;
import com.talderex.common.Time;
import com.talderex.model.Attribute;
import com.talderex.model.AttributeReader;
import com.talderex.model.DBA;
import com.talderex.model.DBAttributes;
import com.talderex.model.SAName;
import com.talderex.model.XA;

import java.util.Map;
import java.util.stream.Stream;

import org.jetbrains.annotations.TestOnly;

/**
 * Lignum class, containing a timing value and validation function.
 */
public final class IngressDelay implements Attribute
{
	private static final SAName NAME = SAName.of("ingressDelay");

	@Override
	public final DBAttributes dbAttributes()
	{
		return DBAttributes.of(DBA.of(NAME, value));
	}

	@Override
	public final boolean equals(final Object obj)
	{
		// Speed is part of equality, so the same time at different speeds is not equal.
		return this == obj || obj instanceof final IngressDelay other
			&& speed == other.speed
			&& Double.compare(value.to(), other.value.to()) == 0;
	}

	@Override
	public final int hashCode()
	{
		return value.hashCode();
	}

	/**
	 * Returns false if the value is out of range of the used Ethernet speed.
	 * @return True if valid
	 */
	public final boolean isValid(final EthernetSpeed es)
	{
		// The range depends on speed. For example, 1e-5 s is within the 3e-5 limit at 100M but
		// above the 6e-7 limit at 5G.
		return timeForSpeed(es).isValid(value.to());
	}

	/**
	 * Creates this object with the default value.
	 * @return new Ingress delay
	 */
	public static IngressDelay of()
	{
		return of(EthernetSpeed.DEFAULT);
	}

	/**
	 * Creates this object with the default ingress delay of the given Ethernet speed.
	 * @return new Ingress delay
	 */
	public static IngressDelay of(final EthernetSpeed es)
	{
		// Uses the speed's default. For example, 3e-7 s at 1G.
		return new IngressDelay(es, timeForSpeed(es));
	}

	/**
	 * Creates this object with the speed and time value.
	 * @param es Speed to set
	 * @param value Value to set
	 * @return new Ingress delay
	 */
	public static IngressDelay of(final EthernetSpeed es, final Time value)
	{
		// Converts to seconds before the range check, which runs only with assertions enabled.
		final var convertedTime = value.toS();
		assert timeForSpeed(es).isValid(convertedTime.value());
		return new IngressDelay(es, convertedTime);
	}

	/**
	 * Creates this object with the speed and time value.
	 * @param es Speed to set
	 * @param value Value to set
	 * @return new Ingress delay
	 */
	public static IngressDelay of(final EthernetSpeed es, final double value)
	{
		final var time = timeForSpeed(es);
		// The range check runs only with assertions enabled.
		assert time.isValid(value);
		return new IngressDelay(es, time.of(value));
	}

	public static IngressDelay of(final AttributeReader reader)
	{
		// Speed is read first because both the allowed range and the default depend on it. A
		// missing delay gets that speed's default.
		final var speed = EthernetSpeed.of(reader);
		final var time = timeForSpeed(speed);
		return new IngressDelay(speed, reader.getDouble(NAME).map(time::of).orElse(time));
	}

	/**
	 * Ingress delay is specific to Ethernet speed, this map assigns a timing to every supported ethernet speed.
	 */
	private enum SpeedTime
	{
		/**
		 * Each default is one tenth of the maximum. 10M and 100M share 0 to 30 µs (default 3 µs),
		 * 1G allows 0 to 3 µs, and 5G allows 0 to 0.6 µs.
		 */
		TIME_SPEED_10M(EthernetSpeed.SPEED_10M, Time.of(0.0, 3e-5, 3e-6)),
		TIME_SPEED_100M(EthernetSpeed.SPEED_100M, Time.of(0.0, 3e-5, 3e-6)),
		TIME_SPEED_1G(EthernetSpeed.SPEED_1G, Time.of(0.0, 3e-6, 3e-7)),
		TIME_SPEED_5G(EthernetSpeed.SPEED_5G, Time.of(0.0, 6e-7, 6e-8));

		private final EthernetSpeed speed;
		private final Time time;

		private final EthernetSpeed speed()
		{
			return speed;
		}

		private final Time time()
		{
			return time;
		}

		SpeedTime(final EthernetSpeed speed, final Time time)
		{
			this.speed = speed;
			this.time = time;
		}
	}

	/**
	 * A map, which assigns EthernetSpeed with their ingress delay time object.
	 */
	private static final Map<EthernetSpeed, SpeedTime> LOOKUP_MAP = JX.lookupMap(SpeedTime.class, SpeedTime::speed);

	/**
	 * Return the default time object for a given Ethernet speed.
	 * @param es the Ethernet speed to get the corresponding time object
	 * @return Ingress delay object for the given Ethernet speed
	 */
	private static Time timeForSpeed(final EthernetSpeed es)
	{
		return LOOKUP_MAP.get(es).time();
	}

	/**
	 * Returns this attribute as XA for testing.
	 * @param value to pass on
	 * @return attribute
	 */
	@TestOnly public static XA xa(final double value)
	{
		return XA.of(NAME, value, Fraction.F12);
	}

	@Override
	public final Stream<XA> xmlAttributes()
	{
		// The speed's default is left out of the XML, and reading it back restores the same
		// default through of(AttributeReader).
		if (timeForSpeed(speed).isDefault(value)) return Stream.empty();
		return XA.of(NAME, value).stream();
	}

	/**
	 * The speed of the ethernet link.
	 */
	private final EthernetSpeed speed;

	/**
	 * Value of the ingress delay.
	 */
	private final Time value;

	/**
	 * The ingress delay value in seconds.
	 */
	public final Time value()
	{
		return value;
	}

	/**
	 * Creates an Attribute domain object of ingress delay.
	 * @param speed Speed to set
	 * @param value Time value to set
	 */
	private IngressDelay(final EthernetSpeed speed, final Time value)
	{
		this.speed = speed;
		this.value = value;
	}
}
