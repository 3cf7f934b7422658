/*
 * Runs one or more native simulation passes over an input file and reports them to the status
 * panel and to application events. startSimulation resets the run counter, prepares the panel, a
 * temporary results file and capture paths, then runSimulation loads the input and starts the
 * timed run on a worker thread. A Swing timer polls progress every 100 ms. The worker's outcome is
 * passed back to the event dispatch thread, where onSimulationDone starts the next run or
 * finishes.
 */
package com.talderex.simulator;

import com.talderex.base.CapturePaths;
import com.talderex.base.Configuration;
import com.talderex.base.Events;
import com.talderex.base.RS;
import com.talderex.base.TCNFileSystem;
import com.talderex.common.FS;
import com.talderex.database.RunID;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.Consumer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.event.EventListener;

@SuppressWarnings("InsertLiteralUnderscoresForReadability")
public final class Simulator {
	private static final Logger log = LogManager.getLogger(Simulator.class);
	private final Configuration configuration;
	private final ApplicationEventPublisher publisher;
	private final SimulationRunningPanel simulationRunningPanel;

	/**
	 * Runs a blocking simulation on a new thread for each call and reports the outcome through the
	 * given callbacks, which therefore execute on that worker thread.
	 */
	private final static class AsyncSimulatorProxy {
		private final Runnable onOK;
		private final Consumer<SimulationException> onError;
		private final SimulatorProxy proxy = new SimulatorProxy();

		void run(double simulationTime) {
			final Thread t = new Thread(() -> startSimulation(simulationTime));
			t.start();
		}

		private void startSimulation(double simulationTime) {
			try {
				proxy.startSimulation(simulationTime);
				onOK.run();
			} catch (SimulationException se) {
				onError.accept(se);
			}
		}

		void stopAction() {
			proxy.stopSimulation();
		}

		private AsyncSimulatorProxy(Runnable onOK, Consumer<SimulationException> onError) {
			super();
			this.onOK = onOK;
			this.onError = onError;
		}
	}

	private final SimulatorProxy simulatorProxy = new SimulatorProxy();
	private final AsyncSimulatorProxy asyncSimulatorProxy = new AsyncSimulatorProxy(this::simulationDoneOK, this::simulationDoneError);
	private SimulatorOptions simulatorOptions = null;
	private Timer statusTimer = null;
	private Path tcnPath = null;
	private Path dbPath = null;
	private RunID currentRun = RunID.of();
	private boolean userStoppingSimulation = false;

	public Simulator(
	  Configuration configuration, ApplicationEventPublisher publisher, SimulationRunningPanel simulationRunningPanel) {
		this.configuration = configuration;
		this.publisher = publisher;
		this.simulationRunningPanel = simulationRunningPanel;
	}

	private void fireRunEvent(boolean started) {
		publisher.publishEvent(new Events.SetStateIsSimulating(started));
	}

	@EventListener
	private void onEvent(Events.SimulatorStopped event) {
		// Set before the stop request so that the completion handler sees the flag and does not
		// start another run.
		userStoppingSimulation = true;
		asyncSimulatorProxy.stopAction();
	}

	private void onSimulationDone(String status, boolean success) {
		if (statusTimer != null) {
			statusTimer.stop();
		}

		// Takes a last reading so the panel shows the final figures of the run that just ended.
		final SimulationInfo info = new SimulationInfo();
		setSimulationInfo(info);

		// Continues while runs remain and the user has not stopped; each following run reuses the
		// same options and results file.
		if (currentRun.value() < simulatorOptions.runCount() && !userStoppingSimulation) {
			currentRun = currentRun.next();
			simulationRunningPanel.setRunInfo(currentRun);
			runSimulation(simulatorOptions);
		} else {
			fireRunEvent(false);
			simulationRunningPanel.setCompleted(status);

			if (success) {
				publisher.publishEvent(new Events.SimulatorSuccess(dbPath));
			} else if (simulatorOptions.runCount() == 1 && dbPath != null) {
				log.info("Removing results file because the simulation was not successful.");
				FS.delete(dbPath);
			}
		}
	}

	public Optional<SimulatorOptions> options() {
		return Optional.ofNullable(simulatorOptions);
	}

	private void runSimulation(SimulatorOptions options) {
		try {
			simulatorProxy.readFile(
			  tcnPath, dbPath,
			  options.seed(), options.discardTasks(),
			  currentRun, options.runCount());

			// readFile above has already run on the calling thread, so load failures reach the
			// catch here, while failures during the run arrive through the worker's callback.
			asyncSimulatorProxy.run(options.simulationTime());
			fireRunEvent(true);
			startStatusTimer();
		} catch (SimulationException se) {
			simulationDoneError(se);
		}
	}

	private void setSimulationInfo(SimulationInfo info) {
		simulatorProxy.getSimulationInfo(info);
		simulationRunningPanel.setInfo(info);
	}

	private static void show(SimulationException e) {
		final RS message = RS.of(
		  "simulator.error.core.format",
		  e.getMessage(),
		  e.getFunction(),
		  e.getBaseFileName(),
		  e.getLine());

		final RS title = RS.of("simulator.error.core.title");

		JOptionPane.showMessageDialog(null, message, title.toString(), JOptionPane.ERROR_MESSAGE);
	}

	private void simulationDoneError(SimulationException simulationException) {
		// The completion is queued before the dialog, so when this is called from the worker, the
		// panel update runs first and the worker waits in invokeAndWait until the modal dialog
		// closes.
		simulationDone(RS.to("simulator.status.completed.error"), false);

		try {
			if (SwingUtilities.isEventDispatchThread()) {
				show(simulationException);
			} else {
				SwingUtilities.invokeAndWait(() -> show(simulationException));
			}
		} catch (Throwable t) {
			log.catching(t);
		}
	}

	private void simulationDoneOK() {
		simulationDone(RS.to("simulator.status.completed.ok"), true);
	}

	private void simulationDone(String status, boolean success) {
		SwingUtilities.invokeLater(() -> onSimulationDone(status, success));
	}

	public void startSimulation(SimulatorOptions options, Path inputFile) {
		simulatorOptions = options;
		userStoppingSimulation = false;
		currentRun = RunID.of();

		simulationRunningPanel.setup(options.runCount(), options.simulationTime());
		simulationRunningPanel.setRunInfo(currentRun);
		tcnPath = inputFile;
		dbPath = TCNFileSystem.tempDBFile();
		simulatorProxy.setCapturePaths(CapturePaths.of(configuration));
		runSimulation(options);
	}

	private void startStatusTimer() {
		final SimulationInfo info = new SimulationInfo();
		// One SimulationInfo is reused for every poll; javax.swing.Timer fires on the event
		// dispatch thread, so the panel update needs no further hand-off.
		statusTimer = new Timer(100, e -> setSimulationInfo(info));
		statusTimer.start();
	}
}
