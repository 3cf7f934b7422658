package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.util.logging.TSLogger;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * A cell editor component that displays a dialog for user inputs.  The dialog is opened later on the event
 * thread instead of inside {@link javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)}.
 *
 */
public abstract class TSAbstractDialogValueTableCellEditorComponent extends TSTableCellEditorComponent implements TSAttributeTableCellEditor, ActionListener {

    /**
     * Returns the component for the cell being edited.
     *
     * This implementation schedules a dialog to get a new value of the cell.  At this point, the displayed
     * component is still the table cell renderer component.
     *
     * @param table the {@link JTable} that is asking the editor to edit; can be {@code null}
     * @param value the value of the cell to be edited; it is up to the specific editor to interpret
     *              and draw the value, and can be {@code null}
     * @param isSelected true if the cell is to be rendered with selection highlighting
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @return the component for editing
     */
    public final Component getTableCellEditorComponent(final JTable table, final int row, final int column, final Object value, boolean isSelected) {
        // open the dialog for user inputs
        if (!dialogShowing) {
            // Set before scheduling, so further calls during the same edit schedule no second
            // dialog. Only stopCellEditing or cancelCellEditing clear it.
            dialogShowing = true;

            // The dialog is opened only after getTableCellEditorComponent() has returned.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    try {
                        // onDialogOpen is expected to end the edit by stopping or cancelling it.
                        // Otherwise dialogShowing stays true and this editor opens no more
                        // dialogs.
                        onDialogOpen(table, row, column, value);
                    } catch (Throwable ex) {
                        // Cancelling resets dialogShowing, so a failing dialog does not block
                        // later edits. The error is logged rather than rethrown.
                        cancelCellEditing();
                        // The placeholders #0, #1 and #2 are filled by value, row and column in
                        // that order.
                        TSLogger.error(getClass(), "Error editing table cell #0 at row #1, column #2.", ex, new Object[] {value, row, column});
                    }
                }
            });
        }

        // Created lazily on the first edit and reused for every later cell this editor handles.
        if (rendererComponent == null) {
            rendererComponent = createRendererComponent();
        }
        // now set up a rendered component for the table cell
        rendererComponent.setBackground(table.getSelectionBackground());
        // Selection colors make the cell look selected while the dialog is still pending.
        rendererComponent.setForeground(table.getSelectionForeground());
        // The argument order here is row, column, value, not Swing's order. Focus is always passed
        // as false.
        return rendererComponent.getTableCellRendererComponent(table, row, column, value, isSelected, false);
    }

    /**
     * Asks the editor if it can start editing using anEvent.
     *
     * This implementation determines if the event should begin the editing
     * of a cell (via a mouse click event).
     *
     * @param table the {@link JTable} that is asking the editor if editing can begin; it is up to the
     *              user to interpret and render the table, and can be {@code null}
     * @param row the row of cell being edited
     * @param column the column of the cell being edited
     * @param anEvent the event the editor should use to consider whether to begin editing or not
     * @return true if editing can be started
     * @see #shouldSelectCell
     */
    public boolean isCellEditable(JTable table, int row, int column, EventObject anEvent) {
        boolean isEditable = false;

        if (anEvent instanceof MouseEvent) {
            // editing may be started with a double click
            int clickCount = ((MouseEvent) anEvent).getClickCount();
            // Only exactly two clicks start editing. A single or triple click does not.
            if (clickCount == 2) {
                isEditable = true;
            }

        } else {
            // Any non-mouse event starts editing, and so does a null event, since null is never an
            // instance of MouseEvent.
            isEditable = true;
        }

        return isEditable;
    }

    /**
     * Returns true to indicate that the editing cell may be selected.
     * This implementation always return true.
     *
     * @param table the {@link JTable} that is asking the editor if the cell should be selected; it is up to the
     *              specific user to interpret and draw the table, and can be {@code null}
     * @param row the row of the cell being edited
     * @param column the column of the cell being edited
     * @param anEvent the event to be processed
     * @return true allowing the cell to be selected
     * @see #isCellEditable
     * @see #stopCellEditing
     */
    public boolean shouldSelectCell(JTable table, int row, int column, EventObject anEvent) {
        return true;
    }

    /**
     * This method is from <code>ActionListener</code>. The subclass must not
     * override the <code>actionPerformed(ActionEvent)</code> method, or changes in that one
     * will not propagate to its children.  Instead, subclasses should use
     * {@link #onOK()} and {@link #onCancel()} to customize codes for
     * OK and Cancel actions, accordingly.
     *
     * @param event The ActionEvent to process.
     */
    public void actionPerformed(ActionEvent event) {
        // Any other command, including a null one, is handled as Cancel.
        if ("OK".equals(event.getActionCommand())) {
            onOK();
        } else {
            onCancel();
        }
    }

    /**
     * Codes to handle the OK action event.  This implementation simply stops editing.
     * Note that subclasses MUST call <b>super.onOK()</b> to ensure proper handling of the event.
     */
    protected void onOK() {
        stopCellEditing();
    }

    /**
     * Codes to handle the Cancel action event.  This implementation simply cancels editing.
     * Note that subclasses MUST call <b>super.onCancel()</b> to ensure proper handling of the event.
     */
    protected void onCancel() {
        cancelCellEditing();
    }

    /**
     * Stops the editing work.  Subclasses <b>MUST</b> call this method to
     * initiate a save of the result or <b>cancelCellEditing()</b> to
     * cancel the work.
     * Does nothing if not in editing mode.
     */
    protected void stopCellEditing() {
        super.stopCellEditing();
        // Cleared after the superclass call so the next edit can schedule a dialog again.
        dialogShowing = false;
    }

    /**
     * Cancels the editing work.  Subclasses <b>MUST</b> call this method to
     * cancel the editing work so that the editing mode can be properly
     * terminated.
     * Does nothing if not in editing mode.
     */
    protected void cancelCellEditing() {
        super.cancelCellEditing();
        // Cleared here as well, so a cancelled or failed dialog does not block the next edit.
        dialogShowing = false;
    }

    /**
     * A hook that is called when the dialog needs to be opened.
     * Subclasses must override this to open the dialog and get
     * a new value for the {@code table} cell.
     *
     * @param table the {@link JTable} that is asking the editor to edit; can be {@code null}
     * @param row   the row of the cell being edited
     * @param column the column of the cell being edited
     * @param value the value of the cell to be edited; it is up to the
     * specific editor to interpret
     * and draw the value. For example, if value is
     * the string "true", it could be rendered as a
     * string or it could be rendered as a check
     * box that is checked. null is a valid value
     */
    protected abstract void onDialogOpen(JTable table, int row, int column, Object value);


    /**
     * Creates the table cell renderer component.
     *
     * @return the table cell renderer component; <code>null</code> is invalid
     */
    protected abstract TSTableCellRendererComponent createRendererComponent();
    
    
    /* ================================================================================
     * Instance Variables
     * ================================================================================ */
    
    /**
     * Cached reference to the table cell renderer component to be displayed.
     * We reuse this for all cell editing operations.
     */
    protected TSTableCellRendererComponent rendererComponent;

    /**
     * Determines whether the editor is showing the dialog now.
     * This flag prevents multiple dialogs from showing.
     */
    private boolean dialogShowing;

}
