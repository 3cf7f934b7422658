// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.table;

import com.ralrotro.view.util.TSCellData;

/**
 * A column of a table view: its name, the attribute it shows and its layout.
 */
public class TSColumnData extends TSCellData {

    /** The property holding the tooltip expression of the column's cells. */
    public static final String TOOLTIP_TEXT = "Tooltip";

    public TSColumnData(String columnName, String attributeName) {
        super(attributeName);
        this.columnName = columnName;
    }

    /** The name shown in the header. */
    public String getColumnName() {
        return columnName;
    }

    /** The name as written in the definition, before any expression in it is evaluated. */
    public String getUnevaluatedColumnName() {
        return columnName;
    }

    /** Whether the name is plain text rather than an expression. */
    public boolean isConstantName() {
        return true;
    }

    /** The value of new elements of the given type in this column. */
    public Object getDefaultValue(String typeName) {
        return null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public int getMinimumWidth() {
        return minimumWidth;
    }

    public int getMaximumWidth() {
        return maximumWidth;
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int preferredWidth) {
        this.preferredWidth = preferredWidth;
    }

    private final String columnName;
    private boolean visible = true;
    private boolean sortable = true;
    private int minimumWidth = 15;
    private int maximumWidth = Integer.MAX_VALUE;
    private int preferredWidth = 75;
}
