package com.ralrotro.view.util.swing.celleditor;

/**
 * Cell editor component for unsigned Short values.
 */
public class TSUnsignedShortTableCellEditorComponent extends TSShortTableCellEditorComponent
{
	/**
	 * Constructor.
	 */
	public TSUnsignedShortTableCellEditorComponent()
	{
		// True sets nonNegativeValuesOnly: negatives are rejected, but zero still passes.
		super( true );
	}
}
