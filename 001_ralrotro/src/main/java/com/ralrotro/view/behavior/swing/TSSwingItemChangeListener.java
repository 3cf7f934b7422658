package com.ralrotro.view.behavior.swing;

import java.util.EventListener;

/**
 * Change listener interface for listening to item modifications.
 *
 */
public interface TSSwingItemChangeListener extends EventListener {

    /**
     * This is called if the item passed in the event changes, e.g. the item is modified,
     * removed, etc. in some way. The event contains the modified change.
     */
    public void itemModified(TSSwingItemChangeEvent e);
}
