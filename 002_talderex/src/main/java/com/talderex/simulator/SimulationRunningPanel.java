/*
 * Swing status panel for a simulation in progress. A caller runs setup once per start, setRunInfo
 * for each run, setInfo repeatedly with fresh SimulationInfo, and setCompleted at the end; the
 * values stored by setup and setRunInfo feed the running-time and progress figures in setInfo.
 * Pressing stop publishes SimulatorStopped and switches to STOPPING, which freezes the progress
 * bar. Mouse entry or motion publishes CancelSimulatorAutoHide rather than hiding the label
 * directly.
 */
package com.talderex.simulator;

import com.talderex.base.Events;
import com.talderex.database.RunID;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.springframework.context.ApplicationEventPublisher;

@SuppressWarnings("SpellCheckingInspection")
public final class SimulationRunningPanel extends JPanel {
	private static final long serialVersionUID = -2544000356996858972L;

	/**
	 * RUNNING until a stop or completion; STOPPING blocks any further progress bar update;
	 * COMPLETED follows setCompleted.
	 */
	enum SimulationMode {RUNNING, STOPPING, COMPLETED}

	private final JLabel autoCloseLabel;
	private final JLabel droppedFramesLabel;
	private final JLabel eventsHandledLabel;
	private final JLabel multipleRunLabel;
	private final JLabel runningTimeLabel;
	private final JLabel startTimeLabel;
	private final JProgressBar progressBar;
	private final JLabel simulatedTimeLabel;
	private final JLabel statusLabel;
	private final JButton stopButton;
	private final ApplicationEventPublisher publisher;
	/**
	 * Replaced in setup, so the running time is measured from the latest start rather than from
	 * panel creation.
	 */
	private NanoTimeDelta nanoTimeDelta = NanoTimeDelta.of();
	private SimulationMode simulationMode = SimulationMode.RUNNING;
	private double simulationTime;
	private int maxRunCount;
	private RunID runID = RunID.of();

	SimulationRunningPanel(ApplicationEventPublisher publisher) {
		super();
		this.publisher = publisher;
		autoCloseLabel = new JLabel("This window will close in 5 seconds...");
		droppedFramesLabel = new JLabel("Dropped frames:");
		eventsHandledLabel = new JLabel("Events handled:");
		multipleRunLabel = new JLabel("(Multiple runs, 1 of 5)");
		progressBar = new JProgressBar();
		runningTimeLabel = new JLabel("Running time:");
		simulatedTimeLabel = new JLabel("Simulated time:");
		stopButton = new JButton("Stop simulation");
		statusLabel = new JLabel("Running...");
		startTimeLabel = new JLabel(
				  "Started at: " + DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));

		stopButton.addActionListener(this::onStop);

		progressBar.setMinimum(0);
		// Progress is scaled to 0..10_000, which gives a resolution of one hundredth of a percent.
		progressBar.setMaximum(10_000);
		progressBar.setValue(0);

		autoCloseLabel.setFont(autoCloseLabel.getFont().deriveFont(Font.ITALIC, 11));
		multipleRunLabel.setFont(multipleRunLabel.getFont().deriveFont(Font.ITALIC, 11));

		setBounds(0, 0, 400, 250);

		setBorder(new LineBorder(Color.LIGHT_GRAY));
		setLayout(new MigLayout(""));

		add(autoCloseLabel, "push, align right, span");
		add(statusLabel);
		add(stopButton, "push, al right, wrap");

		add(new JSeparator(), "gaptop 5, gapbottom 10, growx, span");

		add(startTimeLabel);
		add(multipleRunLabel, "push, al right, wrap");

		add(runningTimeLabel, "span");

		add(new JSeparator(), "gaptop 5, gapbottom 10, growx, span");

		add(simulatedTimeLabel, "span");

		add(eventsHandledLabel, "span");

		add(droppedFramesLabel, "span");

		add(progressBar, "gaptop 10, gapbottom 5, growx, span");

		addMouseListener(new MouseAdapter() {
			@Override public void mouseEntered(MouseEvent e) {
				onCancelAutoHide();
			}
		});

