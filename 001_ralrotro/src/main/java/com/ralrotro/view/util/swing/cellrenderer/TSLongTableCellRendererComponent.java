package com.ralrotro.view.util.swing.cellrenderer;

/**
 * Table view's Long column cell renderer component.
 */
public class TSLongTableCellRendererComponent extends
        TSNumericTableCellRendererComponent
{       
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<?> getNumberClass() {
		// Number type the numeric base renderer uses for this column.
		return Long.class;
	}
	
	private static final long serialVersionUID = 3688919539889576299L;
}
