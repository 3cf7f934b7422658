// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table;

import com.ralrotro.view.TSAbstractModelViewDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a table view: its columns, row tags and sorting, filled by a project
 * reader.
 */
public class TSModelTableViewDefinition extends TSAbstractModelViewDefinition implements Cloneable {

    /**
     * A copy for one view, with its own column order and sorting (the columns themselves are
     * shared), so that the module keeps the definition as read.
     */
    public TSModelTableViewDefinition copy() {
        try {
            TSModelTableViewDefinition copy = (TSModelTableViewDefinition) clone();
            copy.columns = new ArrayList<>(columns);
            copy.sortByColumnList = new ArrayList<>(sortByColumnList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sort types: none, by an attribute, by a column, by several columns. */
    public static final int SORT_NONE = 0;
    public static final int SORT_BY_ATTRIBUTE = 1;
    public static final int SORT_BY_COLUMN = 2;
    public static final int SORT_BY_MULTIPLE_COLUMNS = 3;

    /** A column of a multiple-column sort and its direction. */
    public static class SortColumn {

        public SortColumn(String columnName, boolean ascending) {
            this.columnName = columnName;
            this.ascending = ascending;
        }

        public String getColumnName() {
            return columnName;
        }

        public boolean isAscending() {
            return ascending;
        }

        private final String columnName;
        private final boolean ascending;
    }

    public List<TSColumnData> getColumns() {
        return columns;
    }

    public TSColumnData getColumn(int index) {
        return index >= 0 && index < columns.size() ? columns.get(index) : null;
    }

    public TSColumnData getColumn(String columnName) {
        for (TSColumnData column : columns) {
            if (column.getColumnName().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    /** Keeps the column order in step with the table after the user moved a column. */
    public void columnMoved(int fromIndex, int toIndex) {
        if (fromIndex != toIndex && fromIndex >= 0 && fromIndex < columns.size()
                && toIndex >= 0 && toIndex < columns.size()) {
            columns.add(toIndex, columns.remove(fromIndex));
        }
    }

    /** The tags under which the rows are selected. */
    public List<String> getRowTags() {
        return rowTags;
    }

    /** The column expressions of the stand-in read attributes directly, so never computed ones. */
    public boolean isNonComputedAttributeOnlyExpression(String typeName, String columnName) {
        return true;
    }

    public boolean isNonComputedAttributeOnlyExpression(String typeName, String domainName, String columnName) {
        return true;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getSortByAttribute() {
        return sortByAttribute;
    }

    public void setSortByAttribute(String attributeName, boolean ascending) {
        this.sortType = SORT_BY_ATTRIBUTE;
        this.sortByAttribute = attributeName;
        this.ascendingSort = ascending;
    }

    public String getSortByColumn() {
        return sortByColumn;
    }

    public void setSortByColumn(String columnName, boolean ascending) {
        this.sortType = SORT_BY_COLUMN;
        this.sortByColumn = columnName;
        this.ascendingSort = ascending;
    }

    public List<SortColumn> getSortByColumnList() {
        return sortByColumnList;
    }

    public void setSortByMultipleColumns(List<SortColumn> sortColumns) {
        this.sortType = SORT_BY_MULTIPLE_COLUMNS;
        this.sortByColumnList = new ArrayList<>(sortColumns);
    }

    public boolean isAscendingSort() {
        return ascendingSort;
    }

    /** The index of the column the table is sorted by, or -1. */
    public int getSortedColumnIndex() {
        return sortedColumnIndex;
    }

    public void setSortedColumnIndex(int sortedColumnIndex) {
        this.sortedColumnIndex = sortedColumnIndex;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public boolean isColumnsReorderable() {
        return columnsReorderable;
    }

    public void setColumnsReorderable(boolean columnsReorderable) {
        this.columnsReorderable = columnsReorderable;
    }

    public boolean isAlternateRowColors() {
        return alternateRowColors;
    }

    /** The colour of every other row, as text (e.g. "#F0F0F0"). */
    public String getAlternatingRowColor() {
        return alternatingRowColor;
    }

    private List<TSColumnData> columns = new ArrayList<>();
    private final List<String> rowTags = new ArrayList<>();
    private int sortType = SORT_NONE;
    private String sortByAttribute;
    private String sortByColumn;
    private List<SortColumn> sortByColumnList = new ArrayList<>();
    private boolean ascendingSort = true;
    private int sortedColumnIndex = -1;
    private boolean sortable = true;
    private boolean columnsReorderable = true;
    private boolean alternateRowColors;
    private String alternatingRowColor = "#F0F0F0";
}
