package com.talderex.app.action;

import com.talderex.base.Events;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.base.State;
import com.talderex.simulator.SimulationRunningPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.IntConsumer;

import javax.swing.Timer;

import org.jetbrains.annotations.Nullable;
import org.springframework.context.event.EventListener;

public final class SimulatorStatusAction extends BaseAction {

	private final static long serialVersionUID = 8_527_677_288_239_399_436L;

	private static final int AUTO_HIDE_TIMEOUT = 5; // in seconds

	private final SimulationRunningPanel statusPanel;

	/*
	 * Counts down the seconds until the status panel is hidden
	 */
	private static final class TimerListener implements ActionListener {

		/**
		 * Starts at the timeout and is decremented before each callback, so with one tick per
		 * second the first tick reports 4 and the fifth reports 0.
		 */
		private int seconds = AUTO_HIDE_TIMEOUT;
		private final IntConsumer onTimerAction;

		@Override
		public void actionPerformed(ActionEvent e) {
			--this.seconds;
			this.onTimerAction.accept(this.seconds);
		}

		public TimerListener(IntConsumer onTimerAction) {
			this.onTimerAction = onTimerAction;

		}
	}

	private State state = State.of();

	@Nullable
	private Timer hideTimer;

	private SimulatorStatusAction(SimulationRunningPanel statusPanel) {
		super(ActionResource
				.of(null,
						RI.of("svg24.simulator.off"),
						RS.of("toolbar.simulator.status.tooltip")));

		this.statusPanel = statusPanel;
		// Stays disabled until the first simulating state change arrives.
		setEnabled(false);
		setSelected(false);
	}

	@EventListener
	private void onCancelAutoHide(Events.CancelSimulatorAutoHide event) {
		if (this.hideTimer != null) {
			this.hideTimer.stop();
		}

		this.statusPanel.cancelAutoHide();
	}

	@EventListener
	private void onEvent(Events.StateChanged event) {
		// Only a change of the simulating flag matters; repeated events with the same flag leave
		// panel, icon and timer untouched.
		if (state.isSimulating() == event.isSimulating()) {
			return;
		}

		this.state = event.value();

		setEnabled(true);
		setIcon(RI.toIcon(event.isSimulating() ? "svg24.simulator.on" : "svg24.simulator.off"));

		if (isSelected()) {
			// already shown - cancel the auto hide on the panel and keep it shown
			if (this.hideTimer != null) {
				this.hideTimer.stop();
			}
			this.statusPanel.cancelAutoHide();
		}
		else {
			// show the panel and start the auto hide countdown
			setSelected(true);
			this.statusPanel.setVisible(true);
			if (hideTimer != null) {
				hideTimer.stop();

			}
			// A new timer and listener per showing restart the countdown at the full timeout; the
			// old timer was stopped just above, so two countdowns never run together.
			hideTimer = new Timer(1_000, null);

			// Shows the full timeout on the panel before the first tick, which comes one second
			// later.
			setAutoHide(AUTO_HIDE_TIMEOUT);
			hideTimer.addActionListener(new TimerListener(this::onTimer));

			hideTimer.start();
		}
	}

	private void onTimer(int seconds) {

		// set this number also on status panel
		setAutoHide(seconds);

		if (seconds <= 0) {
			// time to auto hide ...
			if (this.hideTimer != null) {
				this.hideTimer.stop();
				// Cleared so a later cancel event or state change finds no timer to stop.
				this.hideTimer = null;
			}

			setSelected(false);
			this.statusPanel.setVisible(false);
			this.statusPanel.cancelAutoHide();
		}
	}

	/**
	 * Toggle simulator status panel.
	 */
	@Override
	protected void performAction()
	{
		boolean show = !isSelected();

		setSelected(show);

		// A manual toggle stops the hide timer and cancels the panel's auto hide display.
		if (this.hideTimer != null) {
			this.hideTimer.stop();
		}
		this.statusPanel.cancelAutoHide();
		this.statusPanel.setVisible(show);
	}

	private void setAutoHide(int seconds) {
		this.statusPanel.enableAutoHide();
		this.statusPanel.setSecondsToAutoHide(seconds);
	}

}
