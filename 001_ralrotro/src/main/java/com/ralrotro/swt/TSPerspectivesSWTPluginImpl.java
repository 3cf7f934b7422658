/*
 * Concrete plugin type that joins the branding marker interface to the abstract platform plugin
 * base, adding no behaviour of its own.
 */
package com.ralrotro.swt;

import com.ralrotro.platform.TSAbstractPlatformPlugin;
import com.ralrotro.platform.TSPluginDescriptor;

/**
 * Plugin implementation for plugin branding.
 *
 */
public class TSPerspectivesSWTPluginImpl extends TSAbstractPlatformPlugin implements TSPerspectivesSWTPlugin {

    /**
     * All setup is left to the abstract base, which receives the descriptor unchanged.
     */
    public TSPerspectivesSWTPluginImpl(TSPluginDescriptor descriptor) {
        super(descriptor);
    }

}
