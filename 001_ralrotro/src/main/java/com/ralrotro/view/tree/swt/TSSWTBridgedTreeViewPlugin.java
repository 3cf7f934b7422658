package com.ralrotro.view.tree.swt;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * Spring's order for this plugin; lower values sort first, so plugins with smaller orders come
 * before it.
 */
@Order(400)
public class TSSWTBridgedTreeViewPlugin extends TSAbstractModelViewPlugin<TSSWTBridgedTreeView, TSModelTreeViewDefinition> {

    /**
     * Constructor that takes the plug-in descriptor and sets the view as well as the view definition property.
     */
    public TSSWTBridgedTreeViewPlugin(TSModelViewPluginDescriptor pluginDescriptor) {
        // Binds this plugin to the bridged tree view class and the model tree view definition
        // class.
        super(pluginDescriptor, TSSWTBridgedTreeView.class, TSModelTreeViewDefinition.class);
    }

}
