/*
 * Static factories that build Swing table cell editors. Combo boxes and fields are wrapped in
 * DefaultCellEditor. Boolean cells get a label editor that shows the label renderer and toggles
 * the value when the mouse is released over it. Time cells get a text field whose contents are
 * formatted and parsed through the Time instance passed in.
 */
package com.talderex.ui.table;

import com.talderex.common.Time;
import com.talderex.ui.TCNComboBox;
import com.talderex.ui.field.TCNBaseField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Function;

import javax.swing.AbstractCellEditor;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public final class TCE {
    public static <T extends Enum<?>> TableCellEditor createComboBox(TCNComboBox<?> comboBox) {
        return new DefaultCellEditor(comboBox);
    }

    public static TableCellEditor createField(TCNBaseField field) {
        // The field is flagged before it is wrapped, so it already carries the flag when
        // DefaultCellEditor receives it.
        field.setIsCellEditor(true);
        return new DefaultCellEditor(field);
    }

    public static TableCellEditor createLabel(Function<? super Boolean, String> labelFunction) {
        return new LabelEditor(labelFunction);
    }

    public static TableCellEditor createTime(Time time) {
        return new TimeEditor(time);
    }

    private TCE() {
        // Suppresses default constructor, ensuring non-instantiability.
    }

    /**
     * Shows the same component as the label renderer instead of an input control, so a click acts
     * like pressing a toggle button.
     */
    private static final class LabelEditor extends AbstractCellEditor implements TableCellEditor {
        private static final class PressedListener extends MouseAdapter {
            private final Component renderer;
            private final CellEditor editor;

            @Override
            public void mouseReleased(MouseEvent e) {
                // The bounds start at 0,0 because the event point is relative to the renderer the
                // listener is attached to. A release inside the renderer commits the edit, and a
                // release after dragging outside cancels it.
                final var bounds = new Rectangle(0, 0, renderer.getWidth(), renderer.getHeight());
                if (bounds.contains(e.getPoint())) {
                    editor.stopCellEditing();
                } else {
                    editor.cancelCellEditing();
                }
            }

            public PressedListener(Component renderer, CellEditor editor) {
                this.renderer = renderer;
                this.editor = editor;
            }
        }

        private static final long serialVersionUID = 3565219564860823977L;
        private final Function<? super Boolean, String> labelFunction;

        private boolean editorValue;

        @Override
        public Boolean getCellEditorValue() {
            // Returns the opposite of the value seen when editing started, so a commit flips the
            // cell. True becomes false, and a null or non-Boolean value, read as false, becomes
            // true.
            return Boolean.valueOf(!editorValue);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            editorValue = value instanceof Boolean bv && bv.booleanValue();
            final var renderer = TCR.createLabel(labelFunction).getTableCellRendererComponent(
                    table, Boolean.valueOf(editorValue), false, false, row, column);

            // The listener gets this editor so that a mouse release on the returned component ends
            // editing here.
            renderer.addMouseListener(new PressedListener(renderer, this));
            return renderer;
        }

        private LabelEditor(Function<? super Boolean, String> labelFunction) {
            this.labelFunction = labelFunction;
        }
    }

    protected static final class TimeEditor extends AbstractCellEditor implements TableCellEditor {
        private static final long serialVersionUID = 7018739461822290215L;
        private final JTextField delegate = new JTextField();
        private final Time time;

        /**
         * Pressing Enter in the text field commits the edit through the AbstractCellEditor
         * listeners.
         */
        private void actionPerformed(ActionEvent e) {
            stopCellEditing();
        }

        public Dimension getPreferredSize() {
            return delegate.getPreferredSize();
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A non-Time value starts the field empty.
            if (value instanceof Time tv) {
                // Shows the stored value using the fraction format of the Time given at
                // construction.
                delegate.setText(time.fraction().format(tv.to()));
            } else {
                delegate.setText("");
            }
            return delegate;
        }

        @Override
        public Time getCellEditorValue() {
            // Text that parse rejects, or a number that fails time::isValid, is replaced by the
            // domain default. In every case the double is turned back into a Time through time.of.
            return time.of(time.fraction().parse(delegate.getText()).filter(time::isValid).orElse(time.valueDomain().defaultValue()).doubleValue());
        }

        private TimeEditor(Time time) {
            // A method reference keeps actionPerformed private, so it is not part of this editor's
            // public API.
            delegate.addActionListener(this::actionPerformed);
            this.time = time;
        }
    }
}
