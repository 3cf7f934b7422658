/*
 * Numeric tree cell editor for doubles. convertToNumber converts the entered text through
 * TSConverterManager and clamps it to the optional minimum and maximum bounds.
 */
package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * This class represents a cell editor for double values in the tree for the Java Swing UI.
 *
 */
public class TSDoubleTreeCellEditorComponent extends TSNumericTreeCellEditorComponent
{
    public TSDoubleTreeCellEditorComponent()
    {
        super(false);
    }
    
    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSNumericTreeCellEditorComponent#convertToNumber(java.lang.String)
     */
    protected Number convertToNumber(String value) throws TSConverterException
    {
        // A failed conversion throws TSConverterException to the caller before any bound is
        // checked.
        Double result = (Double) TSConverterManager.convert(value, Double.class);
        if (getMinValue() != null)
        {
            Double min = (Double) TSConverterManager.convert(getMinValue(), Double.class);
            // Applies the minimum before the maximum: with min 0.0 and max 10.0, input -3.5
            // becomes 0.0 and 12 becomes 10.0; if min exceeds max, the max wins.
            result = Math.max(min.doubleValue(), result.doubleValue());
        }
        if (getMaxValue() != null)
        {
            Double max = (Double) TSConverterManager.convert(getMaxValue(), Double.class);
            result = Math.min(max.doubleValue(), result.doubleValue());
        }

        return result;
    }
}
