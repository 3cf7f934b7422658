package com.talderex.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 *  A lightweight {@link JDialog} subclass to display a panel at a given location.
 */
public class PopupWindow extends JDialog {

	private static final long serialVersionUID = 6201207260352541703L;

	/**
	 * The popup is neither focusable nor a focusable window, so showing it does not take keyboard
	 * focus away from the window in use.
	 */
	private PopupWindow(Point location, JPanel panel) {
		setUndecorated(true);
		setFocusable(false);
		setFocusableWindowState(false);
		setAlwaysOnTop(true);
		setLocation(location);
		// BorderLayout with the panel in CENTER makes the panel fill the whole dialog.
		setLayout(new BorderLayout());

		getContentPane().add(panel, BorderLayout.CENTER);
	}

	protected PopupWindow(Point location, JPanel panel, int width, int height) {
		this(location, panel);
		// The two-argument form sets no size and calls no pack, so sizing is left to the caller.
		setSize(width, height);
	}

	public static PopupWindow create(Point location, JPanel panel) {
		return new PopupWindow(location, panel);
	}

	public static PopupWindow create(Point location, JPanel panel, int width, int height) {
		return new PopupWindow(location, panel, width, height);
	}

	/**
	 * Final, like the setters below: the constructor calls all of them, and an override would run
	 * before a subclass had finished initializing.
	 */
	@Override
	public final Container getContentPane() {
		return super.getContentPane();
	}

	/**
	 * Overrides {@link JDialog#setFocusable(boolean)} to make it 'final' &mdash;
	 * to be controlled only by {@link #PopupWindow(Point, JPanel)}.
	 */
	@Override
	public final void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
	}

	/**
	 * Overrides {@link JDialog#setFocusableWindowState(boolean)} to make it 'final' &mdash;
	 * to be controlled only by {@link #PopupWindow(Point, JPanel)}.
	 */
	@Override
	public final void setFocusableWindowState(boolean focusableWindowState) {
		super.setFocusableWindowState(focusableWindowState);
	}

	/**
	 * Overrides {@link JDialog#setLayout(java.awt.LayoutManager)} to make it 'final' &mdash; to
	 * be controlled only by {@link #PopupWindow(Point, JPanel)}.
	 */
	@Override
	public final void setLayout(LayoutManager manager) {
		super.setLayout(manager);
	}

	/**
	 * Overrides {@link JDialog#setLocation(Point)} to make it 'final' &mdash;
	 * to be controlled only by {@link #PopupWindow(Point, JPanel)}.
	 */
	@Override
	public final void setLocation(@NotNull Point p) {
		super.setLocation(p);
	}

	/**
	 * Overrides {@link JDialog#setSize(int, int)} to make it 'final' &mdash;
	 * to be controlled only by {@link #PopupWindow(Point, JPanel, int, int)}.
	 */
	@Override
	public final void setSize(int width, int height) {
		super.setSize(width, height);
	}

	/**
	 * Overrides {@link JDialog#setUndecorated(boolean)} to make it 'final' &mdash;
	 * to be controlled only by {@link #PopupWindow(Point, JPanel)}.
	 */
	@Override
	public final void setUndecorated(boolean undecorated) {
		super.setUndecorated(undecorated);
	}

}
