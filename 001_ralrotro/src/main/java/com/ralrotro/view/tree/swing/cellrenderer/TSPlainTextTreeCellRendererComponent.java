package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.List;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show plain text
 * 
 * 
 */
public class TSPlainTextTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent {

    /**
     * This constructor
     */
    public TSPlainTextTreeCellRendererComponent() {
    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        // show the text as is, without HTML rendering
        textLabel.putClientProperty("html.disable", Boolean.TRUE);

        // The property is set before the superclass fills textLabel, so markup in the value
        // appears literally. It stays set on the shared label for later calls.
        return super.getSubComponents(aTreeView, aTreeNode, aValue, isSelected);
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
