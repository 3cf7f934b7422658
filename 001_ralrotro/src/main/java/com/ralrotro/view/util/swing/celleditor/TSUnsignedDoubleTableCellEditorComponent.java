package com.ralrotro.view.util.swing.celleditor;

/**
 * Cell editor component for unsigned Double primitives.
 */
public class TSUnsignedDoubleTableCellEditorComponent extends TSDoubleTableCellEditorComponent
{
	/**
	 * Constructor.
	 */
	public TSUnsignedDoubleTableCellEditorComponent()
	{
		// The true flag gives the unsigned behaviour this class is named for.
		super( true );
	}
}
