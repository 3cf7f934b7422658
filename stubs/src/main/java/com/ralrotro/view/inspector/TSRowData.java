// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

import com.ralrotro.view.util.TSSheetRowData;

/**
 * A row of an inspector view.
 */
public class TSRowData extends TSSheetRowData {

    public TSRowData(String rowName, String attributeName) {
        super(rowName, attributeName);
    }
}
