package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.TSColorChooserDialog;
import com.ralrotro.view.util.TSPerspectivesUtils;
import com.ralrotro.view.util.swing.cellrenderer.TSColorTableCellRendererComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A table cell editor that displays a color chooser dialog.
 *
 */
public class TSColorTableCellEditorComponent extends TSAbstractDialogValueTableCellEditorComponent {

    /**
     * Constructor
     */
    public TSColorTableCellEditorComponent() {}

    /**
     * Returns the value contained in the editor.
     *
     * @return the object containing the color to be edited
     */
    public Object getCellEditorValue() {
        // Returns the color converted by colorToRGBA, not the TSEColor object itself.
        return TSPerspectivesUtils.colorToRGBA(currentColor);
    }

    /**
     * Displays the color chooser dialog and obtain a new selection.
     *
     * @param table the {@link javax.swing.JTable} that is asking the editor to edit; can be {@code null}
     * @param row   the row of the cell being edited
     * @param column the column of the cell being edited
     * @param value the value of the cell to be edited; a {@link TSEColor} or a color string
     */
    @Override
    protected void onDialogOpen(JTable table, int row, int column, Object value) {

        if (value instanceof TSEColor) {
            // Edits a new TSEColor built from the cell value rather than the cell value itself.
            currentColor = new TSEColor((TSEColor)value);
        } else if (value instanceof String) {
            currentColor = TSPerspectivesUtils.parseColor((String)value);
        } else {
            currentColor = null;
        }

        // When no color is held, or the held TSEColor has no Color, DEFAULT_COLOR is used.
        if (currentColor == null) {
            currentColor = new TSEColor(DEFAULT_COLOR);
        } else if (currentColor.getColor() == null) {
            currentColor.setColor(DEFAULT_COLOR);
        }

        TSColorChooserDialog dialog = TSColorChooserDialog.createDialog(JOptionPane.getFrameForComponent(table));
        dialog.setSelectedColor(currentColor.getColor());
        dialog.setVisible(true);

        if (dialog.getExitCode() == TSColorChooserDialog.OK) {
            // "OK" has been chosen
            currentColor.setColor(dialog.getSelectedColor());
        }

        // Editing is stopped on every exit path. If OK was not chosen, the starting color is
        // written back unchanged.
        stopCellEditing();
    }

    /**
     * Creates the table cell renderer component.
     *
     * @return the table cell renderer component; <code>null</code> is invalid
     */
    @Override
    protected TSTableCellRendererComponent createRendererComponent() {
        return new TSColorTableCellRendererComponent();
    }

    /* ================================================================================
     * Instance Variables
     * ================================================================================ */

    /**
     * The default color to use when no value is specified.
     */
    private static Color DEFAULT_COLOR = Color.BLACK;

    /**
     * Current color selected.
     */
    private TSEColor currentColor;
}
