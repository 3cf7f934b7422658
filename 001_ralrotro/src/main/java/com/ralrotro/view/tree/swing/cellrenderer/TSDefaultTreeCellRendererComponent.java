package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * Default Renderer which can be plugged into a TSSwingTreeView
 * 
 * 
 */
public class TSDefaultTreeCellRendererComponent extends TSTreeCellRendererComponent {

    /**
     * The icon label.
     */
    protected JLabel treeNodeIconLabel;

    /**
     * The label label.
     */
    protected JLabel labelLabel;

    /**
     * The text label.
     */
    protected JLabel textLabel;

    /**
     * showIcon
     */
    protected boolean showIcon = true;

    /**
     * showLabel
     */
    protected boolean showLabel = true;

    /**
     * showText
     */
    protected boolean showText = true;

    /**
     * This constructor
     */
    public TSDefaultTreeCellRendererComponent() {
        // Both labels are created once and reused for every cell this renderer draws.
        labelLabel = createTextLabelSubComponent();
        textLabel = createTextLabelSubComponent();
    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        // A new list is built on each call. Subclasses append their own components to it after
        // this returns.
        List<Component> subComponents = new ArrayList<Component>(2);

        // A fresh separator is created on each call and gets the same colors as the cell.
        JLabel whiteSpaceLabel = createTextLabelSubComponent();
        whiteSpaceLabel.setText(" ");

        configureBgFgColors(whiteSpaceLabel, aTreeView, aTreeNode, isSelected);

        // The icon always comes first in the list, in either direction.
        if (showIcon) {

            treeNodeIconLabel = getIconLabel(aTreeNode, treeNodeIconLabel);
            subComponents.add(treeNodeIconLabel);
        }

        boolean hasLabel;

        // we only show the label if its visible and we have a non empty string
        if (showLabel && !isValueEmpty(aTreeNode.getLabelText())) {

            labelLabel.setText(aTreeNode.getLabelText());

            configureBgFgColors(labelLabel, aTreeView, aTreeNode, isSelected);

            hasLabel = true;
        } else {

            hasLabel = false;
        }

        boolean hasText;

        // we only show the text if its visible and the value isn't null.
        if (showText && aValue != null) {

            textLabel.setText(formatTextValue(aValue));

            configureBgFgColors(textLabel, aTreeView, aTreeNode, isSelected);

            hasText = true;
        }

        else {

            hasText = false;
        }

        // Right-to-left order is icon, text, space, label. Left-to-right order is icon, label,
        // space, text. The space appears only when both label and text are shown.
        if (aTreeNode.isRightToLeft()) {

            if (hasText) {

                subComponents.add(textLabel);
            }

            if (hasLabel) {
                // put a space between the text and the label
                if (hasText) {

                    subComponents.add(whiteSpaceLabel);
                }

                subComponents.add(labelLabel);
            }

        } else {

            if (hasLabel) {

                subComponents.add(labelLabel);
            }

            if (hasText) {
                // put a space between the label and the text
                if (hasLabel) {

                    subComponents.add(whiteSpaceLabel);
                }

                subComponents.add(textLabel);
            }
        }

        return subComponents;
    }

    /**
     * Method formatTextValue. This method return a formatted value
     * 
     * @param aValue
     *        the object
     * @return String
     */
    protected String formatTextValue(Object aValue) {

        String formattedValue;

        try {

            // Falls back to toString when the converter cannot produce a String.
            formattedValue = (String) TSConverterManager.convert(aValue, String.class);
        } catch (TSConverterException e) {

            formattedValue = aValue.toString();
        }

        return formattedValue;
    }

    /**
     * Determine if a given text value is 'empty' or 'null'
     * 
     * @param aText
     *        A given string
     * @return true is the parameter is empty or null, false otherwise.
     */
    protected boolean isValueEmpty(String aText) {

        // A string of spaces counts as non-empty.
        return aText == null || aText.length() == 0;
    }

}
