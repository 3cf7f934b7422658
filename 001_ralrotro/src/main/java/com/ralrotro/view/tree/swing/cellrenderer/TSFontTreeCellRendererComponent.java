package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.List;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show a font
 * 
 * 
 */
public class TSFontTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent {

    /**
     * This constructor
     */
    public TSFontTreeCellRendererComponent() {
    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        // we need to treat string values here.
        List<Component> subComponents = super.getSubComponents(aTreeView, aTreeNode, aValue, isSelected);

        // Replaces the converted text set by the superclass. Fonts show as their toString and
        // strings are shown unchanged.
        if (aValue instanceof TSEFont) {

            textLabel.setText(((TSEFont) aValue).toString());

        } else if (aValue instanceof String) {

            textLabel.setText(aValue.toString());
        }

        return subComponents;
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
