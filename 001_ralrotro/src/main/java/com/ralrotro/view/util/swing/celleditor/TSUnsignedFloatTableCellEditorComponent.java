package com.ralrotro.view.util.swing.celleditor;

/**
 * Cell editor component for unsigned Float primitives.
 */
public class TSUnsignedFloatTableCellEditorComponent extends TSFloatTableCellEditorComponent
{
	/**
	 * Constructor.
	 */
	public TSUnsignedFloatTableCellEditorComponent()
	{
		// The true flag gives the unsigned behaviour this class is named for.
		super( true );
	}
}
