package com.ralrotro.view.drawing.tool.swing.predefinedtool;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSLabelContainer;
import com.ralrotro.graphicaldrawing.TSELabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.TSMouseWheelBehaviorType;
import com.ralrotro.interactive.swing.viewing.tool.TSELinkNavigationTool;
import com.ralrotro.interactive.viewing.tool.TSViewingToolPreferenceTailor;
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
import javax.swing.Timer;

/**
 * Instances of this class represent a Tom Sawyer tool for clicking the mouse on
 * to navigate between an object's rendered connection links.
 * 
 * @see com.ralrotro.interactive.swing.viewing.tool.TSELinkNavigationTool
 */
public class TSLinkNavigationTool extends TSELinkNavigationTool implements TSModelDrawingViewTool {

	/**
	 * Induces a constructor.
	 */
	public TSLinkNavigationTool() {
	}

	/**
	 * Verbosely constructs an instance of TSLinkNavigationTool
	 * 
	 * @param view
	 *            the tool's view
	 */
	public TSLinkNavigationTool(TSSwingDrawingView view) {
		init(view);
	}

	/**
	 * Initializes the link navigation tool instance.
	 * 
	 * @param view
	 *            the tool's view
	 */
	public void init(TSSwingDrawingView view) {
		setView(view);

		// The handler keeps this tool as its host. It binds Escape only in startMouseInput, not
		// here.
		keyInputHandler = new TSKeyInputHandler(this);

		// The wheel behavior is read from the view definition, so a copy made by getCopy follows
		// the new view's setting. The preference value is parsed through its string form.
		TSMouseWheelBehaviorType mouseWheelBehavior = TSMouseWheelBehaviorType.fromString(view.getViewDefinition().getPreference("interactive:mouseWheelBehavior").toString());
		configureMouseWheelBehavior(mouseWheelBehavior);
	}

	/** Returns whether this tool prevents automatic layout. */
	public boolean isPreventAutoLayout() {
		return false;
	}

	/** Returns a copy of this tool for the given view. */
	public com.ralrotro.view.drawing.tool.TSModelDrawingViewTool getCopy(TSModelDrawingView ownerView) {
		// The cast throws ClassCastException for any view that is not a TSSwingDrawingView.
		return new TSLinkNavigationTool((TSSwingDrawingView) ownerView);
	}

	/** {@inheritDoc} */
	@Override
	public void onMousePressed(MouseEvent event) {
		// Synchronize on the model.
		synchronized (getView().getModel()) {
			// Holding the model's monitor keeps mouse handling from interleaving with other code
			// that locks the same model object.
			super.onMousePressed(event);
		}
	}

