/*
 * Edits inspector table cells by delegating to a per-cell editor component looked up from the
 * inspector's Swing table model. isCellEditable both decides editability and stores the chosen
 * component in tcec. getCellEditorValue and getTableCellEditorComponent then use that stored
 * component, so they depend on isCellEditable having run for the same cell first. For attribute
 * editors, editability also depends on each selected model element's editing expressions, resolved
 * through domains when the view definition has any.
 */
package com.ralrotro.view.inspector.swing;

import com.ralrotro.model.TSModelElement;
import com.ralrotro.model.domain.TSDomain;
import com.ralrotro.util.shared.TSAttributedObject;
import com.ralrotro.view.util.swing.celleditor.TSAttributeTableCellEditor;
import com.ralrotro.view.util.swing.celleditor.TSTableCellEditorComponent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class TSInspectorViewTableCellEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * Editor component chosen by the most recent isCellEditable call; it is null before any call,
     * or when the model has no editor for that cell.
     */
    private TSTableCellEditorComponent tcec;
    private final TSSwingInspectorView itc;
    private static final long serialVersionUID = 1L;

    public TSInspectorViewTableCellEditor(TSSwingInspectorView inspectorTableComp) {
        this.itc = inspectorTableComp;
    }

    public Object getCellEditorValue() {
        return this.tcec.getCellEditorValue();
    }

    /**
     * The cell defaults to the table's selection but is replaced by the cell under the pointer for
     * mouse events, since a click may land on a cell that is not yet selected.
     */
    public boolean isCellEditable(EventObject EO) {
        boolean edit = false;
        int iColSel = this.itc.getTable().getSelectedColumn();
        int iRowSel = this.itc.getTable().getSelectedRow();
        if (EO instanceof MouseEvent) {
            MouseEvent me = (MouseEvent)EO;
            Point p = me.getPoint();
            iColSel = this.itc.getTable().columnAtPoint(p);
            iRowSel = this.itc.getTable().rowAtPoint(p);
        }

        // A value of -1 means no selection or a point outside the rows or columns, and such a cell
        // is never editable.
        if (iColSel > -1 && iRowSel > -1) {
            this.tcec = this.itc.getSwingTableModel().getCellEditorComponent(iRowSel, iColSel);
            if (this.tcec != null) {
                edit = this.tcec.isCellEditable(this.itc.getTable(), iRowSel, iColSel, EO);
                // Both the component and the inspector's table model must allow the edit.
                edit = edit && this.itc.getTableModel().isCellEditable(iRowSel, iColSel);
                this.tcec.setEditedTable(this.itc.getTable());
            }

            // Every selected object is checked. The loop stops at the first object that forbids
            // editing, so the cell stays editable only when all of them allow it.
            if (this.tcec instanceof TSAttributeTableCellEditor) {
                String s = this.itc.getTableModel().getActualRow(iRowSel).getRowName();
                Iterator<TSAttributedObject> objectIter = this.itc.getSelectedAttributedObjects().iterator();
                boolean hasDomains = !this.itc.getViewDefinition().getDomainNames().isEmpty();
                Collection<TSDomain> reversedDomainNames = this.itc.getViewDefinition().getDomainNamesReversed(this.itc.getModule());

                while(objectIter.hasNext() && edit) {
                    TSAttributedObject ao = objectIter.next();
                    // The cast requires every selected attributed object to be a TSModelElement.
                    TSModelElement me2 = (TSModelElement)ao;
                    if (hasDomains) {
                        String domainName = this.itc.getViewDefinition().getModelElementDomain(me2, reversedDomainNames, this.itc.getModule());
                        // Editable when the element has no domain, no editing expression is
                        // defined for its domain and row, or
                        // isDomainNonComputedAttributeOnlyExpression holds.
                        edit = domainName == null || this.itc.getViewDefinition().getDomainCellEditingExpression(domainName, s) == null || this.itc.getViewDefinition().isDomainNonComputedAttributeOnlyExpression(me2.getTypeName(), domainName, s);
                    } else {
                        edit = this.itc.getViewDefinition().getCellEditingExpression(me2.getTypeName(), s) == null || this.itc.getViewDefinition().isNonComputedAttributeOnlyExpression(me2.getTypeName(), s);
                    }
                }
            }
        }

        return edit;
    }

    /**
     * For the inspector's own table model, the model's editing value replaces the displayed cell
     * value before it is handed to the stored component.
     */
    public Component getTableCellEditorComponent(JTable table, Object cellValue, boolean isSelected, int row, int col) {
        Object value = cellValue;
        if (table.getModel() instanceof TSSwingInspectorViewTableModel) {
            value = ((TSSwingInspectorViewTableModel)table.getModel()).getTableModel().getEditingValueAt(row, col);
        }

        return this.tcec.getTableCellEditorComponent(table, row, col, value, isSelected);
    }
}
