// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.table.mapping.TSModelToTableMapper;
import com.ralrotro.view.util.TSTableCellEditorDefinition;
import com.ralrotro.view.util.TSTableCellRendererDefinition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The cells of a table view: one row per mapped element, one column per column of the definition
 * (or, when the definition has none, per attribute of the elements).
 */
public class TSTableViewTableModel {

    public TSTableViewTableModel(TSModelTableView view) {
        this.mapper = view.getMapper();
        this.columns = new ArrayList<>(view.getViewDefinition().getColumns());
        if (columns.isEmpty()) {
            Set<String> attributeNames = new LinkedHashSet<>();
            for (int row = 0; row < mapper.getRowCount(); row++) {
                attributeNames.addAll(mapper.getModelElement(row).getAttributeNames());
            }
            for (String attributeName : attributeNames) {
                columns.add(new TSColumnData(attributeName, attributeName));
            }
        }
    }

    public int getRowCount() {
        return mapper.getRowCount();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column).getColumnName();
    }

    public TSColumnData getColumn(int column) {
        return column >= 0 && column < columns.size() ? columns.get(column) : null;
    }

    public TSColumnData getColumn(String columnName) {
        for (TSColumnData column : columns) {
            if (column.getColumnName().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    public Object getValueAt(int row, int column) {
        TSModelElement element = mapper.getModelElement(row);
        if (element == null) {
            return null;
        }
        String attributeName = columns.get(column).getAttributeName(element.getTypeName());
        return attributeName != null ? element.getAttributeValue(attributeName) : null;
    }

    public Object getEditingValueAt(int row, int column) {
        return getValueAt(row, column);
    }

    public boolean isCellEditable(int row, int column) {
        return columns.get(column).getCellEditorDefinition() != null;
    }

    /** Edited values reach the model as commands built by the table component. */
    public void setValueAt(Object value, int row, int column) {
    }

    public TSTableCellEditorDefinition getCellEditorDefinition(int row, int column) {
        return columns.get(column).getCellEditorDefinition();
    }

    public TSTableCellRendererDefinition getCellRendererDefinition(int row, int column) {
        return columns.get(column).getCellRendererDefinition();
    }

    public HashSet<Integer> getHighlightedRows() {
        return highlightedRows;
    }

    public boolean isHighlighted(int row) {
        return highlightedRows.contains(row);
    }

    public void setHighlighted(int row, boolean highlighted) {
        if (highlighted) {
            highlightedRows.add(row);
        } else {
            highlightedRows.remove(row);
        }
    }

    private final TSModelToTableMapper mapper;
    private final List<TSColumnData> columns;
    private final HashSet<Integer> highlightedRows = new HashSet<>();
}
