package com.ralrotro.view.table.swing;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.table.TSModelTableViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * Spring plugin for the Swing table view.
 *
 */
@Order(500)
public class TSSwingTableViewPlugin extends TSAbstractModelViewPlugin<TSSwingTableView, TSModelTableViewDefinition>
{
/**
 * Default constructor. Initialises base class.
 * @param pluginDescriptor the descriptor of this plugin
 */
public TSSwingTableViewPlugin(TSModelViewPluginDescriptor pluginDescriptor)
{
    // Binds TSSwingTableView to table view definitions. With @Order(500), Spring ranks this plugin
    // after plugins with lower order values.
    super(pluginDescriptor, TSSwingTableView.class, TSModelTableViewDefinition.class);
}
}
