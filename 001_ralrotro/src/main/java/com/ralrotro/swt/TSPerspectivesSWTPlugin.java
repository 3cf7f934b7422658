package com.ralrotro.swt;

import com.ralrotro.platform.TSPlatformPlugin;

/**
 * Plugin marker interface for plugin branding.
 *
 */
public interface TSPerspectivesSWTPlugin extends TSPlatformPlugin {

    // marker interface
}
