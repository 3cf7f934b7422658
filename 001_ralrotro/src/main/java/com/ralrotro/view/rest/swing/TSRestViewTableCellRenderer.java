package com.ralrotro.view.rest.swing;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.view.table.swing.TSTableViewTableCellRenderer;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Finds and sets up the right renderer component for table cells.
 */
public class TSRestViewTableCellRenderer implements TableCellRenderer 
{

    /**
     * @param table              The rest view table.
     * @param value              The value to assign to the cell at
     *                           <code>[row, column]</code>.
     * @param isSelected         true if cell is selected.
     * @param hasFocus           true if cell has focus.
     * @param row                The row of the cell to render.
     * @param column             The column of the cell to render.
     * @return The Component that renders the cell.
     */
    @Override
    public Component getTableCellRendererComponent( JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus,
                                                    int row, int column ) {

        // The table must be a TSRestViewTableComponent with a TSSwingRestViewTableModel; any other
        // table fails these casts.
        TSRestViewTableComponent inspectorTableComponent = (TSRestViewTableComponent)table;
        TSSwingRestViewTableModel tableModel = (TSSwingRestViewTableModel)table.getModel();
        TSTableCellRendererComponent tableCellRendererComponent = tableModel.getCellRendererComponent( row, column );

        // Puts "Unspecified" in cells that are blank.
        if ( ( value == null ) || ( "".equals( value ) ) )
        {
            // The row's own null-value string takes precedence over the default marker.
            value = inspectorTableComponent.getRestView().getTableModel().getActualRow( row ).getNullValueString();
            if ( value == null )
            {
                value = "{Unspecified}";
            }
        }

        //If any cell contains "{Unspecified}", then that cell is to be displayed as a blank.
        if ( ( inspectorTableComponent.getRestView().getClass().equals( TSSwingRestView.class ) )
            && ( "{Unspecified}".equals( value.toString() ) )
            && ( column > 0 ) )
        {
            // This applies only when the view's class is exactly TSSwingRestView, so subclasses
            // still show the marker, and never in column 0.
            value = "";
        }

        TSEColor fg = null;
        TSEColor bg = null;

        if ( isSelected )
        {
            // Selection alone decides both colors; focus affects only the border.
            bg = TSTableViewTableCellRenderer.DEFAULT_BACKGROUND_SELECTION_COLOR;
            fg = TSTableViewTableCellRenderer.DEFAULT_FOREGROUND_SELECTION_COLOR;
        }
        else
        {
            bg = TSTableViewTableCellRenderer.DEFAULT_BACKGROUND_NON_SELECTION_COLOR;
            fg = TSTableViewTableCellRenderer.DEFAULT_FOREGROUND_NON_SELECTION_COLOR;
        }
        tableCellRendererComponent.setBackground( bg.getColor() );
        tableCellRendererComponent.setForeground( fg.getColor() );

        Border border = null;
        if ( hasFocus )
        {
            if ( isSelected )
            {
                // Falls back to the general focus border when the cell is not selected or the look
                // and feel defines no selected-cell focus border.
                border = UIManager.getBorder( "Table.focusSelectedCellHighlightBorder" );
            }
            if ( border == null )
            {
                border = UIManager.getBorder( "Table.focusCellHighlightBorder" );
            }
        }
        else
        {
            // Unfocused cells get a blank 1-pixel inset on every side.
            border = noFocusBorder;
        }
        tableCellRendererComponent.setBorder( border );

        tableCellRendererComponent.setFont( inspectorTableComponent.getFont() );

        // The value passed on is the display value, possibly replaced above, not the model value.
        return tableCellRendererComponent.getTableCellRendererComponent( table, row, column, value, isSelected, hasFocus );
    }

    protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

}
