/*
 * Renders numeric cell values as text with a DecimalFormat built on each call from formatting
 * settings, then hands the string to the string renderer, which puts it on its label. Settings
 * come from the column definition when the table is a TSTableViewTableComponent, or from the
 * rendered row when the model is a TSSwingInspectorViewTableModel. In any other table there is no
 * grouping and no decimals. A null value shows as empty text, and TSNullValue and
 * TSDifferentValues markers show their own text.
 */
package com.ralrotro.view.util.swing.cellrenderer;

import com.ralrotro.util.converter.shared.TSConverterManager;
import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSInspectorViewTableModel;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.inspector.TSRowData;
import com.ralrotro.view.inspector.swing.TSSwingInspectorViewTableModel;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import javax.swing.JTable;

public class TSNumberTableCellRendererComponent extends
        TSStringTableCellRendererComponent
{

    @Override
    protected List<Component> getSubComponents(
            JTable table,
            int row,
            int column,
            Object value,
            boolean selected,
            boolean hasFocus)
    {

        // Stays empty for null input, for unsupported types and for failed conversions, so those
        // cells render blank.
        String numberStrValue = "";

        if (value instanceof TSNullValue
                || value instanceof TSDifferentValues)
        {//Rendering not sensitive value
            numberStrValue = value.toString();
        }
        else if (value != null)
        {
            StringBuilder formatBuilder = new StringBuilder();

            // These defaults apply when neither table type matches, which gives the plain pattern
            // "0".
            int decimalPlaces = 0;
            String digitGroup = unspecified;
            boolean fillDecimalPlaces = false;

            if (table instanceof TSTableViewTableComponent)
            {
                TSModelTableView tableView = ((TSTableViewTableComponent) table)
                        .getTableView();
                // Settings are per column here, looked up with the column index that the renderer
                // receives.
                decimalPlaces = tableView.getViewDefinition().getColumn(column)
                        .getDecimalPlaces();
                digitGroup = tableView.getViewDefinition().getColumn(column)
                        .getThousandsSeparator();
                fillDecimalPlaces = tableView.getViewDefinition().getColumn(
                        column).getFillDecimalPlaces();
            }
            else if (table.getModel() instanceof TSSwingInspectorViewTableModel)
            {

                TSInspectorViewTableModel tableModel = ((TSSwingInspectorViewTableModel) table
                        .getModel()).getTableModel();
                // For inspector tables the format settings belong to the row being rendered, so
                // each row can format differently.
                TSRowData rowData = tableModel.getActualRow(row);

                decimalPlaces = rowData.getDecimalPlaces();
                digitGroup = rowData.getThousandsSeparator();
                fillDecimalPlaces = rowData.getFillDecimalPlaces();
            }

            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
            // Grouping is off when the separator is null, equals the unspecified marker's text, or
            // is "None" in any case. "Space" means a blank, and any other string uses only its
            // first character, so "'" formats 1234567 as 1'234'567.
            if (digitGroup == null
                    || String.valueOf(digitGroup).equals(unspecified)
                    || "None".equalsIgnoreCase(digitGroup))
            {
                formatBuilder.append("0");
            }
            else
            {
                formatBuilder.append("###,##0");
                if ("Space".equalsIgnoreCase(digitGroup))
                    symbols.setGroupingSeparator(' ');
                else
                    symbols.setGroupingSeparator(String.valueOf(digitGroup).charAt(0));
            }

            // With 2 places and filling on, the pattern becomes "0.00" and 3.5 shows as 3.50. With
            // filling off it becomes "0.##" and 3.5 shows as 3.5.
            if (decimalPlaces > 0)
            {
                formatBuilder.append(".");
                char decimalDigitPattern = fillDecimalPlaces ? '0' : '#';
                for (int i = 0; i < decimalPlaces; i++)
                    formatBuilder.append(decimalDigitPattern);
            }

            // The symbols start from the default locale, so the decimal separator follows it
            // unless grouping has replaced the grouping character.
            DecimalFormat formatter = new DecimalFormat(formatBuilder
                    .toString(), symbols);

            try
            {
                Object numberValue;

                // Each boxed type converts to its own class and strings are parsed as Double. Any
                // other type, such as BigDecimal, is logged and left blank.
                if (value instanceof Integer)
                    numberValue = TSConverterManager.convert(value,
                            Integer.class);
                else if (value instanceof Double)
                    numberValue = TSConverterManager.convert(value, Double.class);
                else if (value instanceof Long)
                    numberValue = TSConverterManager.convert(value,
                            Long.class);
                else if (value instanceof Float)
                    numberValue = TSConverterManager.convert(value,
                            Float.class);
                else if (value instanceof Short)
                    numberValue = TSConverterManager.convert(value,
                            Short.class);
                else if (value instanceof String)
                    numberValue = TSConverterManager.convert(value, Double.class);
                else
                {
                    numberValue = null;
                    TSLogger.warn(getClass(),
                            "Could not render '#0'. Unsupported value type.",
                            value);
                }

                if (numberValue != null)
                    numberStrValue = formatter.format(numberValue);
            }
            catch (Exception e)
            {
                // Conversion failures are logged, not rethrown, and the cell shows empty text.
                TSLogger.error(getClass(),
                        "Could not convert '#0' to number.", value);
            }

        }

        // The value passed on is always a String, which the parent uses as it is when it sets the
        // label text, alignment and colors.
        return super.getSubComponents(table, row, column, numberStrValue,
                selected, hasFocus);

    }

    /**
     * The string form of the unspecified value.
     */
    protected static final String unspecified = String
            .valueOf(new TSNullValue());
    /**
     * The serial version UID
     */
    private final static long serialVersionUID = -545383294644009943L;

}
