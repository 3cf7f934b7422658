package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * Cell editor component for Short values.
 */
public class TSShortTableCellEditorComponent extends TSNumericTableCellEditorComponent
{
	/**
	 * Constructor. Negative values allowed.
	 */
	public TSShortTableCellEditorComponent()
	{
		this( false );
	}

	/**
	 * Constructor.
	 *
	 * @param nonNegativeValuesOnly	Allow only non-negative values for this editor or not.
	 */
	public TSShortTableCellEditorComponent( boolean nonNegativeValuesOnly )
	{
		super( nonNegativeValuesOnly );
	}

	/**
	 * The returned Short feeds the base class sign and zero checks; a conversion failure is
	 * rethrown there as IllegalArgumentException.
	 */
	@Override
	protected Number convertToNumber( String text ) throws TSConverterException
	{
		Short value = ( Short )TSConverterManager.convert( text, Short.class, Boolean.TRUE );
		return value;
	}
}
