// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.events.shared;

import java.awt.event.MouseEvent;

/** A copy of an AWT mouse event, as handed to the tools. */
public class TSMouseEvent extends MouseEvent {

    private static final long serialVersionUID = 1L;

    public TSMouseEvent(MouseEvent event) {
        super(event.getComponent(), event.getID(), event.getWhen(), event.getModifiersEx(), event.getX(), event.getY(),
            event.getXOnScreen(), event.getYOnScreen(), event.getClickCount(), event.isPopupTrigger(), event.getButton());
    }
}
