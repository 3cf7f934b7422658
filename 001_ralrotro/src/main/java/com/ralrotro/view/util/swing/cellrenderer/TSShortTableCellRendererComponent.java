/*
 * Numeric renderer that converts each cell value to Short before showing it as text.
 */
package com.ralrotro.view.util.swing.cellrenderer;

public class TSShortTableCellRendererComponent extends
        TSNumericTableCellRendererComponent
{

    @Override
    protected Class<?> getNumberClass()
    {
        return Short.class;
    }

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 9201885415484649878L;

}
