package com.talderex.ui;

/**
 * Declares the methods to be implemented by any UI component wishing to be able to report state changes
 *
 */
public interface TCNValidatable {

	/**
	 * Adds the given runnable as validation listener.
	 */
	void addValidatorListener(Runnable listener);

	/**
	 * Returns true if all of the criteria are met. Otherwise, returns false.
	 *
	 * @return true if the constraints are fulfilled
	 */
	boolean isOK();

}
