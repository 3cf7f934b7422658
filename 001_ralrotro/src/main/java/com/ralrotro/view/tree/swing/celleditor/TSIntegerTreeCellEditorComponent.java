package com.ralrotro.view.tree.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * A tree cell editor component that allows user to enter an <code>Integer</code> value.
 *
 */
public class TSIntegerTreeCellEditorComponent extends TSNumericTreeCellEditorComponent
{
    /**
     * Constructor.
     */
    public TSIntegerTreeCellEditorComponent()
    {
        // By default negative and zero values are allowed.
        super(false);
    }

    /**
     * Constructor.
     * @param nonNegativeValuesOnly true if only non-negative values are allowed; false otherwise
     * @param nonZeroValuesOnly true if only non-zero values are allowed; false otherwise
     */
    public TSIntegerTreeCellEditorComponent(final boolean nonNegativeValuesOnly, final boolean nonZeroValuesOnly)
    {
        super(nonNegativeValuesOnly, nonZeroValuesOnly);
    }

    /* (non-Javadoc)
     * @see com.ralrotro.view.tree.swing.celleditor.TSNumericTreeCellEditorComponent#convertToNumber(java.lang.String)
     */
    protected Number convertToNumber(final String value) throws TSConverterException
    {
        // Like the table editor, the Boolean.TRUE argument rejects a fraction instead of cutting
        // it off. The result is then clamped to min, then to max, as in the Double and Float
        // editors.
        Integer result = (Integer) TSConverterManager.convert(value, Integer.class, Boolean.TRUE);

        if (getMinValue() != null)
        {
            Integer min = (Integer) TSConverterManager.convert(getMinValue(), Integer.class);
            result = Math.max(min.intValue(), result.intValue());
        }
        if (getMaxValue() != null)
        {
            Integer max = (Integer) TSConverterManager.convert(getMaxValue(), Integer.class);
            result = Math.min(max.intValue(), result.intValue());
        }

        return result;
    }
}
