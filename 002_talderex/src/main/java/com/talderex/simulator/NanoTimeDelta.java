/*
 * Measures time elapsed since a start stamp taken from System.nanoTime and splits it into hours,
 * minutes, seconds, milliseconds, microseconds and nanoseconds. A factory fixes the start. Each
 * delta call recomputes all six parts against a new end, and the getters read the last result, so
 * they return zero until delta has run once.
 */
package com.talderex.simulator;

import org.jetbrains.annotations.TestOnly;

public final class NanoTimeDelta {
	private static final long ONE_MICROSECOND = 1_000;
	private static final long ONE_MILLISECOND = 1_000_000;
	private static final long ONE_SECOND      = 1_000_000_000;
	private static final long ONE_MINUTE      = 60_000_000_000L;
	private static final long ONE_HOUR        = 3_600_000_000_000L;

	private final long start;
	private long hours;
	private long minutes;
	private long seconds;
	private long msecs;
	private long microsecs;
	private long nanosecs;

	private NanoTimeDelta(long start) {
		this.start = start;
	}

	/**
	 * Takes units from largest to smallest, and each remainder feeds the next step:
	 * 3_723_004_005_006 ns gives 1 h, 2 min, 3 s, 4 ms, 5 µs and 6 ns.
	 */
	private void calculate(long end) {
		long delta = end - start;

		hours = delta / ONE_HOUR;
		delta -= hours * ONE_HOUR;

		minutes = delta / ONE_MINUTE;
		delta -= minutes * ONE_MINUTE;

		seconds = delta / ONE_SECOND;
		delta -= seconds * ONE_SECOND;

		msecs = delta / ONE_MILLISECOND;
		delta -= msecs * ONE_MILLISECOND;

		microsecs = delta / ONE_MICROSECOND;
		delta -= microsecs * ONE_MICROSECOND;

		nanosecs = delta;
	}

	public void delta() {
		calculate(System.nanoTime());
	}

	@TestOnly
	public void delta(long end) {
		calculate(end);
	}

	public static NanoTimeDelta of() {
		return new NanoTimeDelta(System.nanoTime());
	}

	@TestOnly
	public static NanoTimeDelta of(long start) {
		return new NanoTimeDelta(start);
	}

	public final long hours() {
		return hours;
	}

	public final long minutes() {
		return minutes;
	}

	public final long seconds() {
		return seconds;
	}

	public final long msecs() {
		return msecs;
	}

	public final long microsecs() {
		return microsecs;
	}

	public final long nanosecs() {
		return nanosecs;
	}
}
