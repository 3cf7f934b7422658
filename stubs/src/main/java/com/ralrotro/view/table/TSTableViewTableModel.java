// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.table.mapping.TSModelToTableMapper;
import com.ralrotro.view.util.TSTableCellEditorDefinition;
import com.ralrotro.view.util.TSTableCellRendererDefinition;

import com.ralrotro.util.shared.TSSharedUtils;
import java.util.ArrayList;
import java.util.Collection;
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
        Object value = attributeName != null && element.hasAttribute(attributeName)
            ? element.getAttributeValue(attributeName) : null;
        // a cell without a value shows as empty, whatever the column's renderer
        return value != null ? value : new TSNullValue();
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

    /**
     * The cells as tab-separated values: a line of the column names, then a line per row (a list
     * joined by the column's delimiter; tabs and line breaks inside a value become spaces). The
     * copy-to-clipboard item copies this.
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int row = -1; row < getRowCount(); row++) {
            for (int column = 0; column < getColumnCount(); column++) {
                Object value = row < 0 ? getColumnName(column) : getValueAt(row, column);
                if (value instanceof Collection<?> list) {
                    value = TSSharedUtils.toString(list, String.valueOf(columns.get(column).getDelimiter()));
                }
                text.append(column > 0 ? "\t" : "").append(String.valueOf(value).replaceAll("[\t\r\n]", " "));
            }
            text.append('\n');
        }
        return text.toString();
    }

    private final TSModelToTableMapper mapper;
    private final List<TSColumnData> columns;
    private final HashSet<Integer> highlightedRows = new HashSet<>();
}
