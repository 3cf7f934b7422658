/*
 * Unchecked error raised by the simulation layer, which can carry the native function, source file
 * and line where it arose; jniSetLocation overwrites all three.
 */
package com.talderex.simulator;

public final class SimulationException extends RuntimeException {
	private static final long serialVersionUID = 3019366505292961692L;
	private String function;
	private String fileName;
	private int line;

	public SimulationException() {
		super();
	}

	public SimulationException(String message) {
		super(message);
	}

	public SimulationException(String message, String fileName, int line) {
		super(message);
		this.fileName = fileName;
		this.line = line;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLine() {
		return line;
	}

	public String getFunction() {
		return function;
	}

	/**
	 * Keeps the part after the last backslash and falls back to the last slash only when there is
	 * no backslash: "a\\b\\sim.c" gives "sim.c", and a name with neither separator is returned
	 * whole.
	 */
	public String getBaseFileName() {
		int idx = fileName.lastIndexOf('\\');

		if (idx < 0) {
			idx = fileName.lastIndexOf('/');
		}

		if (idx < 0) {
			return fileName;
		} else {
			return fileName.substring(idx + 1);
		}
	}

	/**
	 * Used by the JNI layer to set the location of this fault.
	 * This method isn't meant for direct use.
	 *
	 */
	public void jniSetLocation(String function, String fileName, int line) {
		this.function = function;
		this.fileName = fileName;
		this.line = line;
	}
}
