package com.ralrotro.view.util.swing.celleditor;

/**
 * Cell editor component for non-zero unsigned Integer primitives.
 */
public class TSNonZeroUnsignedIntegerTableCellEditorComponent extends TSIntegerTableCellEditorComponent
{
	/**
	 * Constructor.
	 */
	public TSNonZeroUnsignedIntegerTableCellEditorComponent()
	{
		// Both constructor flags are true, matching the non-zero unsigned contract stated above.
		super( true, true );
	}
}
