/*
 * Edits fonts through a modal TSEFontChooser. onDialogOpen unwraps a TSTreeNode value, preselects
 * its TSEFont or a sans serif 12 default, and shows the chooser. The chooser subclass forwards
 * each action event to this editor's actionPerformed, which sends "OK" to onOK and every other
 * command to onCancel. onOK copies the chosen font into currentFont before editing stops.
 */
package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.application.swing.fontchooser.TSEFontChooser;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * This class represents a font editor cell for the tree in the Java Swing UI.
 * 
 */
public class TSFontTreeCellEditorComponent extends TSAbstractDialogValueTreeCellEditorComponent
    implements TSAttributeTreeCellEditor
{

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        return currentFont;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSAbstractDialogValueTreeCellEditorComponent#onDialogOpen(com.ralrotro.view.tree.swing.TSSwingTreeView, 
     * com.ralrotro.view.tree.TSTreeNode, java.lang.Object)
     */
    protected void onDialogOpen(TSSwingTreeView treeView, TSTreeNode treeNode, Object value)
    {
        Object cellValue;
        if (value instanceof TSTreeNode)
        {
            // A node passed as the value contributes its own value rather than itself.
            cellValue = ((TSTreeNode)value).getValue();
        }
        else
        {
            cellValue = value;
        }
        
        // The anonymous subclass first lets the chooser handle its own action, then forwards the
        // same event, so the base class can stop or cancel editing.
        chooser = new TSEFontChooser(JOptionPane.getFrameForComponent(treeView.getTree()), "Select Font", true)
            {
                private static final long serialVersionUID = 1L;
                public void actionPerformed(ActionEvent event)
                {
                    super.actionPerformed(event);
                    TSFontTreeCellEditorComponent.this.actionPerformed(event);
                }
            };
            
        chooser.setLocationRelativeTo(JOptionPane.getFrameForComponent(treeView.getTree()));
        if(cellValue instanceof TSEFont)
        {
            currentFont = (TSEFont)cellValue;
            chooser.setSelectedFont(currentFont.getFont());
        }
        else
        {
            // Only the chooser starts at the default here; currentFont is not assigned in this
            // branch.
            chooser.setSelectedFont(TSEFont.SANS_SERIF_12.getFont());
        }
        
        chooser.setVisible(true);
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSAbstractDialogValueTreeCellEditorComponent#onOK()
     */
    protected void onOK()
    {
        // Reads the selection before super.onOK stops editing, so the new font is in place when
        // the editor's value is taken.
        currentFont = new TSEFont(chooser.getSelectedFont());
        super.onOK();
    }

    TSEFontChooser chooser;
    TSEFont currentFont;
}
