package com.ralrotro.view.table.swt;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.table.TSModelTableViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * Plug-in to manage a SWT bridged TSTableView.
 * 
 */
@Order(500)
public class TSSWTBridgedTableViewPlugin extends TSAbstractModelViewPlugin<TSSWTBridgedTableView, TSModelTableViewDefinition> {

	/**
	 * Constructor.
	 * @param pluginDescriptor Model view plug-in descriptor.
	 */
	public TSSWTBridgedTableViewPlugin(TSModelViewPluginDescriptor pluginDescriptor) {
		// This registers TSSWTBridgedTableView as the view built for TSModelTableViewDefinition.
		// @Order(500) ranks this plug-in among other ordered plug-ins.
		super(pluginDescriptor, TSSWTBridgedTableView.class, TSModelTableViewDefinition.class);
	}

}
