/*
 * Holds the table cell renderers the program shares, as single instances in constants or as new
 * ones from factory methods. Most extend AlignedRenderer, which only fixes the horizontal
 * alignment, and override setValue so that DefaultTableCellRenderer keeps handling colors and
 * borders while the subclass turns the value into text or an icon. ButtonRenderer instead
 * overrides the whole component call, and fetches its icon from a supplier once and keeps it.
 * CheckBoxRenderer is a JCheckBox, so it applies the table's selection colors and focus border
 * itself. Because one renderer component paints every cell it serves, each call must set every
 * property it uses again.
 */
package com.talderex.ui.table;

import com.talderex.base.RI;
import com.talderex.common.Fraction;
import com.talderex.common.Time;
import com.talderex.ui.UIFactory.MatchType;

import java.awt.Component;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Table cell renderers. Icons are loaded on first paint, so creating a renderer needs no
 * resources.
 */
public final class TCR {
    /**
     * One shared instance; the default setValue shows the value's toString centered.
     */
    public static final TableCellRenderer CENTER = new AlignedRenderer(SwingConstants.CENTER);
    public static final TableCellRenderer CHECKBOX = new CheckBoxRenderer();
    /**
     * An empty cell shows "*": every value matches.
     */
    public static final TableCellRenderer MATCH_TYPE_ALL = new MatchTypeRenderer(MatchType.ALL);
    /**
     * An empty cell shows "-": no value is set.
     */
    public static final TableCellRenderer MATCH_TYPE_NONE = new MatchTypeRenderer(MatchType.NONE);
    // Button columns hold a Boolean that enables the icon.
    public static final TableCellRenderer ADD = new ButtonRenderer(() -> RI.toIcon("svg18.add"));
    public static final TableCellRenderer DELETE = new ButtonRenderer(() -> RI.toIcon("svg18.delete"));
    public static final TableCellRenderer EDIT = new ButtonRenderer(() -> RI.toIcon("svg18.edit"));
    public static final TableCellRenderer UP = new ButtonRenderer(() -> RI.toIcon("svg18.up"));
    public static final TableCellRenderer DOWN = new ButtonRenderer(() -> RI.toIcon("svg18.down"));

    /**
     * Shows the given icon in a Boolean column, disabled where the value is not true.
     */
    static TableCellRenderer createButton(RI icon) {
        // Each call builds a new renderer with its own icon cache, so the icon is loaded once per
        // renderer, on its first paint.
        return new ButtonRenderer(icon::toIcon);
    }

    /**
     * Shows the {@link RI} value of the cell as its icon.
     */
    public static TableCellRenderer createIcon() {
        // A new instance on each call, so tables do not share it.
        return new IconRenderer();
    }

    /**
     * Shows a Boolean value as the text the function gives for it; null counts as false.
     */
    public static TableCellRenderer createLabel(Function<? super Boolean, String> labelFunction) {
        return new LabelRenderer(labelFunction);
    }

    /**
     * Shows a {@link Time} value with the given number of decimals.
     */
    public static TableCellRenderer createTime(Fraction fraction) {
        return new TimeRenderer(fraction);
    }

    private TCR() {
        // Suppresses default constructor, ensuring non-instantiability.
    }

    /**
     * Base for most renderers here: DefaultTableCellRenderer sets colors and focus border for each
     * cell, then calls setValue, which the subclasses override.
     */
    private static class AlignedRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -5519414839021574431L;

        AlignedRenderer(int horizontalAlignment) {
            setHorizontalAlignment(horizontalAlignment);
        }
    }

    private static final class ButtonRenderer extends AlignedRenderer {
        private static final long serialVersionUID = 4418006245836207425L;
        private final transient Supplier<? extends Icon> iconSupplier;
        /**
         * Null until the first paint fills it from the supplier; transient, so a deserialized
         * renderer reloads it on its next paint.
         */
        @Nullable private transient Icon icon;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // The value only enables the icon; it is never shown as text.
            super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
            if (icon == null) {
                icon = iconSupplier.get();
            }
            setIcon(icon);
            // Null, FALSE or any non-Boolean value paints the icon disabled.
            setEnabled(Boolean.TRUE.equals(value));
            return this;
        }

        ButtonRenderer(Supplier<? extends Icon> iconSupplier) {
            super(SwingConstants.CENTER);
            this.iconSupplier = iconSupplier;
        }
    }

    private static final class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
        private static final long serialVersionUID = -1790930409520624226L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // JCheckBox does not take the table's colors by itself, so each call sets both for
            // selected and unselected cells.
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            // Null and non-Boolean values show unchecked.
            setSelected(Boolean.TRUE.equals(value));
            // A checkbox that cannot be edited in this row is shown disabled.
            setEnabled(table.isCellEditable(row, column));
            setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
            // Without this the focus border set just above would not be drawn, since a checkbox
            // does not paint its border by default.
            setBorderPainted(hasFocus);
            return this;
        }

        CheckBoxRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
            // Opaque so the background set for selected rows is actually filled.
            setOpaque(true);
        }
    }

    private static final class IconRenderer extends AlignedRenderer {
        private static final long serialVersionUID = 2906453087113155931L;

        @Override
        protected void setValue(Object value) {
            // The text must be cleared each time, because this component painted the previous cell
            // and the default text is not set by this override.
            setText("");
            // Values that are not an RI, including null, show no icon.
            setIcon(value instanceof RI ri ? ri.toIcon() : null);
        }

        IconRenderer() {
            super(SwingConstants.CENTER);
        }
    }

    private static final class LabelRenderer extends AlignedRenderer {
        private static final long serialVersionUID = 1585372993014346237L;
        private final transient Function<? super Boolean, String> labelFunction;

        @Override
        protected void setValue(Object value) {
            // Null or a non-Boolean value is passed as FALSE; for example a Boolean TRUE cell
            // shows labelFunction.apply(TRUE).
            setText(labelFunction.apply(Boolean.valueOf(value instanceof Boolean bv && bv.booleanValue())));
        }

        LabelRenderer(Function<? super Boolean, String> labelFunction) {
            super(SwingConstants.CENTER);
            this.labelFunction = labelFunction;
        }
    }

    private static final class MatchTypeRenderer extends AlignedRenderer {
        private static final long serialVersionUID = -6254718064781096617L;
        private final MatchType matchType;

        @Override
        protected void setValue(Object value) {
            // Any non-null value shows its own toString; only an empty cell gets the match type's
            // text.
            setText(value == null ? matchType.value() : value.toString());
        }

        MatchTypeRenderer(MatchType matchType) {
            super(SwingConstants.CENTER);
            this.matchType = matchType;
        }
    }

    private static final class TimeRenderer extends AlignedRenderer {
        private static final long serialVersionUID = 8851722622931860045L;
        private final Fraction fraction;

        @Override
        protected void setValue(Object value) {
            // Null or any value that is not a Time shows an empty cell.
            setText(value instanceof Time time ? fraction.format(time.to()) : "");
        }

        TimeRenderer(Fraction fraction) {
            // Right aligned, so that times with the same number of decimals line up.
            super(SwingConstants.RIGHT);
            this.fraction = fraction;
        }
    }
}
