package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.TSCalendar;
import com.ralrotro.util.TSSystem;
import com.ralrotro.view.table.TSColumnData;
import com.ralrotro.view.table.TSModelTableView;
import com.ralrotro.view.table.mapping.TSModelToTableMapper;
import com.ralrotro.view.table.swing.TSTableViewTableComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSDateTableCellRendererComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A cell editor that displays a date and time picker dialog.
 *
 */
public class TSDateTableCellEditorComponent extends TSAbstractDialogValueTableCellEditorComponent implements TSHandlesNullValue {

    /**
     * Constructor
     */
    public TSDateTableCellEditorComponent() {}

    /**
     * Returns the value contained in the editor.
     *
     * @return the selected date, or its time in milliseconds if the cell value was a time stamp
     */
    public Object getCellEditorValue(){
        Object returnValue = currentDate;
        if(isTimestamp){
            // A Long cell gets a Long back. Example: a cell holding 0L returns the chosen date's
            // milliseconds since the epoch.
            returnValue = currentDate.getTime();
        }
        return returnValue;
    }

    /**
     * Displays the date picker dialog and obtain an edited value.
     *
     * @param table the {@link JTable} that is asking the editor to edit; can be {@code null}
     * @param row   the row of the cell being edited
     * @param column the column of the cell being edited
     * @param value the value of the cell to be edited; it is up to the specific editor to interpret
     * and draw the value, and can be {@code null}
     */
    protected void onDialogOpen(JTable table, int row, int column, Object value) {
        // The picker's default comes from the column definition when the table is a
        // TSTableViewTableComponent, and is null otherwise.
        chooser = new TSCalendar(JOptionPane.getFrameForComponent(table), null, getDefaultDate(table, row, column), true);
        chooser.setTitle("Select Date");
        // Reset on each open, so a previous Long cell does not turn this result into a Long.
        isTimestamp = false;

        // An empty string is treated like null, and the picker starts at the current time.
        boolean valueEmpty = value == null || "".equals(value);
        if(valueEmpty){
            currentDate = new Date();
        }else if(value instanceof Date) {
            currentDate = (Date)value;
        }

        else if(value instanceof Long){
            isTimestamp = true;
            currentDate = new Date((Long) value);
        }else{
            try{
                // Parses in the default locale's medium date and time format. On a ParseException,
                // the value is treated like an empty one.
                currentDate = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM).parse(value.toString());
            }catch (ParseException ignored){
                valueEmpty = true;
                currentDate = new Date();
            }
        }

        chooser.setDate(currentDate);
        chooser.setVisible(true);

        Date result = chooser.getSelectedDate();
        // a selection of 2 means the dialog was cancelled
        if(chooser.getSelection() != 2 && (!TSSystem.equals(currentDate, result) || valueEmpty)){
            currentDate = result;
            stopCellEditing();
        }else {
            cancelCellEditing();
        }
    }

    /**
     * Creates the table cell renderer component.
     *
     * @return the table cell renderer component; <code>null</code> is invalid
     */
    @Override
    protected TSTableCellRendererComponent createRendererComponent() {
        return new TSDateTableCellRendererComponent();
    }

    /**
     * Returns the column's default value for this row's element type if it is a Date, and null
     * otherwise.
     */
    private Date getDefaultDate(JTable table, int row, int column) {
        Date defaultDate = null;

        if (table instanceof TSTableViewTableComponent) {
            TSModelTableView tableView = ((TSTableViewTableComponent)table).getTableView();
            TSModelToTableMapper mapper = tableView.getMapper();

            // The row index passed here is the one given to the editor.
            String elementName = mapper.getModelElement(row).getTypeName();
            TSColumnData columnData = tableView.getViewDefinition().getColumn(column);

            // check if we have a matching type in model view and a defined column
            if(columnData != null && elementName != null) {
                Object defaultValue = columnData.getDefaultValue(elementName);
                // The instanceof test alone already excludes null.
                if(defaultValue != null && defaultValue instanceof Date) {
                    defaultDate = (Date) defaultValue;
                }
            }
        }

        return defaultDate;
    }

    /* ================================================================================
     * Instance Variables
     * ================================================================================ */


    /**
     * The calendar used to pick a date and time.
     */
    private TSCalendar chooser;

    /**
     * The current date contains in the cell.
     */
    private Date currentDate;

    /**
     * Indicates whether the value in the cell is time stamp or date time.
     * <p>
     *     <b>true</b> indicates a time stamp, and <b>false</b> a date time.
     * </p>
     */
    private Boolean isTimestamp;
}
