package com.talderex.simulator;

/**
 * The native side fills it in place through SimulatorProxy.getSimulationInfo, so one instance can
 * be refilled on every poll.
 */
public final class SimulationInfo {
	/* Set within JNI layer, cannot use a method or accessor. */
	public double elapsedTime;
	public long eventsProcessed;
	public long droppedFrames;
}
