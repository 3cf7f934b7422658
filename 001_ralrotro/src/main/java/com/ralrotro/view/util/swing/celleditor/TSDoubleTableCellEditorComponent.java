package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;

/**
 * A table cell editor component that allows user to enter a <code>Double</code> value.
 *
 */
public class TSDoubleTableCellEditorComponent extends TSNumericTableCellEditorComponent {

    /**
     * Constructor for TSDoubleTableCellEditor.
     */
    public TSDoubleTableCellEditorComponent() {
        // By default negative values are allowed.
        this(false);
    }

    /**
     * Constructor for TSDoubleTableCellEditor.
     * @param nonNegativeValuesOnly true if only non-negative values are allowed; false otherwise
     */
    public TSDoubleTableCellEditorComponent(final boolean nonNegativeValuesOnly) {
        super(nonNegativeValuesOnly);
    }

    /**
     * This method converts the object passed in to a <code>Double</code>.
     *
     * @param value
     *            the object representing a number to be converted
     * @return the converted <code>Double</code> from the specified value.
     */
    protected Number convertToNumber(final String value) throws TSConverterException {
        // Conversion failures reach the caller as TSConverterException.
        return (Double) TSConverterManager.convert(value, Double.class);
    }
}
