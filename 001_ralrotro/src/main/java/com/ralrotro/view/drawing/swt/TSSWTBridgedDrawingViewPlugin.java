/*
 * Registers the SWT-bridged drawing view class with the drawing view definition class through the
 * generic model view plugin base.
 */
package com.ralrotro.view.drawing.swt;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.drawing.TSModelDrawingViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * At 500, this ranks after the Swing plugin's 100 wherever Spring ordering is applied.
 */
@Order(500)
public class TSSWTBridgedDrawingViewPlugin extends TSAbstractModelViewPlugin<TSSWTBridgedDrawingView, TSModelDrawingViewDefinition>{
	
	public TSSWTBridgedDrawingViewPlugin(TSModelViewPluginDescriptor pluginDescriptor) {
		super(pluginDescriptor, TSSWTBridgedDrawingView.class, TSModelDrawingViewDefinition.class);
	}
}
