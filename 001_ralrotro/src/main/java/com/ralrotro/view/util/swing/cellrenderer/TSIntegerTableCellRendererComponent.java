package com.ralrotro.view.util.swing.cellrenderer;

/**
 * Table view's Integer column cell renderer component. 
 */
public class TSIntegerTableCellRendererComponent extends
        TSNumericTableCellRendererComponent
{       
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<?> getNumberClass() {
		// Number type the numeric base renderer uses for this column.
		return Integer.class;
	}
	
	private static final long serialVersionUID = -621088205434055435L;
}
