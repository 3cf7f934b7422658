package com.ralrotro.view.behavior.swing;

import com.ralrotro.view.behavior.TSViewBehaviorObjectOwner;

/**
 * An object which is a container for swing items
 */
public interface TSSwingItemOwner extends TSViewBehaviorObjectOwner
{

    /**
     * Returns the container holding the items this owner shows.
     */
    public TSSwingItemContainer getItemContainer();

}
