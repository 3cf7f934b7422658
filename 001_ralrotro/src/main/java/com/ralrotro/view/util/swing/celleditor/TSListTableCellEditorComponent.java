package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.TSUtils;
import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.TSModelView;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.util.swing.TSSwingUtils;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JTable;

/**
 * A cell editor that uses a text box for delimited lists.
 *
 */
public class TSListTableCellEditorComponent extends TSTextFieldTableCellEditorComponent {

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
    @SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, int row, int column, Object value, boolean isSelected){
        Object newValue = value;
        TSModelView view = TSSwingUtils.findParentView(table);

        // Collections are shown as text joined by the delimiter. It defaults to ';' when the view
        // is neither an inspector nor a table view.
        if (value instanceof Collection) {

            // contains delimiter values
            // get the delimiter
            delimiterChar = ';';

            if (view instanceof TSModelInspectorView) {
                // its in inspector, so get the delimiter from the actual row
                delimiterChar = ((TSModelInspectorView)view).getTableModel().getActualRow(row).getDelimiter();
            } else if (view instanceof TSModelTableView) {
                // In a table view the delimiter comes from the column definition.
                delimiterChar = ((TSModelTableView)view).getViewDefinition().getColumn(column).getDelimiter();
            }


            // collection object
            newValue = TSSharedUtils.toString((Collection<Object>)value, String.valueOf(delimiterChar));
        } else {
            String nullValueString = null;
            delimiterChar = ';';

            if (view instanceof TSModelTableView) {
                TSColumnData columnData = ((TSModelTableView)view).getViewDefinition().getColumn(column);
                nullValueString = columnData.getNullValueString();
                delimiterChar = columnData.getDelimiter();
            } else if (view instanceof TSModelInspectorView) {
                TSRowData rowData = ((TSModelInspectorView)view).getTableModel().getActualRow(row);
                nullValueString = rowData.getNullValueString();
                delimiterChar = rowData.getDelimiter();
            }

            // Written with value on the left, so a null value never counts as the null value
            // string.
            boolean isValueNullValue = value != null && value.equals(nullValueString);
            // "{Unspecified}" is recognized only when no null value string is configured.
            boolean isNoNullValueAndValueDefaultNullValue = nullValueString == null && value != null && "{Unspecified}".equals(value.toString());
            if (isValueNullValue || isNoNullValueAndValueDefaultNullValue) {
                // if the value is equal to the null value, edit a null value instead
                newValue = null;
            }
        }
        // For non-collection values, delimiterChar is taken from the same source as for collections.
        return super.getTableCellEditorComponent(table, row, column, newValue, isSelected);
    }

    /**
     * Returns the value contained in the editor.
     * Note that it is the subclass' responsibility to return a value of right type or null on failure.
     *
     * @return the list of values extracted from the text using the delimiter character; <code>null</code>
     * if the text is empty
     */
    public Object getCellEditorValue(){
        String text = textField.getText();
        Object value;
        // Blank or whitespace-only text yields null rather than an empty list.
        if (text == null || "".equals(text.trim())) {
            value = null;
        } else {
            value = TSUtils.extractValuesList(textField.getText(), "" + delimiterChar);
        }

        return value;
    }



    /* ================================================================================
     * Instance Variables
     * ================================================================================ */


    /**
     * The character to use in tokenizing an array.
     */
    char delimiterChar;
}
