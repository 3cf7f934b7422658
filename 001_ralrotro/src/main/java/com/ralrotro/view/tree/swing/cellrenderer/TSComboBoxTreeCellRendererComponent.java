/*
 * Renders a tree cell as the inherited icon and label followed by a combo box that shows the
 * node's current value among the choices the tree model gives for that node. The one combo box is
 * refilled on each call, so every row drawn by this renderer shares it.
 */
package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show a combobox
 * 
 * 
 */
public class TSComboBoxTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent {

    /**
     * Combo box component.
     */
    private JComboBox<Object> comboBox;

    /**
     * This constructor
     */
    public TSComboBoxTreeCellRendererComponent() {

        // initialize the sub components.
        comboBox = createComboBoxSubComponent();

        super.showText = false;
    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        List<Component> subComponents = super.getSubComponents(aTreeView, aTreeNode, aValue, isSelected);

        // Clear the previous row's items first, otherwise choices would pile up across rows.
        comboBox.removeAllItems();

        List<Object> choices = aTreeView.getTreeModel().getComboBoxChoices(aTreeNode);

        for (Object object : choices) {

            comboBox.addItem(object);
        }

        // Selection uses the node's own value, not aValue.
        comboBox.setSelectedItem(aTreeNode.getValue());

        subComponents.add(comboBox);

        return subComponents;
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
