package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.tree.swing.cellrenderer.TSTreeCellRendererComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * This class represents a modal value editing dialog that can edit cell values of an object, using a modal dialog
 * popup to input values. To use this TSAbstractDialogValueTreeCellEditorComponent interface, a client needs to extend
 * this class with method <code>onDialogOpen(TSSwingTreeView, TSTreeNode, Object)</code>. Implementers of this
 * abstract class use the given objects to configure the display in a dialog which opens when
 * <code>getTreeCellEditorComponent(TSSwingTreeView, TSTreeNode, Object, boolean)</code> is called.
 * 
 * 
 * @see TSDialogTreeCellEditor
 */
public abstract class TSAbstractDialogValueTreeCellEditorComponent extends TSTreeCellEditorComponent
    implements TSDialogTreeCellEditor,
               ActionListener
{

    /**
     * When overridden in a sub-class this method is used to open
     * a modal dialog for editing the value.
     *
     * @param treeView  The tree view as a <code>TSSwingTreeView</code>.
     * @param treeNode  The edited node of a <code>TSTreeNode</code>.
     * @param value     The value used to configure the values in the dialog.
     */
    abstract protected void onDialogOpen(final TSSwingTreeView treeView, final TSTreeNode treeNode, final Object value);

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
     */
    public final Component getTreeCellEditorComponent(final TSSwingTreeView treeView, final TSTreeNode treeNode, final Object value, boolean selected)
    {
        // Tooltip won't be visible as long as attributes edit is there.
        treeView.hideTreeClippingPopup();
        // The dialog is opened later on the event thread so this method first returns the renderer
        // component and the tree can install the editor. Opening a modal dialog here would block
        // before that return.
        SwingUtilities.invokeLater(new Runnable()
                {
                    public void run() 
                    {
                        try
                        {
                            // Editing stays open until the subclass or the dialog's OK/Cancel
                            // action ends it.
                            onDialogOpen(treeView, treeNode, value);
                        }
                        catch(Throwable e)
                        {
                            // Any failure cancels editing so the tree does not stay in edit mode,
                            // then logs with the value.
                            cancelCellEditing();
                            TSLogger.error(getClass(), "Error editing tree node #0.", e, value);
                        }
                    }
                });
        
        // Shows the node's normal renderer while the dialog is up, so the cell looks unchanged.
        return treeView.getSwingTreeModel()
                .getCellRendererComponent(treeView.getSwingTreeModel().getSwingNode(treeNode))
                .getTreeCellRendererComponent(treeView, treeNode, value, selected);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event)
    {
        // Mouse events need a double click. Key events, other events and null always start
        // editing.
        boolean isEditable = false;
        
        if (event instanceof MouseEvent)
        {
            int clickCount = ((MouseEvent)event).getClickCount();
            if (clickCount == 2)
            {
                isEditable = true;
            }
        }
        else
        {
            isEditable = true;
        }
        
        return isEditable;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event)
    {
        return true;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Only the "OK" command commits. Every other command, including null, cancels.
        if("OK".equals(e.getActionCommand()))
        {
            onOK();
        }
        else
        {
            onCancel();
        }
    }

    /**
     * Stops the cell editing as a consequence of the user pressing the 
     * OK button in the dialog box. This method can be overridden in 
     * the sub-class for actions that need to be performed on clicking
     * the OK button of the dialog box.
     */
    protected void onOK()
    {
        stopCellEditing();
    }

    /**
     * Cancels the cell editing by pressing the Cancel button in the
     * dialog box. This method can be overridden in the sub-class for
     * actions that need to be performed on clicking the Cancel
     * button of the dialog box.
     */
    protected void onCancel()
    {
        cancelCellEditing();
    }

    /** For rendering the initial value. */
    protected TSTreeCellRendererComponent rendererComponent;
}
