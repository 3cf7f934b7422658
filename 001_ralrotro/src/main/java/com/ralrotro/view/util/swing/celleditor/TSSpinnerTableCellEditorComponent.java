package com.ralrotro.view.util.swing.celleditor;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerModel;

/**
 * Table cell editor component based on spinner control.
 */
public abstract class TSSpinnerTableCellEditorComponent extends TSTableCellEditorComponent
{
	/**
	 * Spinner component.
	 */
	private JSpinner spinner;

	@Override
	public Component getTableCellEditorComponent( JTable table, int row, int column, Object value, boolean isSelected )
	{
		// A new spinner and model are built on every edit start, so nothing carries over between
		// cells.
		spinner = createSpinnerControl( getSpinnerModel( value ) );
		if ( table != null )
		{
			getSpinnerComponent().setFont( table.getFont() );
		}
		return getSpinnerComponent();
	}

	/**
	 * Create spinner model
	 *
	 * @param value The value of the cell.
	 * @return spinner model
	 */
	protected abstract SpinnerModel getSpinnerModel( Object value );

	@Override
	public boolean isCellEditable( JTable table, int row, int column, EventObject item )
	{
		// Any event, including a single click, starts editing, unlike the text-field editor.
		return true;
	}

	@Override
	public boolean shouldSelectCell( JTable table, int row, int column, EventObject item )
	{
		return true;
	}

	@Override
	public Object getCellEditorValue()
	{
		// Must follow getTableCellEditorComponent; before that the spinner field is null.
		return getSpinnerComponent().getValue();
	}

	/**
	 * Create spinner control
	 *
	 * @param model The model of the spinner.
	 * @return spinner control
	 */
	public JSpinner createSpinnerControl( SpinnerModel model )
	{
		return new JSpinner( model );
	}

	/**
	 * Get spinner component
	 *
	 * @return spinner comp
	 */
	public JSpinner getSpinnerComponent()
	{
		return spinner;
	}

}
