// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.rest;

import com.ralrotro.view.TSAbstractModelViewDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration of a rest view: its rows, filled by a project reader. Without rows the view
 * shows every attribute of the selected objects.
 */
public class TSModelRestViewDefinition extends TSAbstractModelViewDefinition {

    public List<TSRowData> getRows() {
        return rows;
    }

    private final List<TSRowData> rows = new ArrayList<>();
}
