// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.inspector;

import com.ralrotro.view.util.TSSheetTableModel;

import java.util.List;

/**
 * The cells of an inspector view; a row that no selected object has shows as empty.
 */
public class TSInspectorViewTableModel extends TSSheetTableModel<TSRowData> {

    public TSInspectorViewTableModel(TSModelInspectorView view) {
        super(view, view != null ? view.getViewDefinition().getRows() : List.of(), TSRowData::new);
    }

    @Override
    protected Object noValue() {
        return new TSNullValue();
    }
}
