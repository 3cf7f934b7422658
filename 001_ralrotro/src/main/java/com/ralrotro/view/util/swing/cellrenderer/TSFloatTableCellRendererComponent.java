package com.ralrotro.view.util.swing.cellrenderer;

/**
 * Table view's Float column cell renderer component.
 */
public class TSFloatTableCellRendererComponent extends
        TSNumericTableCellRendererComponent
{
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<?> getNumberClass() {
		// Number type the numeric base renderer uses for this column.
		return Float.class;
	}
	
    private static final long serialVersionUID = -5901498421626495520L;

}
