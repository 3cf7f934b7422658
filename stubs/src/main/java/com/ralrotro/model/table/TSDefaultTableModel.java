// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.model.table;

import javax.swing.table.DefaultTableModel;

public class TSDefaultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;
}
