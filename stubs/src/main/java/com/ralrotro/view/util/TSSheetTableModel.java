// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.TSAbstractModelView;
import com.ralrotro.view.inspector.TSDifferentValues;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * The cells of an inspector or rest view: one row per row of the definition (or, without rows,
 * a read-only row per attribute of the selected objects), a name column and a value column. The value of a row
 * is the common value of the selected objects, or {@link TSDifferentValues}.
 */
public class TSSheetTableModel<R extends TSSheetRowData> {

    protected TSSheetTableModel(TSAbstractModelView view, List<R> definitionRows, BiFunction<String, String, R> newRow) {
        // the Swing table asks for its first model before it knows its view: no view, no rows
        this.view = view;
        this.selected = view != null ? view.getSelectedAttributedObjects() : new ArrayList<>();
        this.rows = new ArrayList<>(definitionRows);
        if (rows.isEmpty()) {
            Set<String> attributeNames = new LinkedHashSet<>();
            for (TSAttributedObject object : selected) {
                attributeNames.addAll(object.getAttributeNames());
            }
            // rows that no definition names are shown only: the application edits through its own dialogs
            for (String attributeName : attributeNames) {
                R row = newRow.apply(attributeName, attributeName);
                row.setCellEditorDefinition(null);
                rows.add(row);
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int column) {
        return column == NAME_COLUMN ? "Name" : "Value";
    }

    /** The index of the column that shows and edits the values. */
    public int getValueColumn() {
        return VALUE_COLUMN;
    }

    /** Whether any object is selected, i.e. whether there are values to edit. */
    public boolean isSelectionExists() {
        return !selected.isEmpty();
    }

    public R getActualRow(int row) {
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    public Object getValueAt(int row, int column) {
        R rowData = getActualRow(row);
        if (rowData == null) {
            return null;
        }
        if (column == NAME_COLUMN) {
            return rowData.getRowName();
        }
        Object value = null;
        boolean first = true;
        for (TSAttributedObject object : selected) {
            String attributeName = rowData.getDomainAttributeName(typeName(object));
            if (attributeName == null || !object.getAttributeNames().contains(attributeName)) {
                continue;
            }
            Object objectValue = object.getAttributeValue(attributeName);
            if (first) {
                value = objectValue;
                first = false;
            } else if (!Objects.equals(value, objectValue)) {
                return new TSDifferentValues();
            }
        }
        return value != null ? value : noValue();
    }

    public Object getEditingValueAt(int row, int column) {
        return getValueAt(row, column);
    }

    /** Values are editable when some object is selected and none computes the attribute. */
    public boolean isCellEditable(int row, int column) {
        R rowData = getActualRow(row);
        if (column != VALUE_COLUMN || rowData == null || selected.isEmpty()
                || rowData.getCellEditorDefinition() == null) {
            return false;
        }
        for (TSAttributedObject object : selected) {
            if (view.getViewDefinition().isComputedAttribute(object, rowData.getDomainAttributeName(typeName(object)))) {
                return false;
            }
        }
        return true;
    }

    /** Edited values reach the model as commands built by the table component. */
    public void setValueAt(Object value, int row, int column) {
    }

    public TSTableCellEditorDefinition getCellEditorDefinition(int row, int column) {
        R rowData = getActualRow(row);
        return rowData != null && rowData.getCellEditorDefinition() != null
            ? rowData.getCellEditorDefinition() : TSTableCellEditorDefinition.DEFAULT;
    }

    public TSTableCellRendererDefinition getCellRendererDefinition(int row, int column) {
        R rowData = getActualRow(row);
        return column == VALUE_COLUMN && rowData != null && rowData.getCellRendererDefinition() != null
            ? rowData.getCellRendererDefinition() : TSTableCellRendererDefinition.DEFAULT;
    }

    /** The value of a row that no selected object has. */
    protected Object noValue() {
        return null;
    }

    private static String typeName(TSAttributedObject object) {
        return object instanceof TSModelElement ? ((TSModelElement) object).getTypeName() : null;
    }

    private static final int NAME_COLUMN = 0;
    private static final int VALUE_COLUMN = 1;

    private final TSAbstractModelView view;
    private final List<TSAttributedObject> selected;
    private final List<R> rows;
}
