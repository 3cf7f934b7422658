package com.ralrotro.view.tree.swing;

import com.ralrotro.view.TSAbstractModelViewPlugin;
import com.ralrotro.view.TSModelViewPluginDescriptor;
import com.ralrotro.view.tree.TSModelTreeViewDefinition;

import org.springframework.core.annotation.Order;

/**
 * The Tree View plugin for the Java Swing UI of the desktop application.
 *
 */
@Order(400)
public class TSSwingTreeViewPlugin extends TSAbstractModelViewPlugin<TSSwingTreeView, TSModelTreeViewDefinition>
{

    /**
     * Constructor for the plug-in to make the view an Java Swing Tree
     * View Type.
     *
     *@param aPluginDescriptor The descriptor that supplied by the view plugin descriptor. This descriptor contains the
     * require meta data that client code may use to learn about this plugin.
     */
    public TSSwingTreeViewPlugin(TSModelViewPluginDescriptor aPluginDescriptor)
    {
        // Pairs the Swing tree view class with tree view definitions so the base plugin can create
        // this view for them.
        super(aPluginDescriptor, TSSwingTreeView.class, TSModelTreeViewDefinition.class);
    }

}
