package com.ralrotro.view.table.swing;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.util.swing.celleditor.TSAttributeTableCellEditor;
import com.ralrotro.view.util.swing.celleditor.TSTableCellEditorComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A TSTable's internal table editor used for editing the value of a cell.
 *
 *
 */
public class TSTableViewTableCellEditor extends AbstractCellEditor implements TableCellEditor
{

    /* tableCellEditorComponent is the editor component used for
     * editing.
     */
    private TSTableCellEditorComponent tableCellEditorComponent;

    private final TSSwingTableView tableView;

    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     * @param tableView the TSTableView using this table editor.
     */
    public TSTableViewTableCellEditor(TSSwingTableView tableView)
    {
        this.tableView = tableView;
    }

    /**
     * Returns the current edited value.
     * @return Object The current edited value.
     */
    public Object getCellEditorValue()
    {
        // Reads from the component chosen by the last isCellEditable call. isCellEditable must
        // have run for this cell first.
        return tableCellEditorComponent.getCellEditorValue();
    }

    /**
     * Decides if the cell addressed by the event, or else the selected cell, is editable.
     * @param event Event object contains e.g. the location of the current mouse position.
     * @return boolean true if the cell is editable.
     */
    @Override
    public boolean isCellEditable(EventObject event)
    {
        boolean isEditable = false;

        // Keyboard or programmatic edits start from the selected cell. A mouse event overrides
        // this with the cell under the pointer.
        int columnIndex = tableView.getTable().getSelectedColumn();
        int rowIndex = tableView.getTable().getSelectedRow();

        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent)event;
            columnIndex = tableView.getTable().columnAtPoint(mouseEvent.getPoint());
            rowIndex = tableView.getTable().rowAtPoint(mouseEvent.getPoint());
        }

        // -1 means no selection, or a point outside the table, so nothing is editable.
        if ((columnIndex > -1) && (rowIndex > -1))
        {
            // Side effect: this stores the editor that getCellEditorValue and
            // getTableCellEditorComponent use later.
            tableCellEditorComponent = (TSTableCellEditorComponent) tableView.getTableModel().getCellEditorDefinition(rowIndex, tableView.getTable().convertColumnIndexToModel(columnIndex)).getDesktopTableCellEditor(TSUserAgent.Swing);
            if (tableCellEditorComponent != null) {
                isEditable = tableCellEditorComponent.isCellEditable(tableView.getTable(), rowIndex, columnIndex, event);
                // The edited table is set even when the component reports the cell as not
                // editable.
                tableCellEditorComponent.setEditedTable(tableView.getTable());
            }

            // an attribute editor is editable only if the column is a non-computed attribute expression.
            if (tableCellEditorComponent instanceof TSAttributeTableCellEditor)
            {
                String columnName = tableView.getViewDefinition().getColumn(columnIndex).getColumnName();
                TSModelElement element = tableView.getMapper().getModelElement(rowIndex);
                String domainName = tableView.getMapper().getDomainName(rowIndex);
                // With a domain name, the domain-qualified expression check is used. Either check
                // can only narrow the editor's own answer, because of the &=.
                if (domainName != null)
                    isEditable &= tableView.getViewDefinition().isNonComputedAttributeOnlyExpression(element.getTypeName(), domainName, columnName);
                else
                    isEditable &= tableView.getViewDefinition().isNonComputedAttributeOnlyExpression(element.getTypeName(), columnName);
            }

        }

        return isEditable;
    }


      /**
     * Returns a component appropriate for editing the value.
     *
     * @param tableValue the selected table cell value.
     * @param isSelected true if the value is selected; false otherwise.
     * @param row the row of the table cell.
     * @param column the column of the table cell.
     * @return Component appropriate for editing the value.
     */
    public Component getTableCellEditorComponent(JTable table, Object tableValue,
                    boolean isSelected, int row, int column)
    {
        TSColumnData column_data;

        column_data = tableView.getViewDefinition().getColumn(column);
        if (table.getModel() instanceof TSSwingTableViewTableModel) {

            // The editing value is looked up by model column index, because the user may have
            // reordered view columns.
            tableValue = ((TSSwingTableViewTableModel)(table.getModel())).getTableViewTableModel().getEditingValueAt(row, table.getColumnModel().getColumn(column).getModelIndex());
        }
        String nullValueString = column_data.getNullValueString();
        // && binds tighter than ||. Either the column's null-value text or a TSNullValue clears
        // the value, so the editor starts empty.
        if(nullValueString!=null && nullValueString.equals(tableValue) || tableValue instanceof TSNullValue)
        {
            tableValue = null;
        }
        // Uses the component chosen in isCellEditable for this cell.
        return tableCellEditorComponent.getTableCellEditorComponent(table, row, column, tableValue, isSelected);
    }
}
