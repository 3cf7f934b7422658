package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;
import com.ralrotro.view.tree.swing.cellrenderer.TSBooleanTreeCellRendererComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JCheckBox;

/**
 * This class provides a cell editor for boolean values in the tree for the Java Swing UI.
 *
 */
public class TSBooleanTreeCellEditorComponent extends TSTreeCellEditorComponent
    implements TSAttributeTreeCellEditor,
               ActionListener
{
    /**
     * Initializes the cell editor for boolean values.
     */
    public TSBooleanTreeCellEditorComponent()
    {
        // The editor listens to the renderer's check box, so one click toggles the value and
        // commits it through actionPerformed.
        renderer.checkBox.addActionListener(this);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        Object result = null;
        JCheckBox checkBox = renderer.checkBox;
        // The result keeps the input's type. A Boolean gives a Boolean; any other value, such as
        // "true", gives the string "true" or "false".
        if ( isBooleanValue )
        {
            result = Boolean.valueOf(checkBox.isSelected());
        }
        else
        {
            result = Boolean.valueOf(checkBox.isSelected()).toString();
        }
        return result;
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getTreeCellEditorComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int)
     */
    public Component getTreeCellEditorComponent(TSSwingTreeView treeView, 
                                                TSTreeNode treeNode, 
                                                Object value, 
                                                boolean selected)
    {
        // Must run before getCellEditorValue is read, since it decides the result type.
        isBooleanValue = value instanceof Boolean;
        // Always rendered as selected, whatever the selected argument.
        return renderer.getTreeCellRendererComponent(treeView, treeNode, value, true);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(TSSwingTreeView treeView, TSTreeNode treeNode, EventObject event)
    {
        // Any event starts editing, including a single click.
        return true;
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
        // Every toggle commits at once; there is no separate confirm step.
        stopCellEditing();
    }

    /**
     * Sets the cell editor background color.
     *
     * @param color the background color to set.
     */
    public void setBackgroundColor(Color color)
    {
        backgroundColor = color;
    }

    /**
     * Sets the cell editor foreground color.
     *
     * @param color the foreground color to set.
     */
    public void setForegroundColor(Color color)
    {
        foregroundColor = color;
    }

    protected TSBooleanTreeCellRendererComponent renderer = new TSBooleanTreeCellRendererComponent();
    protected Color foregroundColor;
    protected Color backgroundColor;
    private boolean isBooleanValue;

}
