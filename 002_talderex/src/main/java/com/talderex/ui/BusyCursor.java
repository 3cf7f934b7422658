package com.talderex.ui;

import java.awt.Cursor;
import java.awt.Window;

/**
 * {@link AutoCloseable} class to support the "try with resources" idiom to
 * set/reset the busy cursor on a given window.
 * <p>
 * Under the hood it uses the {@link Cursor#WAIT_CURSOR} as the busy cursor.
 */
public final class BusyCursor implements AutoCloseable {

	private final Window window;

	private BusyCursor(Window window) {
		this.window = window;
		// The wait cursor is shown as soon as create returns and stays until close runs.
		setCursor(Cursor.WAIT_CURSOR);
	}

	/**
	 * Creates and returns the instance of {@link BusyCursor} to be used.
	 */
	public static BusyCursor create(Window window) {
		return new BusyCursor(window);
	}

	/**
	 * Overrides {@link AutoCloseable#close()} to reset the cursor to the default one.
	 */
	@Override
	public void close() {
		// This sets the default cursor, not whatever cursor the window had before construction.
		setCursor(Cursor.DEFAULT_CURSOR);
	}

	/*
	 * Use the owned Window to change the cursor.
	 */
	private void setCursor(int cursorType) {
		window.setCursor(Cursor.getPredefinedCursor(cursorType));
	}

}