	/** Creates a new select tool for the given view. */
	protected TSGenericTool createNewInstance(TSSwingDrawingView ownerView) {
		// This returns a select tool, not another link navigation tool.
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
			// The tailor is rebuilt on every move, so a change to the hover preference applies on
			// the next mouse move.
			TSViewingToolPreferenceTailor viewingToolTailor = new TSViewingToolPreferenceTailor(getInteractiveCanvas().getPreferenceData());
			if (viewingToolTailor.isHoverEffects()) {
				// When hover effects are off, the hovered element is left as it was.
				setHoveredElement(convertAwtMouseEvent(event));
			}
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
	 * Overrides the <code>getTooltipText</code> method to return the specific
	 * tooltip text that corresponds to the specified mouse position.
	 * 
	 * @param event
	 *            an <code>AWTMouseEvent</code> instance
	 * @return the tooltip text here, as a <code>String</code>
	 */
	public String getTooltipText(java.awt.event.MouseEvent event) {
		return getTooltipText(convertAwtMouseEvent(event));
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
	 * Set the hover effects on this element.
	 * 
	 * @param element
	 *            the element whose hover mode is being set
	 * @param setting
	 *            the hover mode
	 */
	protected void hoverOwnerAndLabels(TSEObject element, boolean setting) {
		// If the element is a label, hover its owner.
		if (element instanceof TSLabel && (element.getOwner() instanceof TSEObject)) {
			((TSEObject) element.getOwner()).setHovered(setting);
		}

		// This is not an else branch. An object that is both a label and a label container has its
		// owner and its labels changed.
		if (element instanceof TSLabelContainer) {
			for (TSLabel label : ((TSLabelContainer) element).getLabels()) {
				if (label instanceof TSELabel) {
					((TSELabel) label).setHovered(setting);
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void startMouseInput() {
		super.startMouseInput();
		keyInputHandler.start();
	}

	/** {@inheritDoc} */
	@Override
	public void stopMouseInput() {
		super.stopMouseInput();
		keyInputHandler.stop();
	}

	/**
	 * Sets the element under the mouse, unhovering the previous one and
	 * hovering the new one after the initial delay.
	 */
	protected void setHoveredElement(TSEObject element) {
		// Moves within the same element do nothing, so the delay timer is not restarted on every
		// pixel.
		if (this.hoveredElement != element || element == null) {
			// This drops a pending hover for an element the mouse has already left.
			cancelHoverTimer();

			if (this.hoveredElement != null) {
				this.hoveredElement.setHovered(false);
				hoverOwnerAndLabels(this.hoveredElement, false);
				// The field is updated only when something was hovered before. After this, it
				// names the new element (or null) even though that element is not yet drawn as
				// hovered.
				this.hoveredElement = element;
				getInteractiveCanvas().updateInvalidRegion(true);
			}

			if (element != null) {
				// A null element ends here, so moving onto empty space only clears the old hover.
				delayInitialHovering(element, true);
			}
		}
	}

	/**
	 * Cancels the timer that hovers the hit element later.
	 */
	protected void cancelHoverTimer() {
		// The field is set to null after stopping, so the next delayed hover builds a fresh timer.
		if (this.hoverTimer != null) {
			this.hoverTimer.stop();
			this.hoverTimer = null;
		}
	}

	/**
	 * Starts the timer that hovers the hit element later.
	 * 
	 * @param element
	 *            the element being hovered
	 * @param setting
	 *            <code>true</code> if hovering; <code>false</code> otherwise.
	 */
	protected void delayInitialHovering(final TSEObject element, final boolean setting) {
		int delay = (Integer) getInteractiveCanvas().getPreferenceData().getValue(null, "interactive:hoverInitialDelay");
		// A delay of zero or less hovers the element at once, without a timer.
		if (delay > 0) {
			// One listener is shared by all delayed hovers. setup overwrites its target, so only
			// the most recent element is ever hovered.
			hoverListener.setup(element, setting);
			if (hoverTimer == null) {
				hoverTimer = new Timer(delay, hoverListener);
			} else {
				hoverTimer.stop();
			}
			// The Timer constructor sets both delays, but a reused timer must be given the current
			// preference value.
			hoverTimer.setInitialDelay(delay);
			// The timer fires once. Hovering is not repeated.
			hoverTimer.setRepeats(false);
			hoverTimer.start();
		} else {
			element.setHovered(setting);
			hoverOwnerAndLabels(element, setting);
			this.hoveredElement = element;
			getInteractiveCanvas().updateInvalidRegion(true);
		}
	}

	/**
	 * This is an inner class so it can update the tool's hoveredElement and canvas. A Swing Timer
	 * calls it on the event dispatch thread.
	 */
	public class HoverTimerListener implements ActionListener {
		private TSEObject element;
		private boolean setting;

		public void setup(TSEObject element, boolean setting) {
			this.element = element;
			this.setting = setting;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			element.setHovered(setting);
			hoverOwnerAndLabels(element, setting);
			hoveredElement = element;
			getInteractiveCanvas().updateInvalidRegion(true);
		}
	}

	/**
	 * Implements an <code>ActionListener</code> to receive keyboard events of
	 * interest.
	 */
	private static class TSKeyInputHandler implements ActionListener {

		// Host for all of the actions and data scrolling information.
		private TSLinkNavigationTool host;

		/**
		 * Verbosely constructs a TSKeyInputHandler.
		 * 
		 * @param host
		 *            the link navigation tool that hosts this.
		 */
		public TSKeyInputHandler(TSLinkNavigationTool host) {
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
			// source is kept after stop, so a later start unregisters from it before it can
			// change.
			if (source != null) {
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
			if (host != null) {
				// Stop an auto scrolling.
				if (host.scrollTimer != null) {
					// Auto scrolling is stopped before the viewport is restored, so the timer
					// cannot scroll again afterwards.
					host.scrollTimer.stop();
				}
				// Restore viewport if it was scrolled.
				if (host.scrollListener != null && host.wayPoints != null) {
					// The viewport is restored only when both a scroll listener and way points
					// exist.
					host.scrollListener.restoreViewport();
				}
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

	/**
	 * One listener per tool is reused by every delayed hover.
	 */
	private HoverTimerListener hoverListener = new HoverTimerListener();
	private Timer hoverTimer;
	private TSEObject hoveredElement;
	private static final long serialVersionUID = -6107106655008928911L;
}
