/*
 * Joins a Collection cell value into a single delimited string and passes it to the string
 * renderer. Values that are not collections, including null, pass through unchanged. In a table
 * view, the delimiter comes from the column definition. In an inspector view, it comes from the
 * row.
 */
package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.util.shared.TSSharedUtils;
import com.ralrotro.view.inspector.TSModelInspectorView;
import com.ralrotro.view.inspector.swing.TSInspectorViewTableComponent;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;

import java.awt.Component;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;

/**
 * Table view's List column cell renderer component.
 */
public class TSListTableCellRendererComponent extends
        TSStringTableCellRendererComponent
{
     
	@Override
	protected List<Component> getSubComponents(JTable table, int row, int column,
			Object value, boolean isSelected, boolean hasFocus) {
		Object newObject = value;
		
		if (value instanceof Collection){
			// This semicolon is kept for any JTable that is neither a table view nor an inspector
			// view.
			char c = ';';
			if(table instanceof TSTableViewTableComponent) {
				TSModelTableView tableView = ((TSTableViewTableComponent)table).getTableView();
				c = tableView.getViewDefinition().getColumn(column).getDelimiter();
			} else if(table instanceof TSInspectorViewTableComponent) {
				TSModelInspectorView inspectorView =  ((TSInspectorViewTableComponent)table).getInspectorView();
				c = inspectorView.getTableModel().getActualRow(row).getDelimiter();
			}
			// The delimiter char is widened to a one-character String for the join.
			newObject = TSSharedUtils.toString(TSSharedUtils.<Collection> uncheckedCast(value), String.valueOf(c));
		}
		return super.getSubComponents(table, row, column, newObject, isSelected, hasFocus);
	}
	
	private static final long serialVersionUID = -7836474952776312269L;
}
