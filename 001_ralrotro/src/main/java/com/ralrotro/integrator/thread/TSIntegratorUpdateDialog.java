/*
 * Modal progress dialog shown while an integrator update runs, with an indeterminate bar and a
 * Cancel button that asks the integrator to cancel. Closing happens in two ways: a plain dispose,
 * as from the window close box, only cancels the integrator while the cancel flag is set, whereas
 * closeDialog clears that flag on the event queue and then really disposes. The cancel path and
 * setUncancelable both turn off the button once cancelling is under way or no longer allowed. The
 * dialog shows only when its owner frame is visible, and records when it was shown so that a quick
 * close can be delayed to avoid flicker.
 */
package com.ralrotro.integrator.thread;

import com.ralrotro.integrator.TSIntegrator;
import com.ralrotro.util.TSPResourceBundleWrapper;
import com.ralrotro.util.logging.TSLogger;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class TSIntegratorUpdateDialog extends JDialog implements WindowFocusListener {
	public TSIntegratorUpdateDialog(
			final TSIntegrator integrators,
			final Frame frame) {
		// Modal to the owner frame; the modality is narrowed to DOCUMENT_MODAL further down.
		super(frame, true);
		
		this.integrators = integrators;
		this.frame = frame;
		
		// DISPOSE_ON_CLOSE routes the close box into the overridden dispose, which cancels instead
		// of closing while doCancelOnDispose is true.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(
				TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Loading..."));
		addWindowFocusListener(this);
		
		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(280, 20));
		progressBar.setIndeterminate(true);
		
		JPanel mainPanel = new JPanel(new GridLayout(2, 1));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		
		buttonPanel = new JPanel(new FlowLayout());
		cancelButton = new JButton(
				TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Cancel"));
		// Add the listener action
		cancelButton.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onCancel();
					}
				});
		buttonPanel.add(cancelButton);
		cancelButton.requestFocus();
		
		mainPanel.add(progressBar);
		mainPanel.add(buttonPanel);
		
		add(mainPanel);
		
		// Blocks only windows in the owner's document, not every window of the application.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		
		pack();
	}

	public void windowGainedFocus(WindowEvent windowEvent) {
		// Moves keyboard focus to Cancel each time the dialog gains focus, so key presses act on
		// that button.
		cancelButton.grabFocus();
	}
	public void windowLostFocus(WindowEvent windowEvent) {}
	
	/**
	 * After asking the integrator to cancel, it shows the cancelling title and marks the dialog
	 * uncancelable, so a later dispose does not cancel again.
	 */
	public void onCancel() {
		integrators.cancelIntegrator();
		setTitle(
				TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Canceling..."));
		cancelButton.setEnabled(false);
		setUncancelable();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Showing is skipped when there is no owner frame or it is hidden, so visibleStartTime
			// stays 0 and closeDialog will not delay.
			if (frame != null && frame.isVisible()) {
				setLocationRelativeTo(getOwner());
				visibleStartTime = System.currentTimeMillis();
				super.setVisible(visible);
			}
		} else {
			super.setVisible(visible);
		}
	}
	
	/**
	 * Cancels the integrator unless the dialog is being closed by {@link #closeDialog()},
	 * in which case the dialog is really disposed.
	 */
	@Override
	public void dispose() {
		// While true, dispose is treated as a user close: the window stays open and the integrator
		// is cancelled only once.
		if (doCancelOnDispose) {
			// If dispose is called, assume it's because of the user
			if (isCancelable) {
				onCancel();
			}
		} else {
			super.dispose();
		}
		// The progress bar is detached only when the window really goes away, not on the cancel-only path.
		if (!doCancelOnDispose && progressBar != null && progressBar.getParent() != null) {
			progressBar.getParent().remove(progressBar);
		}
	}
	
	public void closeDialog() {
		Runnable r = new Runnable() {
			
			public void run() {
				long closeTime = System.currentTimeMillis();
				// Display time is 0 if the dialog was never shown. For example, a dialog shown at
				// 1000 ms and closed at 1400 ms was displayed for 400 ms, which is under 1000, so
				// the runnable sleeps 500 ms on the event thread.
				long totalDisplayTime = TSIntegratorUpdateDialog.this.visibleStartTime > 0 ? closeTime - TSIntegratorUpdateDialog.this.visibleStartTime : 0;
				if ( totalDisplayTime < 1000 && TSIntegratorUpdateDialog.this.visibleStartTime > 0 )  {
					try {
						//if the dialog has been open for less then a second, keep it open for
						//half a second longer to prevent flickering
						Thread.sleep(500);

					} catch (InterruptedException e) {
						TSLogger.logException(getClass(), e);

					} 
				}
				// Clearing the flag first makes the following dispose take the real super.dispose
				// path and detach the progress bar.
				TSIntegratorUpdateDialog.this.doCancelOnDispose = false;
				TSIntegratorUpdateDialog.this.dispose();
			}
			
		};
		// Queued on the event thread so the flag change and dispose happen there even when called
		// from another thread.
		EventQueue.invokeLater(r);
	}
	
	public void setUncancelable() {
		// Cleared before the button check so that a later dispose no longer cancels, even if the
		// button is already disabled.
		isCancelable = false;
		if (cancelButton.isEnabled()) {
			// The button is disabled on the event thread because this may be called from outside
			// it.
			EventQueue.invokeLater(
					new Runnable() {
						public void run() {
							cancelButton.setEnabled(false);
						}
					});
		}
	}

	
	/**
	 * Adds a Quit button that cancels the integrator and disposes this dialog, and also the owner
	 * when closeOwner is true.
	 */
	public void addQuitButton(final boolean closeOwner) {
		JButton quitButton = new JButton(TSPResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Quit"));
		quitButton.addActionListener(
				new ActionListener() {

					public void actionPerformed(ActionEvent e) {
						integrators.cancelIntegrator();
						if (closeOwner) {
							getOwner().dispose();
						}
						// Goes through the overridden dispose, so with doCancelOnDispose still
						// true the window is not closed here but switched to the cancelling state.
						dispose();
					}
			
				});
		buttonPanel.add(quitButton);
	}
	
	/**
	 * True until closeDialog runs; it decides whether dispose cancels or really closes.
	 */
	private boolean doCancelOnDispose = true;
	private boolean isCancelable = true;
	
	private Frame frame;
	/**
	 * Milliseconds when the dialog was last shown; 0 means it was never shown.
	 */
	private long visibleStartTime;
	private JPanel buttonPanel;
	private JProgressBar progressBar;
	private JButton cancelButton;
	private TSIntegrator integrators;
	
	private static final long serialVersionUID = 1L;
}
