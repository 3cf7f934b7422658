package com.talderex.ui.table;

/**
 * Represents one row in a {@link TableModel}.
 */

public abstract class TCNRow {
    private int rowIndex;

    /**
     * Until this is called, rowIndex() returns 0. After that it returns whatever value was stored
     * last.
     */
    final void setRowIndex(int value) {
        rowIndex = value;
    }

    /**
     * Returns the current row index.  While {@link JTable} has a similar method,
     * {@link JTable#getSelectedRow()}, it returns a row index based on the current row sort order.
     * This row index is always the actual index in the unsorted list.
     *
     * @return  row index
     */
    public final int rowIndex() {
        return rowIndex;
    }

    protected TCNRow() {
        // Only created by subclasses.
    }
}
