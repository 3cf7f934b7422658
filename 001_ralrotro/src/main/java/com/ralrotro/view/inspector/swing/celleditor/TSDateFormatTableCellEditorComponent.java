package com.ralrotro.view.inspector.swing.celleditor;

import com.ralrotro.view.util.swing.celleditor.TSEditableComboBoxTableCellEditorComponent;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Editor for Date Format Cell.
 * It offers a fixed list of common date formats and also accepts
 * formats that are not listed.
 */
public class TSDateFormatTableCellEditorComponent extends TSEditableComboBoxTableCellEditorComponent
{

    /**
     * Any value that is not listed is accepted as a date format.
     * @param value unlisted value
     * @return true
     */
    @Override
    protected boolean isUnlistedValueValid(Object value)
    {
        // Returning true lets the user type any pattern; this editor makes no check that the text
        // is a valid date format.
        return true;
    }

    /**
     * Returns lists of date formats
     * @param table table to be inspected
     * @param row row index
     * @param column column index
     * @return default date formats
     */
    @Override
    protected List<Object> getComboBoxChoices(JTable table, int row, int column)
    {
        // A new list is built on each call, so changing the returned list does not affect later
        // editors. Entries appear in this order, month-first and day-first, with dash or slash
        // separators.
        List<Object> defaultFormats = new ArrayList<Object>();
        defaultFormats.add("MM-dd-yy");
        defaultFormats.add("MM-dd-yyyy");
        defaultFormats.add("dd-MM-yy");
        defaultFormats.add("dd-MM-yyyy");
        defaultFormats.add("MM/dd/yy");
        defaultFormats.add("MM/dd/yyyy");
        defaultFormats.add("dd/MM/yy");
        defaultFormats.add("dd/MM/yyyy");
        defaultFormats.add("MM-dd-yyyy hh:mm a");
        defaultFormats.add("MM-dd-yyyy hh:mm:ss a");
        defaultFormats.add("MM-dd-yyyy HH:mm:ss");
        defaultFormats.add("dd-MM-yyyy hh:mm a");
        defaultFormats.add("dd-MM-yyyy hh:mm:ss a");
        defaultFormats.add("dd-MM-yyyy HH:mm:ss");
        return defaultFormats;
    }

}
