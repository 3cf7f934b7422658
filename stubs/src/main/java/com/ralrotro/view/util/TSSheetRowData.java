// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

/**
 * A row of an inspector or rest view: the attribute it shows and how its value is edited and drawn.
 */
public class TSSheetRowData extends TSCellData {

    public TSSheetRowData(String rowName, String attributeName) {
        super(attributeName);
        this.rowName = rowName;
    }

    /** The name shown in the name column. */
    public String getRowName() {
        return rowName;
    }

    private final String rowName;
}
