package com.ralrotro.view.inspector.swt;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.inspector.TSModelInspectorViewDefinition;

import org.springframework.core.annotation.Order;

/** Wrapper for {@link TSSWTBridgedInspectorView} that allows an instance of it to be managed by Spring. 
 */
@Order(600)
public class TSSWTBridgedInspectorViewPlugin extends
		TSAbstractModelViewPlugin<TSSWTBridgedInspectorView, TSModelInspectorViewDefinition> 
{
	/**
	 * Create plugin and inject model view plugin descriptor.
	 * 
	 * @param pluginDescriptor the model view plugin descriptor
	 */
	public TSSWTBridgedInspectorViewPlugin(
			final TSModelViewPluginDescriptor pluginDescriptor) 
	{
		// Passes the view class and the definition class this plugin handles to the base plugin.
		super( pluginDescriptor, TSSWTBridgedInspectorView.class, TSModelInspectorViewDefinition.class );
	}

}
