package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.util.datastructures.TSArrayList;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show a checkbox
 * 
 * 
 */
public class TSBooleanTreeCellRendererComponent extends TSTreeCellRendererComponent {

    /**
     * Checkbox component.
     */
    public JCheckBox checkBox;

    /**
     * The label component.
     */
    private JLabel labelLabel;

    /**
     * Holds an icon if one is defined.
     */
    private JLabel treeNodeIconLabel = null;

    /**
     * This constructor
     */
    public TSBooleanTreeCellRendererComponent() {
        // initialize the sub components.
        checkBox = createCheckboxSubComponent();
        labelLabel = createTextLabelSubComponent();
    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        checkBox.setSelected(getBoolean(aValue));
        labelLabel.setText(aTreeNode.getLabelText());

        List<Component> subComponents = new TSArrayList<Component>(2);

        // The icon label is reused between calls and is first in the list only when it is present.
        treeNodeIconLabel = getIconLabel(aTreeNode, treeNodeIconLabel);

        if (treeNodeIconLabel != null) {

            subComponents.add(treeNodeIconLabel);
        }

        // In right-to-left mode the label comes before the checkbox in the list.
        if (aTreeNode.isRightToLeft()) {

            subComponents.add(labelLabel);
            subComponents.add(checkBox);
        } else {

            subComponents.add(checkBox);
            subComponents.add(labelLabel);
        }

        // The checkbox keeps its non-selection colors. Only the label follows the selection state.
        configureNonSelectionBgFgColors(checkBox, aTreeNode);
        configureBgFgColors(labelLabel, aTreeView, aTreeNode, isSelected);

        return subComponents;
    }

    /**
     * Get the Boolean representation of the value.
     * 
     * @param aValue
     *        object value to convert.
     * @return Boolean representation of aValue.
     */
    private Boolean getBoolean(Object aValue) {

        // Only Boolean.TRUE or the exact string "true" gives true. Null, "TRUE" and any other
        // value give false.
        if (Boolean.TRUE.equals(aValue) || Boolean.TRUE.toString().equals(aValue)) {

            return Boolean.TRUE;
        }

        return Boolean.FALSE;
    }

    @Override
    public void revalidate() {

        // Validates this renderer immediately rather than deferring.
        validate();
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
