/*
 * Renders a tree cell through the inherited layout, then overwrites the inherited text label with
 * a date string. Date values and Long values, read as milliseconds since the epoch, are formatted
 * in the default locale's medium date and time style; strings are shown as given. Any other type
 * keeps the text the default renderer produced.
 */
package com.ralrotro.view.tree.swing.cellrenderer;

import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Renderer which can be plugged into a TSSwingTreeView to show a date
 * 
 * 
 */
public class TSDateTreeCellRendererComponent extends TSDefaultTreeCellRendererComponent {

    /**
     * This constructor
     */
    public TSDateTreeCellRendererComponent() {
    }

    @Override
    public List<Component> getSubComponents(
            TSSwingTreeView aTreeView,
            TSTreeNode aTreeNode,
            Object aValue,
            boolean isSelected) {

        // we need to treat string values here.
        List<Component> subComponents = super.getSubComponents(aTreeView, aTreeNode, aValue, isSelected);

        String dateString = null;

        if (aValue instanceof Date) {

            dateString = SimpleDateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.MEDIUM)
                .format(aValue);

        } else if (aValue instanceof String) {

            dateString = aValue.toString();

        } else if (aValue instanceof Long) {
            // A Long of 0 becomes the epoch instant and is then formatted like any Date, in the
            // default time zone.
            Date newDate = new Date(((Long) aValue).longValue());
            dateString = SimpleDateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.MEDIUM)
                .format(newDate);

        }

        // Only the label's content changes here; if the inherited layout left the text label out,
        // as for a null value, the new text is not shown.
        if (dateString != null) {

            textLabel.setText(dateString);

        }

        return subComponents;
    }

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;
}
