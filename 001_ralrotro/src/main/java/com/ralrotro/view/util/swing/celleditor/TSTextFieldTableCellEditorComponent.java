package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Default editor for different value type data objects shown in the table cell.
 * An object of this class is used by the inspector table model as an editing
 * control for each table cells and for all different value types objects shown
 * in that cells ({@link TSNullValue}, {@link TSDifferentValues},
 * {@link java.lang.Double}, {@link java.lang.Float}, {@link java.lang.Long},
 * {@link java.lang.Integer}, {@link java.lang.String}). Implements the numeric
 * as well as text editing control.<br>
 */

public class TSTextFieldTableCellEditorComponent extends
		TSTableCellEditorComponent implements TSHandlesDifferentValues,
		TSHandlesNullValue, TSAttributeTableCellEditor 
{

	/**
	 * This textField is used as text editing control.
	 */
	protected JTextField textField;

	/**
	 * Initializes default textField object.
	 * 
	 */
	public TSTextFieldTableCellEditorComponent()
	{
		super();
		// One field is reused for every cell this editor opens. newTextField runs during
		// construction, before subclass fields are set.
		textField = newTextField();
	}

	/**
	 * Returns new instance of {@link JTextField} class.
	 * 
	 * @return New instance of {@link JTextField} class.
	 */
	protected JTextField newTextField()
	{
		return new JTextField();
	}
	
	@Override
	public Component getTableCellEditorComponent( JTable table, int row, int column,
			Object value, boolean isSelected )
	{
		String text = "";
		String initText = "";

		try
		{
			// Converter text is preferred. On failure, placeholders stay empty and other non-null
			// values use toString.
			initText = ( String )TSConverterManager.convert( value,
					String.class );
		}
		catch( TSConverterException e )
		{
			if( value != null && !( value instanceof TSNullValue )
					&& !( value instanceof TSDifferentValues ) )
			{
				initText = value.toString();
			}
		} finally {
			// Because the return sits in finally, a panel comes back on every path and any
			// unchecked exception from the conversion is dropped.
			text = initText;
			textField.setText(text);
			JPanel panel = new JPanel(new GridBagLayout());
			// Negative insets enlarge the field by 3 pixels on the left, right and bottom and by 1
			// on top, so its border overlaps the cell edge.
			panel.add(textField, new GridBagConstraints(0, 0, 1,
					1, 1.0, 1.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(-1, -3, -3, -3), 0, 0));
			return panel;
		}
	}

	@Override
	public boolean isCellEditable( JTable table, int row, int column, EventObject event )
	{
		boolean isEditable = false;
		// Mouse edits need exactly two clicks; keyboard events and any other event, including
		// null, start editing at once.
		if( event instanceof MouseEvent )
		{
			int clickCount = ( ( MouseEvent )event ).getClickCount();
			if( clickCount == 2 )
			{
				isEditable = true;
			}
		}
		else
		{
			isEditable = true;
		}
		return isEditable;
	}

	@Override
	public boolean shouldSelectCell( JTable table, int row, int column, EventObject event )
	{
		return true;
	}

	@Override
	public Object getCellEditorValue()
	{
		return textField.getText();
	}
}
