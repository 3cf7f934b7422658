package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.util.converter.shared.TSConverterException;
import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.util.swing.celleditor.TSHandlesDifferentValues;
import com.ralrotro.view.util.swing.celleditor.TSHandlesNullValue;

import java.awt.Component;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Default renderer for String values.
 */
public class TSStringTableCellRendererComponent extends
        TSTableCellRendererComponent
        implements TSHandlesNullValue, TSHandlesDifferentValues
{

    /**
     * Construct an instance of TSStringTableCellRendererComponent with opaque
     * label property set to <code>false</code>.
     */
    public TSStringTableCellRendererComponent()
    {
        // A non-opaque label lets the opaque parent panel paint the cell background.
        this(false);
    }

    /**
     * Construct an instance of TSStringTableCellRendererComponent with the
     * specified opaque label property.
     * 
     * @param isOpaque
     *            opaque property value.
     */
    public TSStringTableCellRendererComponent(
            boolean isOpaque)
    {
        stringLabel.setOpaque(isOpaque);
    }

    @Override
    protected List<Component> getSubComponents(
            JTable table,
            int row,
            int column,
            Object value,
            boolean selected,
            boolean hasFocus)
    {

        // Null is replaced before the marker checks, so it renders as empty text.
        if (value == null)
        {//NULL value is rendered as an empty string
            value = "";
        }

        String formattedValue;

        // Marker values skip formatValue and conversion and show their own toString.
        if (value instanceof TSNullValue
                || value instanceof TSDifferentValues)
        {//Rendering not sensitive value
            formattedValue = value.toString();
        }
        else
        {

            //Format the value before...
            try
            {
                // A formatting failure is ignored, and the unformatted value goes on to String
                // conversion.
                value = formatValue(value);
            }
            catch (TSConverterException tce)
            {
            }

            //Ask to convert our value to a String representation
            try
            {
                formattedValue = formatToString(value, table, column);
            }
            catch (TSConverterException e)
            {
                // Falls back to toString when no String conversion succeeds.
                formattedValue = value.toString();
            }

        }

        stringLabel.setText(formattedValue);

        // Left unless the column or row settings say otherwise.
        stringLabel.setHorizontalAlignment(getCellAlignment(table, row, column));

        //Apply colors
        applyRendererBgFgColors(stringLabel);

        return Collections.singletonList((Component) stringLabel);

    }

    /**
     * Strings are returned as they are. Other values go through TSConverterManager.
     */
    private String formatToString(
            Object value,
            JTable table,
            int column)
            throws TSConverterException
    {
        String result = null;
        if (value instanceof String)
        {
            //Avoid passing through TSConverter for String to String case
            return (String) value;
        }
        if (result == null)
            result = (String) TSConverterManager
                    .convert(value, String.class);

        return result;
    }

    /**
     * Format the value before to try converting it to a String.
     * 
     * @param value
     *            The value to be formatted.
     * @return The formatted value.
     * @throws TSConverterException
     *             Failed to format the provided value.
     */
    protected Object formatValue(
            Object value)
            throws TSConverterException
    {
        // Returns the value unchanged by default. Subclasses override this to convert to a
        // specific type before the String conversion.
        return value;
    }

    /**
     * Returns the {@link javax.swing.JLabel} used to represent the primary
     * element of this component.
     * 
     * @return The label.
     */
    public JLabel getStringLabel()
    {
        return stringLabel;
    }

    /**
     * The label that will be draw on the table cell.
     */
    protected JLabel stringLabel = new JLabel();

    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 1L;

}
