package com.ralrotro.view.util.swing.celleditor;

/**
 * Cell editor component for unsigned Integer primitives.
 */
public class TSUnsignedIntegerTableCellEditorComponent extends TSIntegerTableCellEditorComponent
{
	/**
	 * Constructor.
	 */
	public TSUnsignedIntegerTableCellEditorComponent()
	{
		// The true flag gives the unsigned behaviour this class is named for.
		super( true );
	}
}
