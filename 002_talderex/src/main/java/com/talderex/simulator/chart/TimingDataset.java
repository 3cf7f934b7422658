package com.talderex.simulator.chart;

import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jfree.data.statistics.HistogramDataset;

/**
 * Histogram dataset with a single series and an optional watchdog limit, used
 * to draw jitter and latency charts in different colors.
 *
 */
public final class TimingDataset extends HistogramDataset  {
	
	private static final long serialVersionUID = 870150518255854380L;
	
	/**
	 * This is the key of the only series. The item accessors always read series 0.
	 */
	@NonNls
	private static final String SERIES_KEY = "Times";

	/**
	 * A null value means no watchdog coloring. Bars are then drawn in the normal color.
	 */
	@Nullable
	private Double watchdogLimit;

	Number endX(final int item) {
		return getEndX(0, item);
	}
	
	Number startX(final int item) {
		return getStartX(0, item);
	}
	
	/**
	 * Bins are spread evenly from minimum to maximum.
	 */
	static TimingDataset of(final double[] values, final int bins, final double minimum, final double maximum) {
		final TimingDataset result = new TimingDataset();
		result.addSeries(SERIES_KEY, values, bins, minimum, maximum);
		return result;
	}

	/**
	 * Sets the watchdog limit.
	 *
	 * @param value the value
	 */
	public void setWatchdogLimit(@Nullable final Double value) {
		watchdogLimit = value;
	}

	/**
	 * Returns the watchdog limit.
	 * @return The watchdog limit
	 */
	Optional<Double> watchdogLimit() {
		return Optional.ofNullable(watchdogLimit);
	}

	/**
	 * Creates a new (empty) dataset.
	 */
	private TimingDataset() {
		super();
	}

	
}
