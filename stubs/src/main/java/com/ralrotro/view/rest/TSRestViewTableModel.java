// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.rest;

import com.ralrotro.view.util.TSSheetTableModel;

import java.util.List;

/**
 * The cells of a rest view.
 */
public class TSRestViewTableModel extends TSSheetTableModel<TSRowData> {

    public TSRestViewTableModel(TSModelRestView view) {
        super(view, view != null ? view.getViewDefinition().getRows() : List.of(), TSRowData::new);
    }
}
