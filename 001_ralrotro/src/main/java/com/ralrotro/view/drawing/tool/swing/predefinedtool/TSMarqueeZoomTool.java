package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.interactive.TSMouseWheelBehaviorType;
import com.ralrotro.interactive.swing.viewing.tool.TSEZoomTool;
import com.ralrotro.view.drawing.TSModelDrawingView;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;
import com.ralrotro.view.drawing.tool.TSModelDrawingViewTool;
import com.ralrotro.view.drawing.tool.swing.TSGenericTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Instances of this class represent a Tom Sawyer tool for zooming with the
 * mouse pressed to create a marquee to indicate the desired zoom area.
 * 
 * @see com.ralrotro.interactive.swing.viewing.tool.TSEZoomTool
 */
public class TSMarqueeZoomTool extends TSEZoomTool implements TSModelDrawingViewTool {

	/**
	 * Induces a constructor.
	 */
	public TSMarqueeZoomTool() {
	}

	/**
	 * Verbosely constructs an instance of TSMarqueeZoomTool.
	 * 
	 * @param view
	 *            the tool's view
	 */
	public TSMarqueeZoomTool(TSSwingDrawingView view) {
		init(view);
	}

	/**
	 * Initializes the marquee zoom tool instance.
	 * 
	 * @param view
	 *            the tool's view
	 */
	public void init(TSSwingDrawingView view) {
		setView(view);

		// The handler keeps this tool as its host. Escape is bound only while mouse input is
		// active.
		keyInputHandler = new TSKeyInputHandler(this);

		// The wheel behavior is read from the view definition, so a copy made by getCopy follows
		// the new view's setting.
		TSMouseWheelBehaviorType mouseWheelBehavior = TSMouseWheelBehaviorType.fromString(view.getViewDefinition().getPreference("interactive:mouseWheelBehavior").toString());
		configureMouseWheelBehavior(mouseWheelBehavior);
	}

	/** Returns a copy of this tool for the given view. */
	public com.ralrotro.view.drawing.tool.TSModelDrawingViewTool getCopy(TSModelDrawingView ownerView) {
		// The cast throws ClassCastException for any view that is not a TSSwingDrawingView.
		return new TSMarqueeZoomTool((TSSwingDrawingView) ownerView);
	}

	/** Returns whether this tool prevents automatic layout. */
	public boolean isPreventAutoLayout() {
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void onMousePressed(MouseEvent event) {
		// Synchronize on the model.
		synchronized (getView().getModel()) {
			// Holding the model's monitor keeps the marquee handling from interleaving with other
			// code that locks the same model object.
			super.onMousePressed(event);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void startMouseInput() {
		super.startMouseInput();
		// Escape is registered only while the tool receives mouse input. stopMouseInput removes it
		// again.
		keyInputHandler.start();
	}

	/** {@inheritDoc} */
	@Override
	public void stopMouseInput() {
		super.stopMouseInput();
		keyInputHandler.stop();
	}

	/** Creates a new select tool for the given view. */
	protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
		// This returns a select tool, not another marquee zoom tool.
		return new TSSelectTool(ownerView);
	}

	/** {@inheritDoc} */
	@Override
	public void onMouseDragged(MouseEvent event) {
		// Synchronize on the model.
		synchronized (getView().getModel()) {
			super.onMouseDragged(event);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onMouseMoved(MouseEvent event) {
		// Synchronize on the model.
		synchronized (getView().getModel()) {
			super.onMouseMoved(event);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onMouseReleased(MouseEvent event) {
		// Synchronize on the model.
		synchronized (getView().getModel()) {
			super.onMouseReleased(event);
		}
	}

	/** Returns the view of this tool. */
	public TSSwingDrawingView getView() {
		return view;
	}

	/**
	 * Sets the view.
	 * 
	 * @param view
	 */
	protected void setView(TSSwingDrawingView view) {
		this.view = view;
	}

	/**
	 * Implements an <code>ActionListener</code> to receive keyboard events of
	 * interest.
	 */
	private static class TSKeyInputHandler implements ActionListener {

		// Host for all of the actions.
		private TSMarqueeZoomTool host;

		/**
		 * Verbosely constructs a TSKeyInputHandler.
		 * 
		 * @param host
		 *            the marquee zoom tool that hosts this.
		 */
		public TSKeyInputHandler(TSMarqueeZoomTool host) {
			this.host = host;
		}

		/**
		 * Starts the key event handler running, listens to specific key events.
		 */
		public void start() {
			// The binding is removed from the previous source first, so Escape is never registered
			// twice or left on an old canvas.
			stop();
			source = null;

			// Use the most adventageous key input source available.
			if (host != null && host.getInteractiveCanvas() != null) {
				// The inner canvas must be a JComponent, or this cast throws ClassCastException.
				source = (JComponent) host.getInteractiveCanvas().getInnerCanvas();
			}

			// With no canvas, source stays null and no binding is placed.
			if (source != null) {
				// Register this keystroke.
				source.registerKeyboardAction(this, "ESCAPE", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
			}
		}

		/**
		 * Stops the key event handler running, releases the source used for
		 * listening.
		 */
		public void stop() {
			if (source != null) {
				// source is kept after stop, so a later start unregisters from it before it can
				// change.
				source.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			}
		}

		// -----------------------------------------------------------
		// Key Event Handler
		// -----------------------------------------------------------

		public void keyReleased(KeyEvent e) {
		}

		// -----------------------------------------------------------
		// Actions
		// -----------------------------------------------------------

		/**
		 * The listener that will cancel the operation and perform the standard
		 * escape functionality.
		 */
		public void actionPerformed(ActionEvent e) {
			// Unlike link navigation, Escape here only cancels the current action. There is no
			// scrolling to stop or viewport to restore.
			if (host != null) {
				// Cancel the action.
				host.cancelAction();
			}
		}

		// -----------------------------------------------------------
		// Variables
		// -----------------------------------------------------------

		// Keyboard listening source.
		private JComponent source;

	}

	// -----------------------------------------------------------
	// Variables
	// -----------------------------------------------------------

	// Source for key input.
	private TSKeyInputHandler keyInputHandler;
	// Holds the reference to the view.
	private TSSwingDrawingView view;

	private static final long serialVersionUID = 1125807436013168220L;
}
