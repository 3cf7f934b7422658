/*
 * Abstract base for renderers that convert each cell value to one number class before the string
 * renderer turns it into text. Subclasses only choose the class, and when conversion throws, the
 * parent catches it and shows the unconverted value.
 */
package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * 
 * A cell renderer for {@link Number} value types.
 * 
 *
 */
public abstract class TSNumericTableCellRendererComponent extends
        TSStringTableCellRendererComponent
{

    @Override
    protected Object formatValue(
            Object value)
            throws TSConverterException
    {
        return TSConverterManager.convert(value, getNumberClass());
    }

    /**
     * Target class given to TSConverterManager.convert for every non-marker value.
     */
    protected abstract Class<?> getNumberClass();

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 7896394765591373960L;

}
