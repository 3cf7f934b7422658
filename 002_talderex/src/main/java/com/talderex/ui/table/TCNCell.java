package com.talderex.ui.table;

import java.util.Optional;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Binds one column to one row; every call passes that row to the column.
 */
public final class TCNCell<R extends TCNRow, T> {
    private final TCNColumn<R, T> column;
    private final R row;

    /**
     * Returns the value in this cell, if any.
     *
     * @see TableModel#getValueAt
     */
    Optional<T> get() {
        return column.get(row);
    }

    /**
     * Returns <code>true</code> if this cell is editable.
     *
     * @see TableModel#isCellEditable
     */
    boolean isEditable() {
        return column.isEditable(row);
    }

    /**
     * Sets the value in the cell.  <code>value</code> is the new value.
     *
     * @see TableModel#setValueAt
     */
    boolean set(@Nullable Object value) {
        // Returns false for null without calling the setter; the column must have a setter.
        return column.set(value, row);
    }

    Optional<TableCellEditor> tce() {
        return column.tce(row);
    }

    Optional<TableCellRenderer> tcr() {
        // The renderer belongs to the column, so the row is not consulted.
        return column.tcr();
    }

    Optional<String> tooltip() {
        return column.tooltip(row);
    }

    TCNCell(TCNColumn<R, T> column, R row) {
        this.column = column;
        this.row = row;
    }
}
