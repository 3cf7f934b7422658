/*
 * Turns update events into dialog actions: a long-running update shows the dialog, while the start
 * of the view update, cancellation or failure closes it, and loss of cancelability disables
 * Cancel. The dialog is supplied by setIntegratorCancelDialog; after a close the field is null, so
 * later events do nothing until a new dialog is set.
 */
package com.ralrotro.integrator.thread;

import java.awt.EventQueue;

public class TSIntegratorUpdateThreadSwingVisualizer implements
		TSIntegratorUpdateThreadListener {

	public void onUpdateStarted() {
	}

	public void onUpdateTakesLongTime() {
			openDialog();
	}

	public void onUpdateFinished() {
	}

	public void onUpdateCancelInitiated() {
	}

	public void onUpdateBecameUncancelable() {
		if (dialog != null) {
			dialog.setUncancelable();
		}
	}

	public void onUpdateViewUpdateStarted() {
		closeDialog();
	}

	public void onUpdateCanceled() {
		closeDialog();
	}

	public void onUpdateFailed(Exception e) {
		closeDialog();
	}

	public void setIntegratorCancelDialog(TSIntegratorUpdateDialog dialog) {
		this.dialog = dialog;
	}

	private void openDialog() {
		setDialogVisible();
	}

	private void setDialogVisible() {
		if (dialog != null) {
			synchronized(dialog) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// Re-reads the field on the event thread, because a close may have cleared
						// it after the show was queued.
						TSIntegratorUpdateDialog current = dialog;
						if ( current != null ) {
							current.setVisible(true);
						}
					}
				} );
			}
		}
	}

	private void closeDialog() {
		if (dialog != null) {
			TSIntegratorUpdateDialog tmp = dialog;
			synchronized(dialog) {
				dialog = null;
			}
			tmp.closeDialog();
			tmp = null;
		}

	}

	private TSIntegratorUpdateDialog dialog;
}
