package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * A table cell editor component that allows user to enter an <code>Integer</code> value.
 *
 */
public class TSIntegerTableCellEditorComponent extends TSNumericTableCellEditorComponent {
    
    /**
     * Constructor.
     */
    public TSIntegerTableCellEditorComponent() {
    	// By default negative and zero values are allowed.
    	this(false);
    }
    
    
    /**
     * Constructor.
     * @param nonNegativeValuesOnly true if only non-negative values are allowed; false otherwise
     */
    public TSIntegerTableCellEditorComponent(final boolean nonNegativeValuesOnly) {
        super(nonNegativeValuesOnly);
    }

    /**
     * Constructor.
     * @param nonNegativeValuesOnly true if only non-negative values are allowed; false otherwise
     * @param nonZeroValuesOnly true if only non-zero values are allowed; false otherwise
     */
    public TSIntegerTableCellEditorComponent(final boolean nonNegativeValuesOnly, final boolean nonZeroValuesOnly) {
        // Only this constructor can also reject zero.
        super(nonNegativeValuesOnly, nonZeroValuesOnly);
    }

    /**
     * This method converts the object passed in to an <code>Integer</code>.
     *
     * @param value
     *            the object representing a number to be converted
     * @return the converted <code>Integer</code> from the specified value.
     */
    protected Number convertToNumber(final String value) throws TSConverterException {
        // Unlike the Double and Float editors, this passes an extra Boolean.TRUE argument to the
        // converter. Failures reach the caller as TSConverterException.
        return (Integer) TSConverterManager.convert(value, Integer.class, Boolean.TRUE);             
    }
}
