/*
 * Edits dates with a modal TSCalendar opened from onDialogOpen. A Date value, a Long timestamp, an
 * empty value or text in the default medium date-time format is turned into currentDate.
 * isTimestamp records a Long input so that getCellEditorValue hands back the same type. Editing
 * stops only when the user picks a changed date, or any date when the value was empty; otherwise
 * it is cancelled.
 */
package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.TSCalendar;
import com.ralrotro.util.TSSystem;
import com.ralrotro.view.tree.TSTreeNode;
import com.ralrotro.view.tree.swing.TSSwingTreeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * This class provides a class for editing <code>Date</code> type
 * values in the tree for the Java Swing UI.
 * 
 */
public class TSDateTreeCellEditorComponent extends TSAbstractDialogValueTreeCellEditorComponent
    implements TSAttributeTreeCellEditor
{

    /* (non-Javadoc)
     * @see javax.swing.tree.TreeCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue()
    {
        // Returns the Date as is, or as epoch milliseconds when the edited value arrived as a
        // Long.
        Object returnValue = currentDate;
        if(isTimestamp)
        {
            returnValue = Long.valueOf(currentDate.getTime());
        }
        return returnValue;
    }

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSAbstractDialogValueTreeCellEditorComponent#onDialogOpen(com.ralrotro.view.tree.swing.TSSwingTreeView, com.ralrotro.view.tree.TSTreeNode, java.lang.Object)
     */
    protected void onDialogOpen(TSSwingTreeView treeView, TSTreeNode treeNode, Object value)
    {
        chooser = new TSCalendar(JOptionPane.getFrameForComponent(treeView.getTree()), null, getDefaultDate(treeNode), true);
        chooser.setTitle("Select Date");
        // Reset on each open so that the flag from an earlier Long edit does not carry over to a
        // Date or text value.
        isTimestamp = false;
        // Both null and the empty string count as empty, and both start the chooser at the current
        // time.
        final boolean valueEmpty = value == null || "".equals(value);
        if (valueEmpty)
        {
            currentDate = new Date();
        }
        else if (value instanceof Date)
        {
            currentDate = (Date) value;
        }
        else if (value instanceof Long)
        {
            isTimestamp = true;
            currentDate = new Date(((Long) value).longValue());
        }
        else
        {
            try
            {
                // Parses with the default locale's medium date and time format; text that fails to
                // parse falls back to the current time.
                currentDate = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).parse(value
                    .toString());
            }
            catch(ParseException e)
            {
                currentDate = new Date();
            }
        }

        chooser.setDate(currentDate);
        chooser.setVisible(true);
        Date result = chooser.getSelectedDate();
        // selection 2 means the chooser was cancelled
        if (chooser.getSelection() != 2 && (!TSSystem.equals(currentDate, result) || valueEmpty))
        {
            // For an empty value this commits even when the picked date equals the starting time,
            // so an empty cell can be filled without changing the date.
            currentDate = result;
            stopCellEditing();
        }
        else
        {
            cancelCellEditing();
        }
    }

    /**
     * Passes the node's default value to the chooser only when it is a Date; anything else,
     * including null, gives null.
     */
    private Date getDefaultDate(TSTreeNode treeNode)
    {
        Date defaultDate = null;
        Object defaultObject = treeNode.getDefaultValue();
        if (defaultObject != null && defaultObject instanceof Date)
        {
            defaultDate = (Date)defaultObject;
        }
        
        return defaultDate;
    }

    TSCalendar chooser;
    Date currentDate;
    boolean isTimestamp;
}
