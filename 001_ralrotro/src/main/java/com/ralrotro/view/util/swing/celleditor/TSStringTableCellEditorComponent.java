package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;

import java.awt.Component;
import java.util.Collection;

import javax.swing.JTable;

/**
 * Cell editor component that is used to display and edit a string
 * (text) table cell. The type of this cell in Tom Sawyer library is
 * java.lang.String.
 */

public class TSStringTableCellEditorComponent extends
		TSTextFieldTableCellEditorComponent
{
	/**
	 * Implementation of the method
	 * {@link TSTextFieldTableCellEditorComponent#getTableCellEditorComponent(JTable,int,int,Object,boolean)}
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table, int row,
			int column, Object value, boolean isSelected )
	{
		// Collections are not edited as text; they open as an empty field.
		if( value instanceof Collection<?> )
		{
			value = null;
		}

		// Null and placeholder values also open empty, so placeholder objects never reach the
		// field as text.
		if( value == null || value instanceof TSNullValue || value instanceof TSDifferentValues )
		{
			value = "";
		}
		return super.getTableCellEditorComponent( table, row, column, value,
				isSelected );
	}
}
