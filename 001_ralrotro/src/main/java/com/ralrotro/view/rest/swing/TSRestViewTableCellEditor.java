package com.ralrotro.view.rest.swing;

import com.ralrotro.view.util.swing.celleditor.TSAttributeTableCellEditor;
import com.ralrotro.view.util.swing.celleditor.TSTableCellEditorComponent;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Finds and sets the right cell editor component for table cells.
 */
public class TSRestViewTableCellEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * Constructs the table cell editor.  The specified rest view is the
     * one that owns the table.
     *
     * @param inspectorView The rest view that owns the table.
     */
    public TSRestViewTableCellEditor( TSSwingRestView inspectorView )
    {
        this.restView = inspectorView;
    }

    /**
     * Returns the value of this cell editor.
     *
     * @return The value of this cell editor.
     */
    @Override
    public Object getCellEditorValue()
    {
        // Delegates to the component chosen by the last isCellEditable call; before any such call
        // the field is null.
        return tableCellEditorComponent.getCellEditorValue();
    }

    /**
     * Returns <tt>true</tt> if the cell is editable.
     *
     * @param event  Event that started the editing
     * @return <tt>true</tt> if the cell is editable for the rest view this editor
     * is attached to, and the corresponding table model cell is editable.
     */
    @Override
    public boolean isCellEditable( EventObject event )
    {
        boolean isEditable = false;

        // Keyboard and programmatic edits use the current selection; a mouse event overrides it
        // with the cell under the pointer.
        int col = restView.getTable().getSelectedColumn();
        int row = restView.getTable().getSelectedRow();

        if ( event instanceof MouseEvent )
        {
            MouseEvent mEvent = (MouseEvent)event;
            col = restView.getTable().columnAtPoint( mEvent.getPoint() );
            row = restView.getTable().rowAtPoint( mEvent.getPoint() );
        }

        // -1 means no row or column, for example a click outside the cells; the previous component
        // is then kept.
        if ( col > -1 && row > -1 )
        {
            // The component is chosen per cell and kept for getCellEditorValue and
            // getTableCellEditorComponent.
            tableCellEditorComponent = restView.getSwingTableModel().getCellEditorComponent( row, col );
            if ( tableCellEditorComponent != null )
            {
                isEditable = tableCellEditorComponent.isCellEditable( restView.getTable(), row, col, event );
                // Editing needs the approval of both the component and the table model.
                isEditable = isEditable && restView.getTableModel().isCellEditable( row, col );

                tableCellEditorComponent.setEditedTable( restView.getTable() );
            }

            if ( tableCellEditorComponent instanceof TSAttributeTableCellEditor )
            {
                restView.getTableModel().getActualRow( row ).getRowName();
                restView.getSelectedAttributedObjects().iterator();
            }
        }

        return isEditable;
    }

    /**
     * Returns the cell editor component.
     * 
     * @return The editor component.
     */
    @Override
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int col )
    {
        // This relies on isCellEditable having chosen the component for this cell first.
        return tableCellEditorComponent.getTableCellEditorComponent( table, row, col, value, isSelected );
    }

    private TSTableCellEditorComponent tableCellEditorComponent;
    private final TSSwingRestView restView;

    private static final long serialVersionUID = 1L;

}
