package com.talderex.simulator.results;

import com.talderex.base.RS;
import com.talderex.common.JX;
import com.talderex.common.Time;
import com.talderex.database.DBOFrameBufferUtilization;
import com.talderex.database.DBOJitter;
import com.talderex.database.DBOLatency;
import com.talderex.database.DBOPacketCounter;
import com.talderex.database.DBOTXUtilization;
import com.talderex.database.DBOTiming;
import com.talderex.model.attribute.watchdog.HighBufferWatchdog;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.attribute.watchdog.LowBufferWatchdog;
import com.talderex.model.attribute.watchdog.PacketCounterWatchdog;
import com.talderex.model.attribute.watchdog.TXWatchdog;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.springframework.lang.Nullable;

/**
 * An individual watchdog result.
 */
public final class WatchdogResult implements Comparable<WatchdogResult> {
	/**
	 * Type of watchdog result.
	 */
	public enum Type {
		/* The type the watchdog result came from. */
		HIGH_BUFFER,
		/**
		 * Sorting compares the label strings in type(), not the order of these constants.
		 */
		JITTER,
		LATENCY,
		LOW_BUFFER,
		PACKET_COUNTER,
		TX;

		/**
		 * Gets the label associated with this type from the resource strings.
		 */
		public String label() {
			return RS.to(this);
		}
	}

	/**
	 * Indicator for a limit that is not set.
	 */
	@NonNls
	public static final String NO_LIMIT = "-";

	/**
	 * Packet counter type format.
	 */
	@NonNls
	public static final String PACKAGE_COUNTER_ID = "%s[%s]";

	/**
	 * Display format for percentage usages.
	 */
	@NonNls
	private static final String PERCENTAGE = "%.2f%%";

	/**
	 * Display for latency/jitter timing limits.
	 */
	@NonNls
	private static final String TIMING_LIMIT = "%.2f msec";

	/**
	 * Display for latency/jitter values.
	 */
	@NonNls
	private static final String TIMING_VALUE = "%d/%d passed";

	@NonNls
	private final String resourceID; //The resource the watchdog came from.

	@NonNls
	private final String type; //The type the watchdog result came from.

	private final boolean isOK; //Indicator for passing.

	@NonNls
	private final String watchdogLower; //Low watchdog limit.

	@NonNls
	private final String watchdogUpper; //High watchdog limit.

	@NonNls
	private final String result; //Display value of the result.

	/**
	 * Compares against another WatchdogResult using #isOK(), #type() and #resourceID().
	 */
	@Override
	public int compareTo(
			@NotNull
			final WatchdogResult o) {
		// Boolean.compare puts false before true, so failing watchdogs sort first. Ties are then
		// broken by type and by resource ID.
		final var isOKResult = Boolean.compare(isOK, o.isOK);
		if (isOKResult != 0)  {
			return isOKResult;
		}

		final var typeResult = type.compareTo(o.type);
		if (typeResult != 0) {
			return typeResult;
		}

		return resourceID.compareTo(o.resourceID);
	}

