package com.ralrotro.view.util.swing.cellrenderer;

/**
 * Table view's Double column cell renderer component. 
 */
public class TSDoubleTableCellRendererComponent extends
        TSNumericTableCellRendererComponent
{     
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Class<?> getNumberClass() {
		// Number type the numeric base renderer uses for this column.
		return Double.class;
	}
	private static final long serialVersionUID = -7769787716569897415L;
}
