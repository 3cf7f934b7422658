/*
 * Java front for the native simulation library. The overloads that take typed paths, seeds and run
 * IDs convert them to strings and primitives and delegate to the native methods of the same name.
 */
package com.talderex.simulator;

import com.talderex.base.CapturePaths;
import com.talderex.database.RunID;
import com.talderex.database.Seed;

import java.nio.file.Path;

import org.jetbrains.annotations.NonNls;

public final class SimulatorProxy {
	@NonNls private static final String LIB_NAME = "jni_sim_layer";

	static {

		/* Only the amd64 architecture is supported. */
		if (System.getProperty("os.arch").compareTo("amd64") == 0) {
			System.loadLibrary(LIB_NAME);
		} else {
			// Runs in the class initializer, so on any architecture other than amd64 the first use
			// of this class terminates the JVM with status -1.
			System.exit(-1);
		}
	}

	public boolean readFile(
	  Path tcnPath, Path dbPath,
	  Seed seed, boolean discardTasks,
	  RunID currentRun, int maxRunCount
	) throws SimulationException {
		return readFile(
		  tcnPath.toString(), dbPath.toString(),
		  seed.value(), discardTasks,
		  currentRun.value(), maxRunCount);
	}

	public void setCapturePaths(CapturePaths paths) {
		setCapturePaths(paths.toJNIFormat());
	}

	public native void setCapturePaths(String paths);

	public native boolean readFile(
	  String tcnPath, String dbPath,
	  long seed, boolean discardTasks,
	  int currentRun, int maxRunCount
	) throws SimulationException;

	public native void startSimulation(double simulationTime) throws SimulationException;

	public native void getSimulationInfo(SimulationInfo info);

	public native void stopSimulation();
}
