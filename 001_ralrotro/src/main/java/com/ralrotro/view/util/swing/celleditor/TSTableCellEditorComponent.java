package com.ralrotro.view.util.swing.celleditor;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;

/**
 * Base class for all cell editor components. It simply wraps a component, and also provides
 * this component with some basic features allowing to imitate the default behavior of the
 * regular table cell editor and to avoid using the table cell editor at all.
 */
public abstract class TSTableCellEditorComponent
{
	
	/**
	 * Set only through setEditedTable. While it is null, stopCellEditing and cancelCellEditing do
	 * nothing.
	 */
	private JTable editedTable;
	
	/**
	 * Creates an editor.
	 * 
	 * @param	table		The table that asks the editor to edit; can be <code>null</code>.
	 * @param	row     	The row of the cell to render, where 0 is the first row.
	 * @param	column  	The column of the cell to render, where 0 is the first column.
	 * @param	value		The value of the cell to be edited.
	 * @param	isSelected	True, if the cell is to be rendered with highlighting.
	 * 
	 * @return	A component that will be used by default table editor as an editor (might be embedded
	 *          into some other component).
	 */
	public abstract Component getTableCellEditorComponent(
			JTable table, int row, int column, Object value, boolean isSelected);
	
	/**
	 * Tells whether an editor can begin editing given a mouse click or key press.
	 * 
	 * @param	table	The table that asks the editor to edit; can be <code>null</code>.
	 * @param	row     The row of the cell to render, where 0 is the first row.
	 * @param	column  The column of the cell to render, where 0 is the first column.
	 * @param	event	The event being processed.
	 * 
	 * @return	True, if editing can begin, false - otherwise.
	 */
	public abstract boolean isCellEditable(JTable table, int row, int column, EventObject event);
	
	/**
	 * Returns true if the editing cell should be selected, false otherwise.
	 * 
	 * @param	table	The table that asks the editor to edit; can be <code>null</code>.
	 * @param	row     The row of the cell to render, where 0 is the first row.
	 * @param	column  The column of the cell to render, where 0 is the first column.
	 * @param	event	The event being processed.
	 * 
	 * @return	True, if editing cell should be selected, false - otherwise.
	 */
	public abstract boolean shouldSelectCell(JTable table, int row, int column, EventObject event);
	
	/**
	 * Returns the value of this cell.
	 * 
	 * @return The value of this cell.
	 */
	public abstract Object getCellEditorValue();
	
	/**
	 * Sets the table for this editor.
	 * 
	 * @param	table	The table for this editor.
	 */
	public void setEditedTable(JTable table)
	{
		editedTable = table;
	}

	/**
	 * Tells the editor to stop editing and accept any partially edited value as the 
	 * value of the editor.
	 */
	protected void stopCellEditing()
	{
		// Acts only while the table is editing, since JTable.getCellEditor returns null otherwise.
		// Committing may still fail if the cell editor rejects the current value.
		if(editedTable != null && editedTable.isEditing())
		{
			editedTable.getCellEditor().stopCellEditing();
		}
	}
	
	/**
	 * Tells the editor to cancel editing and not accept any partially edited value.
	 */
	protected void cancelCellEditing()
	{
		// Same guard as stopCellEditing; the partial value is discarded instead of committed.
		if(editedTable != null && editedTable.isEditing())
		{
			editedTable.getCellEditor().cancelCellEditing();
		}
	}
	
} // __TSTableCellEditorComponent class
