/*
 * Registers the Swing drawing view class with the drawing view definition class it renders,
 * through the generic model view plugin base.
 */
package com.ralrotro.view.drawing.swing;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * Spring ordering ranks lower values first, so 100 puts this ahead of the SWT bridged plugin's
 * 500.
 */
@Order(100)
public class TSSwingDrawingViewPlugin extends TSAbstractModelViewPlugin<TSSwingDrawingView, TSModelDrawingViewDefinition>{
	
	public TSSwingDrawingViewPlugin(TSModelViewPluginDescriptor pluginDescriptor) {
		super(pluginDescriptor, TSSwingDrawingView.class, TSModelDrawingViewDefinition.class);
	}
}