		addMouseMotionListener(new MouseMotionAdapter() {
			@Override public void mouseMoved(MouseEvent e) {
				onCancelAutoHide();
			}
		});
	}

	public void cancelAutoHide() {
		setSecondsToAutoHide(5);
		autoCloseLabel.setVisible(false);
	}

	public void enableAutoHide() {
		autoCloseLabel.setVisible(true);
	}

	/**
	 * Only publishes the event; nothing in this panel changes here.
	 */
	private void onCancelAutoHide() {
		publisher.publishEvent(new Events.CancelSimulatorAutoHide());
	}

	/**
	 * Disables the button so the stop event is published at most once until setup enables it
	 * again.
	 */
	private void onStop(@SuppressWarnings("unused") ActionEvent e) {
		statusLabel.setText("Stopping...");
		stopButton.setEnabled(false);
		publisher.publishEvent(new Events.SimulatorStopped());
		simulationMode = SimulationMode.STOPPING;
	}

	void setCompleted(String status) {
		statusLabel.setText(status);
		stopButton.setEnabled(false);

		// A stopped simulation keeps the bar where it was stopped instead of jumping to full.
		if (simulationMode != SimulationMode.STOPPING) {
			progressBar.setValue(progressBar.getMaximum());
		}

		simulationMode = SimulationMode.COMPLETED;
	}

	public void setInfo(SimulationInfo info) {
		// Clamped so that a report past the configured time never shows more than one run's length
		// or pushes the progress bar past its share.
		final double elapsedTime = Math.min(simulationTime, info.elapsedTime);

		final DecimalFormat df1 = new DecimalFormat("#00");
		final DecimalFormat df2 = new DecimalFormat("00");
		final DecimalFormat df3 = new DecimalFormat("000");

		// Recomputed against the current nanoTime on each call, so the label shows the time since
		// setup.
		nanoTimeDelta.delta();

		// Formats as hours:minutes.seconds.milliseconds, so 1 h 2 min 3 s 45 ms becomes
		// "01:02.03.045"; hours take more than two digits when needed.
		runningTimeLabel.setText(
				  "Running time: " +
					df1.format(nanoTimeDelta.hours()) + ":" +
					df2.format(nanoTimeDelta.minutes()) + "." +
					df2.format(nanoTimeDelta.seconds()) + "." +
					df3.format(nanoTimeDelta.msecs()));

		final NumberFormat formatter = new DecimalFormat("#0.000");
		simulatedTimeLabel.setText("Elapsed time : " + formatter.format(elapsedTime) + " s");
		droppedFramesLabel.setText("Dropped frames: " + info.droppedFrames);
		eventsHandledLabel.setText("Events handled: " + info.eventsProcessed);

		// Progress spans all runs, and runs before runID.value() count as finished. With 5 runs of
		// 10 s, run 2 and 4 s elapsed, maxRun is 50 and run is 14, so the bar is set to 10_000 -
		// (int)(36 / 50 * 10_000) = 2_800.
		final double maxRun = maxRunCount * simulationTime;
		final double run = (runID.value() - 1) * simulationTime + elapsedTime;

		if (simulationMode != SimulationMode.STOPPING) {
			progressBar.setValue(progressBar.getMaximum() - (int) ((maxRun - run) / maxRun * 10_000));
		}
	}

	void setup(int maxRunCount, double simulationTime) {
		this.maxRunCount = maxRunCount;
		this.simulationTime = simulationTime;
		nanoTimeDelta = NanoTimeDelta.of();
		progressBar.setValue(0);
		statusLabel.setText("Running...");
		startTimeLabel.setText(
				  "Started at: " + DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(LocalDateTime.now()));

		stopButton.setEnabled(true);
	}

	void setRunInfo(RunID runID) {
		this.runID = runID;
		// Relies on setup having stored maxRunCount first; the label is shown only when more than
		// one run is planned.
		multipleRunLabel.setVisible(maxRunCount > 1);
		multipleRunLabel.setText("(Multiple runs, " + runID.value() + " of " + maxRunCount + ")");
	}

	public void setSecondsToAutoHide(int seconds) {
		autoCloseLabel.setText("This window will close in " + seconds + " seconds...");
	}
}
