/*
 * Runnable that performs one blocking simulation run on a proxy for a fixed simulated time. A
 * SimulationException is caught and kept as a failed flag plus its message, which can be read
 * after run returns.
 */
package com.talderex.simulator;

import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public final class SimpleRunner implements Runnable {
	private final SimulatorProxy proxy;
	private final double time;
	private boolean isOK = true;
	@Nullable private String message;

	public Optional<String> message() {
		return Optional.ofNullable(message);
	}

	@Override public void run() {
		try {
			proxy.startSimulation(time);
		} catch (SimulationException se) {
			isOK = false;
			message = se.getMessage();
		}
	}

	private SimpleRunner(SimulatorProxy proxy, double time) {
		this.proxy = proxy;
		this.time = time;

	}

	public static SimpleRunner of(SimulatorProxy proxy, double time) {
		return new SimpleRunner(proxy, time);
	}

	public final boolean isOK() {
		return isOK;
	}
}
