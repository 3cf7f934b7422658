/*
 * Numeric tree cell editor for floats. convertToNumber converts the entered text through
 * TSConverterManager, then clamps it to the optional minimum and maximum bounds.
 */
package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * This class represents a cell editor for float values in tree for the Java Swing UI.
 *
 */
public class TSFloatTreeCellEditorComponent extends TSNumericTreeCellEditorComponent
{
    public TSFloatTreeCellEditorComponent()
    {
        super(false);
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSNumericTreeCellEditorComponent#convertToNumber(java.lang.String)
     */
    protected Number convertToNumber(String value) throws TSConverterException
    {
        // A failed conversion throws TSConverterException to the caller before either bound is
        // read.
        Float result = (Float) TSConverterManager.convert(value, Float.class);

        if (getMinValue() != null)
        {
            Float min = (Float) TSConverterManager.convert(getMinValue(), Float.class);
            // The minimum is applied first: with min 1 and max 5, input 0.5 becomes 1.0 and 7
            // becomes 5.0; if min exceeds max, the max wins.
            result = Math.max(min.floatValue(), result.floatValue());
        }
        if (getMaxValue() != null)
        {
            Float max = (Float) TSConverterManager.convert(getMaxValue(), Float.class);
            result = Math.min(max.floatValue(), result.floatValue());
        }

        return result;
    }
}
