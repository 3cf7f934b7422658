/*
 * Renders a tree cell whose value is a color as a swatch label placed after the inherited icon,
 * label and text sub components. The value may be a color object whose color is set, or a string
 * parsed into one; a parse failure is swallowed and leaves no swatch. The swatch label is created
 * once, from the first color seen while a view is present, and later rows only recolor it, so all
 * rows share it. The inherited showText flag is switched so the default text appears for the
 * "{Unspecified}" string.
 */
package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.TSPerspectivesUtils;

import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show a color
 * 
 * 
 */
public class TSColorTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent {

    /**
     * The color label.
     */
    private JLabel colorLabel;

    /**
     * This constructor
     */
    public TSColorTreeCellRendererComponent() {
        // Hide the default text so the value's string form is not shown beside the swatch.
        super.showText = false;

    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        // we need to treat string values here.
        TSEColor color = null;
        if (aValue instanceof TSEColor && ((TSEColor) aValue).getColor() != null) {

            color = (TSEColor) aValue;

        } else if (aValue instanceof String) {

            try {

                color = TSPerspectivesUtils.parseColor(aValue.toString());
            } catch (Exception e) {

            }

        }

        if (color != null) {

            // Creating the swatch needs the view's tree, so a later color only updates the
            // background of the label built here.
            if (colorLabel == null && aTreeView != null) {

                colorLabel = createColorSubComponent(color.getColor(), aTreeView.getTree());

                colorLabel.setText(null);

            } else if (colorLabel != null) {

                colorLabel.setBackground(color.getColor());
                super.showText = false;
            }

        } else {

            // The flag is instance state, so once set it stays true until a later color reaches
            // the recolor branch above.
            if ("{Unspecified}".equals(aValue)) {

                super.showText = true;
            }
        }

        List<Component> subComponents = super.getSubComponents(aTreeView, aTreeNode, aValue, isSelected);

        if (color != null) {

            subComponents.add(colorLabel);

            // Right-to-left rows move the label to the end, so with text hidden [icon, label,
            // swatch] becomes [icon, swatch, label].
            if (aTreeNode.isRightToLeft()
                    && labelLabel != null
                    && colorLabel != null
                    && subComponents.contains(labelLabel)
                    && subComponents.contains(colorLabel)) {

                subComponents.remove(labelLabel);
                subComponents.add(labelLabel);
            }
        }

        return subComponents;
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
