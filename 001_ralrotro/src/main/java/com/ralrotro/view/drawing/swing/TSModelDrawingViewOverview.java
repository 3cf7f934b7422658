package com.ralrotro.view.drawing.swing;

import com.ralrotro.application.swing.overview.TSEOverviewWindow;

import java.awt.Frame;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * This class is responsible for showing a Model Drawing View overview.
 *
 */
public class TSModelDrawingViewOverview extends TSEOverviewWindow {

	/**
	 * If true, the View Overview window is allowed to display.
	 */
	protected boolean displayOverview;
	
	/**
	 * Generated serial version number.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Prepares to display a Swing-based drawing view overview in the specified
	 * parent window.
	 *
	 * @param parentFrame
	 *           The frame that will parent the overview.
	 * @param title
	 *          The title of the overview frame.
	 * @param view
	 *            Model drawing view object.
	 */
	public TSModelDrawingViewOverview(Frame parentFrame,
			String title,
			TSSwingDrawingView view) {
		// The overview is attached to the view's Swing canvas; init then ties the window's
		// visibility to the view's own widget.
		super(parentFrame , title, view.getSwingCanvas());
		init(view);
	}

	/**
	 * Prepares to display a Swing-based drawing view overview in the specified
	 * parent window.
	 *
	 * @param parentDialog
	 *           The dialog that will parent the overview.
	 * @param title
	 *          The title of the overview dialog.
	 * @param view
	 *            Model drawing view object.
	 */
	public TSModelDrawingViewOverview(JDialog parentDialog,
			String title,
			TSSwingDrawingView view) {
		super(parentDialog , title, view.getSwingCanvas());
		init(view);
	}

	/**
	 * Initializes this overview.
	 *
	 * @param view
	 *            Model drawing view object.
	 */
	private void init(TSSwingDrawingView view) {

		// Closing is handled only by the window listener below, so a close always clears
		// displayOverview as well as hiding the window.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		// The overview follows the view's visibility: it hides with the view and reappears only
		// when displayOverview allows it.
		view.asWidget().addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				setVisible(false);
			}

			public void componentShown(ComponentEvent e) {
				setVisible(displayOverview);
			}
		});

		// A "Cleanup" change on the view hides the overview but leaves displayOverview unchanged,
		// so showing the view again can reopen it.
		view.asWidget().addPropertyChangeListener("Cleanup",
				new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				setVisible(false);
			}
		});


		// Once the user closes the window, keep it hidden until the overview
		// is allowed to display again.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The flag is cleared before hiding, so showing the view again does not reopen a
				// window the user closed.
				displayOverview = false;
				setVisible(displayOverview);
			}
		});
	}


	/**
	 * Sets whether the Overview window is allowed to display.
	 * 
	 * @param flag
	 *            If true, the Overview window is allowed to be displayed when the
	 *            view is shown; if false, it is not shown with the view.
	 */
	public void setDisplayOverview(boolean flag) {
		// This does not show or hide the window now; it takes effect the next time the view is
		// shown.
		displayOverview = flag;
	}

}
