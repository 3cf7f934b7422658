package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * Cell editor component for Long values.
 */
public class TSLongTableCellEditorComponent extends TSNumericTableCellEditorComponent
{
	/**
	 * Constructor. Negative values allowed.
	 */
	public TSLongTableCellEditorComponent()
	{
		// Delegates so both constructors share the one-flag path, which stores the sign flag and
		// sets the default format.
		this( false );
	}

	/**
	 * Constructor.
	 *
	 * @param nonNegativeValuesOnly	Allow only non-negative values for this editor or not.
	 */
	public TSLongTableCellEditorComponent( boolean nonNegativeValuesOnly )
	{
		super( nonNegativeValuesOnly );
	}

	/**
	 * The returned Long feeds the base class sign and zero checks; a conversion failure is
	 * rethrown there as IllegalArgumentException.
	 */
	@Override
	protected Number convertToNumber( String text ) throws TSConverterException
	{
		Long value = ( Long ) TSConverterManager.convert( text, Long.class, Boolean.TRUE );
		return value;
	}
}
