package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * A table cell editor component that allows user to enter a <code>Float</code> value.
 *
 */
public class TSFloatTableCellEditorComponent extends TSNumericTableCellEditorComponent {
    
    /**
     * Constructor.
     */
    public TSFloatTableCellEditorComponent() {
    	// By default negative values are allowed.
    	this(false);
    }
    
    
    /**
     * Constructor.
     * @param nonNegativeValuesOnly true if only non-negative values are allowed; false otherwise
     */
    public TSFloatTableCellEditorComponent(final boolean nonNegativeValuesOnly) {
    	super(nonNegativeValuesOnly);
    }
    
    
    /**
     * This method converts the object passed in to a <code>Float</code>.
     * @param value the object representing a number to be converted
     * @return the converted <code>Float</code> from the specified value.
     */
    protected Number convertToNumber(final String value) throws TSConverterException {
        // Conversion failures reach the caller as TSConverterException.
        return (Float)TSConverterManager.convert(value, Float.class);
    }
}