	@Override
	public boolean equals(final Object obj) {
		// Equality ignores isOK and the display fields. Two results for the same type and resource
		// are equal even if one passed and the other failed.
		return obj == this || obj instanceof WatchdogResult o && (
				type.equals(o.type) &&
				resourceID.equals(o.resourceID));
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, resourceID);
	}

	/**
	 * Creates a WatchdogResult that compares a percentage usage to a limit.
	 * The watchdog passes if the percentage usage is less than the limit.
	 */
	private static WatchdogResult ofPercentage(
			final String id,
			final WatchdogResult.Type type,
			final double limit,
			final double value) {
		// The test is strictly below the limit, so a value equal to the limit fails. For example,
		// a limit of 80.0 gives an upper value of "80.00%", and a value of 80.0 fails.
		return new WatchdogResult(
				id,
				type.label(),
				Double.compare(value, limit) < 0,
				NO_LIMIT,
				PERCENTAGE.formatted(limit),
				PERCENTAGE.formatted(value));
	}

	/**
	 * Creates a WatchdogResult from comparing timing values to a limit.
	 * If any of the values is not below the limit, then the result fails.
	 */
	private static WatchdogResult ofTiming(
			final DBOTiming timing,
			final WatchdogResult.Type type,
			final Time timeLimit,
			final Collection<Double> values) {

		// Values are compared in milliseconds, using their absolute value, so negative jitter
		// counts by its size. For example, a limit of 1.5 with values 0.4, -1.2 and 2.0 gives "2/3
		// passed" and fails.
		final double limit = timeLimit.toMS().to();
		final int belowCount = JX.count(values, x -> Double.compare(Math.abs(x), limit) < 0);
		final int totalCount = values.size();

		// An empty value collection gives 0 == 0, which passes and shows "0/0 passed".
		return new WatchdogResult(
				timing.name(),
				type.label(),
				belowCount == totalCount,
				NO_LIMIT,
				TIMING_LIMIT.formatted(limit),
				TIMING_VALUE.formatted(belowCount, totalCount));
	}

	/**
	 * Creates an optional WatchdogResult from comparing a HighBufferWatchdog to a DBOFrameBufferUtilization.
	 */
	static Optional<WatchdogResult> of(
			@Nullable
			final HighBufferWatchdog watchdog,
			final DBOFrameBufferUtilization utilization) {
		// A null watchdog, or one with no value set, produces no result at all rather than a
		// failing one.
		final var value = Optional.ofNullable(watchdog)
				.flatMap(HighBufferWatchdog::value)
				.orElse(null);

		if (value != null) {
			return Optional.of(ofPercentage(utilization.name(), Type.HIGH_BUFFER, value, utilization.percentage()));
		}

		return Optional.empty();
	}

	/**
	 * Creates a WatchdogResult from comparing a JitterWatchdog to a DBOJitter.
	 */
	static WatchdogResult of(
			final JitterWatchdog watchdog,
			final DBOJitter jitter) {
		// The jitter and latency variants take a non-null watchdog and always produce a result.
		return ofTiming(jitter, Type.JITTER, watchdog.value(), jitter.values());
	}

	/**
	 * Creates a WatchdogResult from comparing a LatencyWatchdog to a DBOLatency.
	 */
	static WatchdogResult of(
			final LatencyWatchdog watchdog,
			final DBOLatency latency) {
		return ofTiming(latency, Type.LATENCY, watchdog.value(), latency.values());
	}

	/**
	 * Creates an optional WatchdogResult from comparing a LowBufferWatchdog to a DBOFrameBufferUtilization.
	 */
	static Optional<WatchdogResult> of(
			@Nullable
			final LowBufferWatchdog watchdog,
			final DBOFrameBufferUtilization utilization) {
		final var value = Optional.ofNullable(watchdog)
				.flatMap(LowBufferWatchdog::value)
				.orElse(null);

		if (value != null) {
			return Optional.of(ofPercentage(utilization.name(), Type.LOW_BUFFER, value, utilization.percentage()));
		}

		return Optional.empty();
	}

	/**
	 * Creates a WatchdogResult from comparing a PacketCounterWatchdog to a DBOPacketCounter.
	 */
	static WatchdogResult of(
			final PacketCounterWatchdog watchdog,
			final DBOPacketCounter packetCounter) {
		final long count = packetCounter.count();

		// Limits that are not set are shown as NO_LIMIT. Whether the count passes is decided only
		// by the watchdog's isWithin.
		final var watchDowLower = watchdog.lowerLimit()
				.map(Object::toString)
				.orElse(WatchdogResult.NO_LIMIT);

		final var watchDowUpper = watchdog.upperLimit()
				.map(Object::toString)
				.orElse(WatchdogResult.NO_LIMIT);

		// Builds the type as "label[counter type]", so counters of different types on one resource
		// compare and hash as different results.
		final var type = PACKAGE_COUNTER_ID.formatted(Type.PACKET_COUNTER.label(), packetCounter.type());

		return new WatchdogResult(
				packetCounter.resourceID(),
				type,
				watchdog.isWithin(count),
				watchDowLower,
				watchDowUpper,
				String.valueOf(count));
	}

	/**
	 * Creates an optional WatchdogResult from comparing a TXWatchdog to a DBOTXUtilization.
	 */
	static Optional<WatchdogResult> of(
			@Nullable
			final TXWatchdog watchdog,
			final DBOTXUtilization utilization) {
		final var value = Optional.ofNullable(watchdog)
				.flatMap(TXWatchdog::value)
				.orElse(null);

		if (value != null) {
			return Optional.of(ofPercentage(utilization.name(), Type.TX, value, utilization.percentage()));
		}

		return Optional.empty();
	}

	/**
	 * Creates an instance of WatchdogResult.
	 * @param resourceID resource the watchdog came from.
	 * @param type the type the watchdog result came from.
	 * @param isOK indicator for whether the watchdog passed.
	 * @param watchdogLower low watchdog limit.
	 * @param watchdogUpper high watchdog limit.
	 * @param result display value.
	 */
	protected WatchdogResult(
			@NonNls
			final String resourceID,

			@NonNls
            final String type,

			final boolean isOK,

			@NonNls
            final String watchdogLower,

			@NonNls
            final String watchdogUpper,

			@NonNls
            final String result) {
		this.resourceID = resourceID;
		this.type = type;
		this.isOK = isOK;
		this.watchdogLower = watchdogLower;
		this.watchdogUpper = watchdogUpper;
		this.result = result;
	}

	/** Returns the resource the watchdog came from. */
	public final String resourceID() {
		return resourceID;
	}

	/** Returns the type the result was generated from. */
	public final String type() {
		return type;
	}

	/** Returns whether the watchdog passed. */
	public final boolean isOK() {
		return isOK;
	}

	/** Returns the low limit of the watchdog. */
	public final String watchdogLower() {
		return watchdogLower;
	}

	/** Returns the high limit of the watchdog. */
	public final String watchdogUpper() {
		return watchdogUpper;
	}

	/** Returns the display for the watchdog result. */
	public final String result() {
		return result;
	}
}
