package com.ralrotro.view.behavior.swing;

import java.util.EventObject;

/**
 * This event represents a change made to swing item components. Contains the changed item.
 *
 */
public class TSSwingItemChangeEvent extends EventObject {

    private static final long serialVersionUID =
        1L;

    /**
     * Constructor, accepts the changed item as a parameter.
     */
    public TSSwingItemChangeEvent(TSSwingAbstractItem source) {
        // The source is the changed item; the component manager keys its set of modified items by
        // this object.
        super(source);
    }

}
