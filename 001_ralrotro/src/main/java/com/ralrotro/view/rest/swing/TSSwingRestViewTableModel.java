/*
 * Adapts a REST view table model to Swing's table model: row count, column names, editability and
 * cell values pass straight through to the wrapped model, while the column count stays at two.
 * Editor and renderer components for a cell come from the wrapped model's per-cell definitions,
 * resolved for the Swing user agent. Only the row count has a fallback when no wrapped model is
 * set.
 */
package com.ralrotro.view.rest.swing;

import com.ralrotro.model.table.TSDefaultTableModel;
import com.ralrotro.util.shared.TSUserAgent;
import com.ralrotro.view.rest.TSRestViewTableModel;
import com.ralrotro.view.util.swing.celleditor.TSTableCellEditorComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

/**
 * An implementation of the {@link TSDefaultTableModel} class for displaying
 * tabular data.
 */
public class TSSwingRestViewTableModel extends TSDefaultTableModel
{
    /**
     * May be null; getRowCount then reads the inherited row data instead.
     */
    private TSRestViewTableModel tableModel;
    private static final long serialVersionUID = 1;
    
    public TSSwingRestViewTableModel(TSRestViewTableModel tableModel) {
        this.tableModel = tableModel;
    }

    public int getRowCount()
    {
        int result;
        if (this.tableModel != null) {
            result = this.tableModel.getRowCount();
        } else {
            result = this.dataVector.size();
        }
        return result;
    }

    public int getColumnCount()
    {
        // Fixed at two, whatever columns the wrapped model reports.
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.tableModel.getColumnName(columnIndex);
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return tableModel.isCellEditable(rowIndex, columnIndex);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        return tableModel.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        tableModel.setValueAt(aValue, rowIndex, columnIndex);
    }

    public TSTableCellEditorComponent getCellEditorComponent(int row, int column)
    {
        // The Swing editor from the cell's definition is cast, so it must be a
        // TSTableCellEditorComponent.
        return (TSTableCellEditorComponent)
            this.tableModel.getCellEditorDefinition(row, column).getDesktopTableCellEditor(TSUserAgent.Swing);
    }

    public TSTableCellRendererComponent getCellRendererComponent(int row, int column)
    {
        return (TSTableCellRendererComponent)
            this.tableModel.getCellRendererDefinition(row, column).getDesktopTableCellRenderer(TSUserAgent.Swing);
    }
    
    public TSRestViewTableModel getTableModel() {
        return tableModel;
    }
}
