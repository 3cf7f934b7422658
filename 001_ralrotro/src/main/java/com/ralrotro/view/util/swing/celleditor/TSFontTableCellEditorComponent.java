package com.ralrotro.view.util.swing.celleditor;

import com.ralrotro.application.swing.fontchooser.TSEFontChooser;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.view.util.swing.cellrenderer.TSStringTableCellRendererComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * A cell editor that displays a font selection dialog.
 *
 */
public class TSFontTableCellEditorComponent extends TSAbstractDialogValueTableCellEditorComponent {


    /**
     * Constructor
     */
    public TSFontTableCellEditorComponent() {}


    /**
     * Returns the value contained in the editor.
     *
     * @return the object containing the font selected
     */
    public Object getCellEditorValue(){
        return currentFont;
    }

    /**
     * Displays the font chooser dialog and obtain a new font.
     *
     * @param table the {@link javax.swing.JTable} that is asking the editor to edit; can be {@code null}
     * @param row   the row of the cell being edited
     * @param column the column of the cell being edited
     * @param value the value of the cell to be edited; it is up to the specific editor to interpret
     * and draw the value, and can be {@code null}
     */
    @Override
    protected void onDialogOpen(JTable table, int row, int column, Object value) {
        // A new chooser is built on each open. Its action events are forwarded to this editor, so
        // its buttons reach onOK or onCancel.
        chooser = new TSEFontChooser(JOptionPane.getFrameForComponent(table), "Select Font", true) {
            private static final long serialVersionUID = -8935721174022616709L;

            @Override
            public void actionPerformed(ActionEvent e) {
                super.actionPerformed(e);

                // Forwarded only after the chooser's own handling has run.
                TSFontTableCellEditorComponent.this.actionPerformed(e);
            }
        };
        chooser.setLocationRelativeTo(JOptionPane.getFrameForComponent(table));

        // For any value that is not a TSEFont, currentFont keeps its previous value and the
        // chooser starts at SANS_SERIF_12.
        if (value instanceof TSEFont) {
            currentFont = (TSEFont)value;
            chooser.setSelectedFont(currentFont.getFont());
        } else {
            chooser.setSelectedFont(TSEFont.SANS_SERIF_12.getFont());
        }

        // The edit ends through the forwarded action event, not when this call returns.
        chooser.setVisible(true);
    }


    /**
     * Creates the table cell renderer component.
     *
     * @return the table cell renderer component; <code>null</code> is invalid
     */
    @Override
    protected TSTableCellRendererComponent createRendererComponent() {
        // The font is shown with a string renderer.
        return new TSStringTableCellRendererComponent();
    }

    /**
     * Stores the font selected in the chooser and then stops editing.
     * Note that subclasses MUST call <b>super.onOK()</b> to ensure proper handling of the event.
     */
    @Override
    protected void onOK() {
        // Read before super.onOK stops editing, so currentFont already holds the new font when the
        // edit ends.
        currentFont = new TSEFont(chooser.getSelectedFont());

        super.onOK();
    }

    /* ================================================================================
     * Instance Variables
     * ================================================================================ */

    /**
     * The font chooser dialog.
     */
    protected TSEFontChooser chooser;

    /**
     * The current font selected by the user.
     */
    protected TSEFont currentFont;
}
