package com.talderex.ui.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.Nullable;

/**
 * {@link AbstractTableModel} over a list of {@link TCNRow}s. Values, classes, names, editability
 * and setters all come from the {@link TCNColumns} given at construction.
 */
public abstract class TCNTableModel<R extends TCNRow> extends AbstractTableModel {
    private static final long serialVersionUID = -2457236907434861725L;

    private final transient TCNColumns<R> columns;
    /**
     * Every row's rowIndex() equals its position here; each change of order re-indexes the rows
     * it moves.
     */
    private final transient List<R> rows = new ArrayList<>(20);

    protected TCNTableModel(TCNColumns<R> columns) {
        this.columns = columns;
    }

    protected TCNTableModel(Collection<? extends R> rows, TCNColumns<R> columns) {
        this(columns);
        this.rows.addAll(rows);
        reindex(0);
    }

    /**
     * Appends a row at the end.
     */
    public final void add(R row) {
        add(rows.size(), row);
    }

    /**
     * Inserts a row at the given index; the rows from that index on move down by one.
     */
    public final void add(int rowIndex, R row) {
        rows.add(rowIndex, row);
        reindex(rowIndex);
        fireTableRowsInserted(rowIndex, rowIndex);
    }

    public final void addFirst(R row) {
        add(0, row);
    }

    /**
     * Binds a column to a row. Package-private: TCNTable reads editors and tooltips through it.
     */
    final TCNCell<R, ?> cell(int rowIndex, int columnIndex) {
        return cell(columns.column(ColumnIndex.of(columnIndex)), rows.get(rowIndex));
    }

    private static <R extends TCNRow, T> TCNCell<R, T> cell(TCNColumn<R, T> column, R row) {
        return new TCNCell<>(column, row);
    }

    final TCNColumns<R> columns() {
        return columns;
    }

    public final void fireTableCellUpdated(int rowIndex, CI columnIndex) {
        fireTableCellUpdated(rowIndex, columnIndex.to());
    }

    public final void fireTableRowUpdated(int rowIndex) {
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    public final void forEachRow(Consumer<? super R> consumer) {
        rows.forEach(consumer);
    }

    @Override
    public final Class<?> getColumnClass(int columnIndex) {
        return columns.column(ColumnIndex.of(columnIndex)).clazz();
    }

    @Override
    public final int getColumnCount() {
        return columns.columnCount();
    }

    @Override
    public final String getColumnName(int columnIndex) {
        return columns.column(ColumnIndex.of(columnIndex)).name();
    }

    @Override
    public final int getRowCount() {
        return rows.size();
    }

    /**
     * Null when the column has no getter or the getter gives null.
     */
    @Override
    public final @Nullable Object getValueAt(int rowIndex, int columnIndex) {
        return cell(rowIndex, columnIndex).get().orElse(null);
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return cell(rowIndex, columnIndex).isEditable();
    }

    public final <T> List<T> mapRows(Function<? super R, ? extends T> mapper) {
        return rows.stream().<T>map(mapper).toList();
    }

    /**
     * Keeps rowIndex() of every row from the given index on equal to its position.
     */
    private void reindex(int fromIndex) {
        for (int i = fromIndex; i < rows.size(); i++) {
            rows.get(i).setRowIndex(i);
        }
    }

    public final void removeRow(int rowIndex) {
        rows.remove(rowIndex);
        reindex(rowIndex);
        fireTableRowsDeleted(rowIndex, rowIndex);
    }

    public final R row(int rowIndex) {
        return rows.get(rowIndex);
    }

    /**
     * Replaces all rows.
     */
    public final void setRows(Collection<? extends R> newRows) {
        rows.clear();
        rows.addAll(newRows);
        reindex(0);
        fireTableDataChanged();
    }

    /**
     * Replaces all rows with one row per item, in the collection's order.
     */
    public final <T> void setRows(Collection<? extends T> items, Function<? super T, ? extends R> toRow) {
        setRows(items.stream().map(toRow).toList());
    }

    public final void setRows(Stream<? extends R> newRows) {
        setRows(newRows.toList());
    }

    /**
     * A value that the column's setter accepts repaints the whole row, because a setter may
     * change other cells of that row too.
     */
    @Override
    public final void setValueAt(@Nullable Object value, int rowIndex, int columnIndex) {
        if (cell(rowIndex, columnIndex).set(value)) {
            fireTableRowUpdated(rowIndex);
        }
    }

    public final Stream<R> streamRows() {
        return rows.stream();
    }

    public final void swapRows(int rowIndex1, int rowIndex2) {
        Collections.swap(rows, rowIndex1, rowIndex2);
        rows.get(rowIndex1).setRowIndex(rowIndex1);
        rows.get(rowIndex2).setRowIndex(rowIndex2);
        fireTableRowsUpdated(Math.min(rowIndex1, rowIndex2), Math.max(rowIndex1, rowIndex2));
    }
}
