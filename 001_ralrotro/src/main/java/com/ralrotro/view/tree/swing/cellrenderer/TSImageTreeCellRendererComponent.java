/*
 * Renders a tree cell as the inherited icon and label followed by an image label, with the
 * inherited text hidden. The value may be an image object with positive width and height, or a
 * string: names ending in ".svg" load through the SVG loader, which starts its Batik support on
 * first use, and other strings are HTML-unescaped and loaded as images. A value that yields no
 * image of positive size is shown as its string in the same label, and null clears it.
 */
package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.graphicaldrawing.awt.TSEAbstractImage;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.awt.TSESVGImage;
import com.ralrotro.util.TSEntities;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.swing.TSSwingImageLabel;

import java.awt.Component;
import java.util.List;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show an image
 * 
 * 
 */
public class TSImageTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent {

    /**
     * image label.
     */
    private TSSwingImageLabel imageLabel;

    /**
     * This constructor
     */
    public TSImageTreeCellRendererComponent() {
        imageLabel = (TSSwingImageLabel) createImageLabelSubComponent();

        // the default renderer will use the value's string representation. In this case, we don't want to do that.
        super.showText = false;

    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        List<Component> subComponents = super.getSubComponents(aTreeView, aTreeNode, aValue, isSelected);

        Object image = null;

        if (aValue instanceof TSEAbstractImage
                && ((TSEAbstractImage) aValue).getWidth() > 0.0
                && ((TSEAbstractImage) aValue).getHeight() > 0.0) {

            image = (TSEAbstractImage) aValue;

        } else if (aValue instanceof String) {

            String stringValue = (String) aValue;

            // "{Unspecified}" is never loaded and falls through to be shown as text.
            if (!"{Unspecified}".equals(stringValue)) {

                if (stringValue.endsWith(".svg")) {

                    if (!TSESVGImage.isBatikInitialized()) {

                        TSESVGImage.initBatik();
                    }

                    image = TSESVGImage.loadImage(stringValue);

                } else {

                    image = TSEImage.getFromString(TSEntities.HTML32.unescape(aValue.toString()));
                }
            }
        }

        // The size check is repeated because a loaded image may have zero width or height; such a
        // result goes to the text branch.
        if (image != null
                && ((TSEAbstractImage) image).getWidth() > 0.0
                && ((TSEAbstractImage) image).getHeight() > 0.0) {

            imageLabel.setText(null);

            imageLabel.setAbstractImage((TSEAbstractImage) image);
        }

        // handle the case of values that aren't images.
        else if (aValue != null) {

            imageLabel.setText(aValue.toString());
            // Clear the icon so a previous row's image does not stay beside this text.
            imageLabel.setIcon(null);

        } else {

            imageLabel.setText(null);
            imageLabel.setIcon(null);
        }

        // Colors are set as for an unselected row, whatever isSelected holds.
        configureBgFgColors(imageLabel, aTreeView, aTreeNode, false);

        subComponents.add(imageLabel);

        return subComponents;
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
