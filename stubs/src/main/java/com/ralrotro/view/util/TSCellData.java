// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.view.util;

import com.ralrotro.model.computed.TSComputedValue;
import com.ralrotro.util.shared.TSUserAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The definition of a column of a table view or a row of an inspector or rest view: the
 * attribute it shows and how its cells are edited and drawn.
 */
public class TSCellData {

    public TSCellData(String attributeName) {
        this.attributeName = attributeName;
    }

    /** The attribute shown for elements of the given domain or type: the same for all. */
    public String getDomainAttributeName(String domainName) {
        return attributeName;
    }

    public String getAttributeName(String typeName) {
        return getDomainAttributeName(typeName);
    }

    /** A display property, such as a colour or a tooltip, as a computed value (empty if unset). */
    public TSComputedValue getProperty(String name) {
        return properties.computeIfAbsent(name, key -> new TSComputedValue());
    }

    public TSTableCellEditorDefinition getCellEditorDefinition() {
        return cellEditorDefinition;
    }

    public void setCellEditorDefinition(TSTableCellEditorDefinition cellEditorDefinition) {
        this.cellEditorDefinition = cellEditorDefinition;
        this.cellEditor = null;
    }

    public TSTableCellRendererDefinition getCellRendererDefinition() {
        return cellRendererDefinition;
    }

    public void setCellRendererDefinition(TSTableCellRendererDefinition cellRendererDefinition) {
        this.cellRendererDefinition = cellRendererDefinition;
    }

    /** The desktop editor component of these cells, created on first use. */
    public Object getCellEditor() {
        if (cellEditor == null && cellEditorDefinition != null) {
            cellEditor = cellEditorDefinition.getDesktopTableCellEditor(TSUserAgent.Swing);
        }
        return cellEditor;
    }

    /** The text shown for a null value, or null when null values cannot be shown. */
    public String getNullValueString() {
        return nullValueString;
    }

    public void setNullValueString(String nullValueString) {
        this.nullValueString = nullValueString;
    }

    /** Fixed choices of a combo box editor (a collection, an array or a map), or null. */
    public Object getComboBoxChoices() {
        return comboBoxChoices;
    }

    public void setComboBoxChoices(Object comboBoxChoices) {
        this.comboBoxChoices = comboBoxChoices;
    }

    /** An expression evaluated to get the combo box choices, or null. */
    public String getComboBoxExpression() {
        return comboBoxExpression;
    }

    public void setComboBoxExpression(String comboBoxExpression) {
        this.comboBoxExpression = comboBoxExpression;
    }

    public char getDelimiter() {
        return delimiter;
    }

    /** The separator of the values of a list cell. */
    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    /** The SimpleDateFormat pattern of date cells. */
    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getImageMaxWidth() {
        return imageMaxWidth;
    }

    public int getImageMaxHeight() {
        return imageMaxHeight;
    }

    /** "Left", "Center" or "Right". */
    public String getTextAlignment() {
        return textAlignment;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    /** The grouping separator of numbers, "None" or "Space". */
    public String getThousandsSeparator() {
        return thousandsSeparator;
    }

    public boolean getFillDecimalPlaces() {
        return fillDecimalPlaces;
    }

    /** The name of the number range that limits edited values, or null. */
    public String getNumberRangeName() {
        return numberRangeName;
    }

    /** The lower limit of the named range (inclusive); unlimited for an unknown range. */
    public double getNumberRangeStart(String rangeName) {
        double[] range = numberRanges.get(rangeName);
        return range != null ? range[0] : -Double.MAX_VALUE;
    }

    public double getNumberRangeEnd(String rangeName) {
        double[] range = numberRanges.get(rangeName);
        return range != null ? range[1] : Double.MAX_VALUE;
    }

    /** Whether the named range admits fractions; true for an unknown range. */
    public boolean getNumberAllowDecimal(String rangeName) {
        double[] range = numberRanges.get(rangeName);
        return range == null || range[2] != 0;
    }

    /** Defines the named range and makes it the range of these cells. */
    public void setNumberRange(String rangeName, double start, double end, boolean allowDecimal) {
        numberRanges.put(rangeName, new double[] {start, end, allowDecimal ? 1 : 0});
        this.numberRangeName = rangeName;
    }

    private final String attributeName;
    private final Map<String, TSComputedValue> properties = new HashMap<>();
    private TSTableCellEditorDefinition cellEditorDefinition = TSTableCellEditorDefinition.DEFAULT;
    private TSTableCellRendererDefinition cellRendererDefinition = TSTableCellRendererDefinition.DEFAULT;
    private Object cellEditor;
    private String nullValueString;
    private Object comboBoxChoices;
    private String comboBoxExpression;
    private char delimiter = ';';
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";
    private int imageMaxWidth = 64;
    private int imageMaxHeight = 64;
    private String textAlignment = "Left";
    private int decimalPlaces = 2;
    private String thousandsSeparator = "None";
    private boolean fillDecimalPlaces;
    private String numberRangeName;
    private final Map<String, double[]> numberRanges = new HashMap<>();
}
