// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.platform;

/** Base of the platform plugins: keeps the plugin's descriptor. */
public class TSAbstractPlatformPlugin implements TSPlatformPlugin {

    protected final TSPluginDescriptor pluginDescriptor;

    public TSAbstractPlatformPlugin(TSPluginDescriptor pluginDescriptor) {
        this.pluginDescriptor = pluginDescriptor;
    }
}
