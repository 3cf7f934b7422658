package com.ralrotro.view.rest.swing;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.rest.TSModelRestViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * Model view plug-in for a Swing Rest view.
 * <p>
 * The plug-in maps the Swing Rest view to its definition.
 *
 */
@Order(700)
public class TSSwingRestViewPlugin extends TSAbstractModelViewPlugin<TSSwingRestView, TSModelRestViewDefinition> {

  public TSSwingRestViewPlugin(TSModelViewPluginDescriptor pluginDescriptor) {
		// This registers TSSwingRestView as the view class for TSModelRestViewDefinition
		// definitions.
		super(pluginDescriptor, TSSwingRestView.class, TSModelRestViewDefinition.class);
  }

}
