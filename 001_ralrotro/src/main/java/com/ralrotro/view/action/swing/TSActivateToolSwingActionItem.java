package com.ralrotro.view.action.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.interactive.swing.TSSwingCanvasInterface;
import com.ralrotro.interactive.tool.TSTool;
import com.ralrotro.interactive.tool.TSToolManager;
import com.ralrotro.model.events.TSModelEventManager;
import com.ralrotro.util.TSUIFactory;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.action.TSActivateToolActionItemDefinition;
import com.ralrotro.view.behavior.TSSelectableActionItem;
import com.ralrotro.view.behavior.swing.TSSwingActionItem;
import com.ralrotro.view.drawing.swing.TSSwingDrawingView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * An action item that triggers the <I>TSActivateToolUIAction</I>. This action
 * item is set to a source of a TSSwingActionEvent. Its event id refers to the
 * tool that gets activated. The user can see the active tool by looking at the
 * depressed state of its associated button in the toolbar.
 * <p>
 * <b>Action Item Definition Elements</b>
 * <p>
 *     <p>
 *     The id of a tool
 *     &lt;xs:element name="toolName" type="xs:string" /&gt;
 * <p>
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The image that will be used on an icon
 *     &lt;xs:element name="smallIconImage" type="icon" minOccurs="0" /&gt;
 * <p>
 * <b>Attributes</b>
 * <p>
 *     The id of an event
 *     &lt;xs:attribute name="eventId" type="xs:string" /&gt;
 * <p>
 * <p>
 *     &lt;!-- Optional --&gt;
 *     The id of a listener
 *     &lt;xs:attribute name="listenerId" type="xs:string" /&gt;
 * <p>
 * <p>
 *     &lt;!-- Optional --&gt;
 *     Whether the action is enabled.
 *     &lt;xs:attribute name="enabled" type="bool" /&gt;
 * <p>
 */
public class TSActivateToolSwingActionItem extends TSSwingActionItem implements
		TSSelectableActionItem {

	/**
	 * Holds the inner-canvas cursor from before the action. beforeAction saves it and afterAction
	 * puts it back. It stays null if no drawing view was available.
	 */
	private Cursor storedCursor;

	/**
	 * Constructor: Instantiates an action
	 * 
	 *            the parser that parsed definition for this action.
	 */
	public TSActivateToolSwingActionItem(
			TSActivateToolActionItemDefinition definition) {
		super(definition);
	}

	/**
	 * Returns the associated drawing view
	 */
	private TSSwingDrawingView getDrawingView() {
		return (TSSwingDrawingView) getView();
	}

	@Override
	final public void actionPerformed(
			ActionEvent p_actionEvent) {
		super.actionPerformed(p_actionEvent);

		boolean wasCoalesce, wasPreservingOrder;
		if (getView() != null && getView().getModel() != null) {
			TSModelEventManager eventManager = getView().getModel()
					.getEventManager();
			// Other code that synchronizes on the same model cannot interleave with the
			// action. Events raised meanwhile are coalesced and kept in their original order.
			synchronized (getView().getModel()) {
				// Both settings are read before they are changed, so the finally block can restore
				// them even if performAction throws.
				wasCoalesce = eventManager.isCoalesce();
				wasPreservingOrder = eventManager.isCoalescingPreservesOrder();
				try {
					eventManager.setCoalescingPreservesOrder(true);
					eventManager.setCoalesce(true);
					performAction();
				} finally {
					eventManager.setCoalescingPreservesOrder(wasPreservingOrder);
					eventManager.setCoalesce(wasCoalesce);
				}
			}
		} else {
			// Without a view or model there is no event manager to configure, so the action runs
			// without coalescing or locking.
			performAction();
		}
	}

	/**
	 * The order matters. The wait cursor and disabled input from beforeAction stay in force during
	 * onAction, and listeners are notified only after afterAction has restored them.
	 */
	private void performAction() {
		beforeAction();
		onAction();
		afterAction();
		fireActionEvent(null);
	}

	/**
	 * Called before <code>onAction</code>.
	 */
	protected void beforeAction() {
		TSSwingDrawingView drawingView = getDrawingView();
		if (drawingView != null) {
			TSSwingCanvasInterface swingCanvas = drawingView
					.getSwingCanvas();
			storedCursor = swingCanvas.getCursorOnInnerCanvas();
			swingCanvas
					.setCursorOnInnerCanvas(Cursor
							.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// This blocks user input on the canvas while the tool changes. afterAction turns it
			// back on.
			swingCanvas.setUserActionEnabled(false);
		}
	}

	/**
	 * Called after <code>onAction</code>.
	 */
	protected void afterAction() {
		TSSwingDrawingView drawingView = getDrawingView();
		if (drawingView != null && drawingView.getSwingCanvas() != null) {
			TSBaseCanvasInterface swingCanvas = drawingView.getSwingCanvas();
			if (storedCursor != null) {
				swingCanvas.setCursorOnInnerCanvas(storedCursor);
			}
			if (!drawingView.asWidget().isEnabled()) {
				drawingView.asWidget().setEnabled(true);
				drawingView.asWidget().setVisible(true);
			}
			// Input stays disabled while an operation on the canvas is still in progress.
			swingCanvas.setUserActionEnabled(!swingCanvas
					.isOperationInProgress());
		}
	}

	/**
	 * Activate the tool specified in the action definition on the associated
	 * drawing view.
	 */
	@Override
	public void onAction() {
		TSToolManager toolManager = getDrawingView().getSwingCanvas()
				.getToolManager();
		TSTool newTool;

		TSActivateToolActionItemDefinition definition = (TSActivateToolActionItemDefinition) getDefinition();

		String toolName = definition.getToolName();
		if (toolName != null) {
			toolManager.getTool(toolName);
			// This is null when the definition names no known tool, and in that case the active
			// tool is left unchanged.
			newTool = getTool();
			if (newTool != null) {
				toolManager.setActiveTool(newTool);

				// when tool has changed, we need to update action states listed
				// in the toolstack
				if (view instanceof TSAbstractModelView) {
					((TSAbstractModelView) view).getViewBehavior()
							.updateAllStates();
				}
			}
		}
	}
	
	protected TSTool getTool(){
		TSSwingDrawingView swingDrawingView = getDrawingView();
		TSActivateToolActionItemDefinition definition = (TSActivateToolActionItemDefinition) getDefinition();
		return swingDrawingView.getSwingCanvas().getToolManager()
				.getTool(definition.getToolName());
	}

	/**
	 * Returns whether this action should be marked as selected, i.e. whether
	 * its associated tool is currently the active tool.
	 */
	@Override
	public boolean shouldBeSelected() {
		TSToolManager toolManager = getDrawingView().getSwingCanvas()
				.getToolManager();
		// The item shows as selected only when the active tool equals the tool named in the
		// definition. A null lookup result never matches.
		return toolManager.getActiveTool().equals(getTool());
	}

	/**
	 * Creates the toolbar component for this action item.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	protected JComponent newToolbarComponent() {
		// A toggle button stays pressed, so the toolbar shows which tool is active.
		return TSUIFactory.applyToolbarButtonUI(new JToggleButton());
	}
}
