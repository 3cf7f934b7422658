/*
 * Renders inspector table cells by taking the per-cell renderer component from the inspector's
 * Swing table model. It swaps in a string renderer when that component cannot show the null-value
 * or different-values markers, and replaces null or empty values with the row's null-value text.
 * It then applies selection colours, the focus border and the table's font before delegating.
 */
package com.ralrotro.view.inspector.swing;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.view.inspector.TSDifferentValues;
import com.ralrotro.view.inspector.TSNullValue;
import com.ralrotro.view.table.swing.TSTableViewTableCellRenderer;
import com.ralrotro.view.util.swing.celleditor.TSHandlesDifferentValues;
import com.ralrotro.view.util.swing.celleditor.TSHandlesNullValue;
import com.ralrotro.view.util.swing.cellrenderer.TSStringTableCellRendererComponent;
import com.ralrotro.view.util.swing.cellrenderer.TSTableCellRendererComponent;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class TSInspectorViewTableCellRenderer implements TableCellRenderer {
    public TSInspectorViewTableCellRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // Both casts require the table to be a TSInspectorViewTableComponent backed by a
        // TSSwingInspectorViewTableModel.
        TSInspectorViewTableComponent itc = (TSInspectorViewTableComponent)table;
        TSSwingInspectorViewTableModel model = (TSSwingInspectorViewTableModel)table.getModel();
        TSTableCellRendererComponent tcrc = model.getCellRendererComponent(row, col);
        if (!(value instanceof TSNullValue)) {
            if (value instanceof TSDifferentValues) {
                if (!(tcrc instanceof TSHandlesDifferentValues)) {
                    tcrc = new TSStringTableCellRendererComponent();
                }
            } else if (value == null || "".equals(value)) {
                String unspecifiedString = itc.getInspectorView().getTableModel().getActualRow(row).getNullValueString();
                if (unspecifiedString == null) {
                    unspecifiedString = "{Unspecified}";
                }

                value = unspecifiedString;
            }
        } else if (!(tcrc instanceof TSHandlesNullValue)) {
            tcrc = new TSStringTableCellRendererComponent();
        }

        // The plain inspector view shows unspecified values as blank outside the first column.
        if (itc.getInspectorView().getClass().equals(TSSwingInspectorView.class) && "{Unspecified}".equals(value.toString()) && col > 0) {
            // The exact class comparison means subclasses of TSSwingInspectorView keep the text.
            // value cannot be null at that check, since null was replaced above.
            value = "";
        }

        TSEColor background = null;
        TSEColor foreground = null;
        // The table's own selection colours are ignored; fixed defaults from
        // TSTableViewTableCellRenderer are used.
        if (isSelected) {
            background = TSTableViewTableCellRenderer.DEFAULT_BACKGROUND_SELECTION_COLOR;
            foreground = TSTableViewTableCellRenderer.DEFAULT_FOREGROUND_SELECTION_COLOR;
        } else {
            background = TSTableViewTableCellRenderer.DEFAULT_BACKGROUND_NON_SELECTION_COLOR;
            foreground = TSTableViewTableCellRenderer.DEFAULT_FOREGROUND_NON_SELECTION_COLOR;
        }

        tcrc.setBackground(background.getColor());
        tcrc.setForeground(foreground.getColor());
        Border border = null;
        // A focused and selected cell prefers the look and feel's selected-focus border, and falls
        // back to the ordinary focus border when that is absent or the cell is unselected.
        if (hasFocus) {
            if (isSelected) {
                border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
            }

            if (border == null) {
                border = UIManager.getBorder("Table.focusCellHighlightBorder");
            }
        } else {
            border = noFocusBorder;
        }

        tcrc.setBorder(border);
        tcrc.setFont(itc.getFont());
        return tcrc.getTableCellRendererComponent(table, row, col, value, isSelected, hasFocus);
    }

    /**
     * One shared one-pixel empty border is used for every unfocused cell.
     */
    protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
}
