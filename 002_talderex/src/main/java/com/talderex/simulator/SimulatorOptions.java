/*
 * Holds the parameters of a simulation request: whether tasks are discarded, the number of runs,
 * the simulated time and the random seed. The factory derives them from stored run metadata, and
 * the setters adjust them afterwards.
 */
package com.talderex.simulator;

import com.talderex.common.Time;
import com.talderex.database.DBOMetaData;
import com.talderex.database.Seed;

public final class SimulatorOptions {
	public static final Time DURATION = Time.of(1.E-6, Double.MAX_VALUE, 1.0);
	private static final int MIN_RUN_COUNT = 1;
	private boolean discardTasks;
	private int runCount = MIN_RUN_COUNT;
	private double simulationTime = DURATION.valueDomain().defaultValue();
	private Seed seed = Seed.of();

	/**
	 * A multi-run source gets a fresh seed and discarded tasks. A run count below 1 is raised to
	 * 1, and an elapsed time that DURATION rejects falls back to its default.
	 */
	public static SimulatorOptions of(DBOMetaData metaData) {
		final boolean isMultiRun = metaData.runCount() > 1;
		final double elapsedTime = metaData.elapsedTime();
		final SimulatorOptions result = new SimulatorOptions();
		result.discardTasks = isMultiRun || !metaData.hasJobs();
		result.runCount = Integer.max(MIN_RUN_COUNT, metaData.runCount());
		result.seed = isMultiRun ? Seed.of() : metaData.seed();
		result.simulationTime = DURATION.isValid(elapsedTime) ? DURATION.of(elapsedTime).to() : DURATION.valueDomain().defaultValue().doubleValue();
		return result;
	}

	public void setDiscardTasks(boolean value) {
		discardTasks = value;
	}

	public void setRunCount(int value) {
		// Checked only when assertions are enabled.
		assert value >= MIN_RUN_COUNT;
		runCount = value;
	}

	public void setSeed(Seed value) {
		seed = value;
	}

	public void setSimulationTime(Time value) {
		assert DURATION.isValid(value.to());
		simulationTime = value.to();
	}

	public final boolean discardTasks() {
		return discardTasks;
	}

	public final int runCount() {
		return runCount;
	}

	public final double simulationTime() {
		return simulationTime;
	}

	public final Seed seed() {
		return seed;
	}
}
