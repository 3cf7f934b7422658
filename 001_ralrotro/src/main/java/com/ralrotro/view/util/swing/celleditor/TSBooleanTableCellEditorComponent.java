package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.view.util.swing.cellrenderer.TSBooleanTableCellRendererComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A cell editor that uses a check box for editing Boolean values.
 *
 */
public class TSBooleanTableCellEditorComponent extends TSTableCellEditorComponent implements TSHandlesDifferentValues, TSHandlesNullValue, TSAttributeTableCellEditor, ActionListener {

    /**
     * Constructor
     */
    public TSBooleanTableCellEditorComponent() {}

    /**
     * Returns the component for the cell being edited.
     *
     * @param table the {@link javax.swing.JTable} that is asking the editor to edit; can be {@code null}
     * @param value the value of the cell to be edited; it is up to the specific editor to interpret
     * and draw the value, and can be {@code null}
     * @param isSelected true if the cell is to be rendered with selection highlighting
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the component for editing
     */
    public Component getTableCellEditorComponent(JTable table, int row, int column, Object value, boolean isSelected){
        // Remembered so getCellEditorValue returns the same kind it was given. A String cell gets
        // back "true" or "false", and any other cell gets a Boolean.
        isStringValue = value instanceof String;
        Component component = booleanRenderer.getTableCellRendererComponent(table, row, column, value, isSelected, false);
        // Relies on the renderer keeping its check box as child 0. Any other layout makes this
        // cast fail.
        checkBox = (JCheckBox) booleanRenderer.getComponent(0);
        // A toggle of the check box reaches actionPerformed, which ends the edit.
        checkBox.removeActionListener(this);
        checkBox.addActionListener(this);
        return component;
    }

    /**
     * Asks the editor if it can start editing using anEvent.
     *
     * @param table the {@link javax.swing.JTable} that is asking the editor if editing can begin; it is up to the
     * user to interpret and render the table, and can be {@code null}
     * @param row the row of cell being edited
     * @param column the column of the cell being edited
     * @param anEvent the event the editor should use to consider whether to begin editing or not
     * @return true if editing can be started
     * @see #shouldSelectCell
     */
    public boolean isCellEditable(JTable table, int row, int column, EventObject anEvent) {
        // Every event starts editing, including a single click, a key press or a null event.
        return true;
    }

    /**
     * Returns true to indicate that the editing cell may be selected.
     * This implementation always return true.
     *
     * @param table the {@link javax.swing.JTable} that is asking the editor if the cell should be selected; it is up to the
     * specific user to interpret and draw the table, and can be {@code null}
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @param anEvent the event to be processed
     * @return true allowing the cell to be selected
     * @see #isCellEditable
     * @see #stopCellEditing
     */
    public boolean shouldSelectCell(JTable table, int row, int column, EventObject anEvent) {
        return true;
    }

    /**
     * Returns the value contained in the editor
     * @return <code>true</code> if the value of this editor is checked
     */
    public Object getCellEditorValue() {
        Object result;
        // Example: a String cell "false" that ends checked yields the String "true". A Boolean
        // cell in the same state yields Boolean.TRUE.
        if (isStringValue) {
            // if value to edit is a string, then user of this editor wants a string representation of a boolean
            result = Boolean.valueOf(checkBox.isSelected()).toString();
        } else {
            // otherwise, return a Boolean object
            result = Boolean.valueOf(checkBox.isSelected());
        }

        return result;
    }

    /**
     * Called when an action occurs in the editor.
     *
     * This implementation simply stops editing in the table and finishes the
     * editing process.
     *
     * @param event The event to process.
     */
    public void actionPerformed(ActionEvent event){
        // The edit is committed on the first toggle, with no separate confirm step.
        stopCellEditing();
    }

    
    /* ================================================================================
     * Instance Variables
     * ================================================================================ */

    private JCheckBox checkBox;

    /**
     * One renderer per editor, reused for every cell it edits.
     */
    private TSBooleanTableCellRendererComponent booleanRenderer = new TSBooleanTableCellRendererComponent();

    /**
     * This flag indicates if string rendering is needed.  It is true if the value of the cell to edit is a
     * {@link String} and false otherwise.
     */
    private boolean isStringValue;
}
