package com.ralrotro.view.drawing.tool.swing;

import com.ralrotro.interactive.events.shared.TSMouseEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

/**
 * A timer listener that, each time the timer fires, passes the tool's current
 * mouse event back to the tool as a mouse move or a mouse drag.
 *
 */
class TSTimerListener implements ActionListener {

	/**
	 * The tool to which this listener is reporting the results.
	 */
	private TSGenericTool tool;


	/**
	 * Standard constructor.
	 * 
	 * @param tool
   *    Any tool.
	 */
	TSTimerListener(TSGenericTool tool) {
			this.tool = tool;
	}


	/**
	 * Forwards the tool's current mouse event to the tool.
	 */
	public void actionPerformed(ActionEvent e) {
		// Action events from any source other than a Swing Timer are ignored.
		if (e.getSource() instanceof Timer) {
				TSMouseEvent evt = tool.getMouseEvent();

				if (evt != null) {
					// The event itself is locked while it is passed to the tool, so other code
					// that synchronizes on it waits for the handler to return.
					synchronized (evt) {
						// a moved or exited event calls onMouseMoved, a dragged event onMouseDragged
						if ((evt.getID() == MouseEvent.MOUSE_MOVED
							|| evt.getID() == MouseEvent.MOUSE_EXITED)) {
							// Any other event ID, such as a press or release, is ignored.
							tool.onMouseMoved(evt);
						} else if (evt.getID() == MouseEvent.MOUSE_DRAGGED) {
							tool.onMouseDragged(evt);
						}
					}
				}
		}
	}
}
