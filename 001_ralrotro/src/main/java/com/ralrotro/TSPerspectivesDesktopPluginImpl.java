/*
 * Concrete desktop plugin that hands its descriptor to the abstract platform plugin and adds no
 * behaviour of its own.
 */
package com.ralrotro;

import com.ralrotro.platform.TSAbstractPlatformPlugin;
import com.ralrotro.platform.TSPluginDescriptor;

public class TSPerspectivesDesktopPluginImpl extends TSAbstractPlatformPlugin implements TSPerspectivesDesktopPlugin {

	public TSPerspectivesDesktopPluginImpl(TSPluginDescriptor pluginDescriptor) {
		super(pluginDescriptor);
	}

}
