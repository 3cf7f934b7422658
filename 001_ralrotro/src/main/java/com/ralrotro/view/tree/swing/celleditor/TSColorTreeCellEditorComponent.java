/*
 * Edits a color value through a modal color chooser that the base class opens from a deferred
 * onDialogOpen call. The incoming value, either a TSEColor or a string parsed by
 * TSPerspectivesUtils, becomes currentColor. The chooser updates currentColor on OK, and
 * getCellEditorValue returns it once stopCellEditing runs.
 */
package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.TSColorChooserDialog;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.util.TSPerspectivesUtils;

import java.awt.Color;

import javax.swing.JOptionPane;

/**
 * This class represents a Color Cell Editor for colors in the tree for the Java Swing UI.
 *
 */
public class TSColorTreeCellEditorComponent extends TSAbstractDialogValueTreeCellEditorComponent
    implements TSAttributeTreeCellEditor
{

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // Returns the TSEColor set up by the most recent onDialogOpen, or null before any dialog
        // has opened.
        return currentColor;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSAbstractDialogValueTreeCellEditorComponent#onDialogOpen(com.ralrotro.view.tree.swing.TSSwingTreeView, com.ralrotro.view.tree.TSTreeNode, java.lang.Object)
     */
    protected void onDialogOpen(final TSSwingTreeView treeView,
        final TSTreeNode treeNode, final Object value)
    {
        currentColor = null;
        if(value instanceof TSEColor)
        {
            // Wraps the value in a new TSEColor, so the later setColor calls act on this editor's
            // own instance.
            currentColor = new TSEColor((TSEColor)value);
        }
        else if(value instanceof String)
        {
            currentColor = TSPerspectivesUtils.parseColor((String)value);
        }

        // Falls back to black when neither branch produced a color or the color holds no AWT
        // color, so the chooser always starts with a non-null selection; for example, an Integer
        // value reaches here with currentColor still null.
        if(currentColor == null)
        {
            currentColor = new TSEColor(DEFAULT_COLOR);
        }
        else if(currentColor.getColor() == null)
        {
            currentColor.setColor(DEFAULT_COLOR);
        }

        TSColorChooserDialog dialog =
            TSColorChooserDialog.createDialog(
                                JOptionPane.getFrameForComponent(treeView.getTree()),
                                treeNode.getLabelText().contains("Web Color Theme"));

        dialog.setSelectedColor(currentColor.getColor());
        dialog.setVisible(true);

        // exit code of an accepted color selection
        if (dialog.getExitCode() == TSColorChooserDialog.OK)
        {
            currentColor.setColor(dialog.getSelectedColor());
        }

        // Editing is stopped whatever the exit code is; on any exit other than OK, currentColor
        // keeps the starting color chosen above.
        stopCellEditing();
    }

    private TSEColor currentColor;
    private static Color DEFAULT_COLOR = Color.BLACK;
}
