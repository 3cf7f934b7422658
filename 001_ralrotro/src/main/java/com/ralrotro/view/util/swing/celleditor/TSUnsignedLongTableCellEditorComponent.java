package com.ralrotro.view.util.swing.celleditor;

/**
 * Cell editor component for unsigned Long values.
 */
public class TSUnsignedLongTableCellEditorComponent extends TSLongTableCellEditorComponent
{
	/**
	 * Constructor.
	 */
	public TSUnsignedLongTableCellEditorComponent()
	{
		// True sets nonNegativeValuesOnly: negatives are rejected, but zero still passes.
		super( true );
	}
}
