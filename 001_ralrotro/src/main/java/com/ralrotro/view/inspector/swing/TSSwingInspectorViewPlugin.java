package com.ralrotro.view.inspector.swing;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.inspector.TSModelInspectorViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * The default implementation of {@link TSModelViewPlugin} for the Inspector View.
 * 
 */
@Order(600)
public class TSSwingInspectorViewPlugin
		extends TSAbstractModelViewPlugin<TSSwingInspectorView, TSModelInspectorViewDefinition> {

	/**
	 * Creates a new plugin for the Inspector view.
	 * 
	 * @param pluginDescriptor
	 *            The plugin descriptor for this plugin.
	 */
	public TSSwingInspectorViewPlugin(TSModelViewPluginDescriptor pluginDescriptor) {
		// Binds TSSwingInspectorView as the view class for TSModelInspectorViewDefinition, so this
		// plugin creates inspector views for those definitions.
		super(pluginDescriptor, TSSwingInspectorView.class, TSModelInspectorViewDefinition.class);
	}

}
