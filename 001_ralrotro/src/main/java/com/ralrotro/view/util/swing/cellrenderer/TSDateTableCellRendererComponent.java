/*
 * Turns a Date, a Long or a String cell value into text and hands it to the string renderer for
 * display. In a table view, the date pattern comes from the column definition. In an inspector
 * view, it comes from the row. When neither supplies one, a medium date-time format for the
 * default locale is used.
 */
package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.swing.TSInspectorViewTableComponent;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;

import java.awt.Component;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;

/**
 * Table view's Date column cell renderer component. 
 */
public class TSDateTableCellRendererComponent extends
        TSStringTableCellRendererComponent
{      
	@Override
	protected List<Component> getSubComponents(JTable table, int row, int column,
			Object value, boolean isSelected, boolean hasFocus){
		String stringValue = null;
		// This fallback is built on every call and is replaced below only when a non-null pattern
		// is configured.
		DateFormat format = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
		if(table instanceof TSTableViewTableComponent) {
			TSModelTableView tableView = ((TSTableViewTableComponent)table).getTableView();
			String fmtString = tableView.getViewDefinition().getColumn(column).getDateFormat();
			if(fmtString != null) {
				format = new SimpleDateFormat(fmtString);
			}
		} else if(table instanceof TSInspectorViewTableComponent) {
			TSModelInspectorView inspectorView = ((TSInspectorViewTableComponent)table).getInspectorView();
			String fmtString = inspectorView.getTableModel().getActualRow(row).getDateFormat();
			if(fmtString != null) {
				format = new SimpleDateFormat(fmtString);
			}
		}
		// Strings pass through unformatted. Any other type, and null, leave stringValue null for
		// the superclass.
		if (value instanceof Date){
			stringValue = format.format(value);
		} else if (value instanceof Long){
			// Long values are read as milliseconds since the epoch before formatting.
			stringValue = format.format(new Date(((Long)value).longValue()));
		} else if (value instanceof String) {
			stringValue = value.toString(); 
		}
		
		
		return super.getSubComponents(table, row, column, stringValue, isSelected, hasFocus);
	}
	
	private static final long serialVersionUID = 6199058332731252041L;
}
