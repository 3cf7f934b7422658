package com.ralrotro.integrator.thread;

/**
 * Listens to the progress of an integrator update thread. The callbacks may come from the
 * update thread, so implementations that touch Swing components must hand over to the event
 * dispatch thread.
 */
public interface TSIntegratorUpdateThreadListener {

	/**
	 * Called when the update starts.
	 */
	void onUpdateStarted();

	/**
	 * Called when the update has been running for a while, e.g. to show a progress dialog.
	 */
	void onUpdateTakesLongTime();

	/**
	 * Called when the update has finished successfully.
	 */
	void onUpdateFinished();

	/**
	 * Called when the user has asked to cancel the update, before it actually stops.
	 */
	void onUpdateCancelInitiated();

	/**
	 * Called when the update has reached a point where it can no longer be cancelled.
	 */
	void onUpdateBecameUncancelable();

	/**
	 * Called when the integrated data is applied to the views, the last step of the update.
	 */
	void onUpdateViewUpdateStarted();

	/**
	 * Called when the update has been cancelled.
	 */
	void onUpdateCanceled();

	/**
	 * Called when the update has failed.
	 *
	 * @param e the exception that made the update fail.
	 */
	void onUpdateFailed(Exception e);
}
