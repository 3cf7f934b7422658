package com.talderex.ui.table;

import com.formdev.flatlaf.FlatClientProperties;
import com.talderex.base.RI;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntConsumer;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.MustBeInvokedByOverriders;
import org.jetbrains.annotations.Nullable;

/**
 * {@link JTable} over a {@link TCNTableModel}. Column indexes given as {@link CI} are model
 * indexes; columns cannot be reordered, so they are view indexes as well.
 * <p>
 * Create instances through {@link #setup}, which runs {@link #init()} once the subclass
 * constructor has finished.
 */
public class TCNTable extends JTable {
    private static final long serialVersionUID = 6315146000829557064L;

    /**
     * Width of a column that shows only an icon: an 18 pixel icon plus a margin on each side.
     */
    private static final int ICON_WIDTH = 26;

    private final transient TCNTableModel<?> tcnModel;
    private boolean isValidState = true;

    /**
     * Calls the consumer with the model row of a left click on the given column.
     */
    private final class ColumnClickListener extends MouseAdapter {
        private final CI ci;
        private final IntConsumer consumer;
        private final boolean isButton;

        @Override
        public void mouseClicked(MouseEvent e) {
            if (!SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            final int viewRow = rowAtPoint(e.getPoint());
            final int viewColumn = columnAtPoint(e.getPoint());
            if (viewRow < 0 || viewColumn < 0 || convertColumnIndexToModel(viewColumn) != ci.to()) {
                return;
            }
            final int row = convertRowIndexToModel(viewRow);
            // A button column holds whether its button is enabled; a disabled button does nothing.
            if (!isButton || Boolean.TRUE.equals(tcnModel.getValueAt(row, ci.to()))) {
                consumer.accept(row);
            }
        }

        ColumnClickListener(CI ci, IntConsumer consumer, boolean isButton) {
            this.ci = ci;
            this.consumer = consumer;
            this.isButton = isButton;
        }
    }

    protected TCNTable(TCNTableModel<?> model) {
        super(model);
        this.tcnModel = model;
    }

    /**
     * Creates the table for a model and initializes it.
     */
    public static <M extends TCNTableModel<?>, T extends TCNTable> T setup(Function<? super M, T> constructor, M model) {
        final T result = constructor.apply(model);
        result.init();
        return result;
    }

    /**
     * Creates the model from the argument, then the table for it, and initializes the table.
     */
    public static <A, M extends TCNTableModel<?>, T extends TCNTable> T setup(Function<? super M, T> constructor, Function<? super A, M> modelConstructor, A argument) {
        return setup(constructor, modelConstructor.apply(argument));
    }

    /**
     * Adds a listener that calls the consumer with the model row of a click on the given column.
     */
    protected final void addMouseListener(CI ci, IntConsumer consumer) {
        addMouseListener(new ColumnClickListener(ci, consumer, false));
    }

    /**
     * Shows the column as an add button and calls the consumer with the model row of a click on
     * an enabled button.
     */
    protected final void configureAddColumn(CI ci, IntConsumer consumer) {
        configureButtonColumn(ci, consumer);
    }

    private void configureButtonColumn(CI ci, IntConsumer consumer) {
        configureExactIconWidth(ci);
        addMouseListener(new ColumnClickListener(ci, consumer, true));
    }

    protected final void configureDeleteColumn(CI ci, IntConsumer consumer) {
        configureButtonColumn(ci, consumer);
    }

    /**
     * Sizes the column to the width of its header.
     */
    protected final void configureExactHeaderWidth(CI ci) {
        configureExactWidth(ci, getHeaderWidth(ci.to()));
    }

    protected final void configureExactIconWidth(CI ci) {
        configureExactWidth(ci, ICON_WIDTH);
    }

    /**
     * Fixes the column width, so the column neither grows nor shrinks with the table.
     */
    protected final void configureExactWidth(CI ci, int width) {
        final TableColumn column = getColumn(ci);
        column.setMinWidth(0);
        column.setMaxWidth(width);
        column.setMinWidth(width);
        column.setPreferredWidth(width);
        column.setWidth(width);
    }

    /**
     * Shows the Boolean column as the given icon, enabled where the value is true, and calls the
     * consumer with the model row of a click on an enabled icon.
     */
    protected final void configureIconColumn(CI ci, IntConsumer consumer, RI icon) {
        setCellRenderer(ci, TCR.createButton(icon));
        addMouseListener(new ColumnClickListener(ci, consumer, true));
    }

    protected final void configureMoveDownColumn(CI ci, IntConsumer consumer) {
        configureButtonColumn(ci, consumer);
    }

    protected final void configureMoveUpColumn(CI ci, IntConsumer consumer) {
        configureButtonColumn(ci, consumer);
    }

    /**
     * Wraps this table in a scroll pane whose viewport shows the given number of rows.
     */
    public final JScrollPane createScrollPane(int visibleRowCount) {
        setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, visibleRowCount * getRowHeight()));
        setFillsViewportHeight(true);
        return new JScrollPane(this);
    }

    @Override
    public void addNotify() {
        super.addNotify();
        showValidationState();
    }

    private TableColumn getColumn(CI ci) {
        return getColumnModel().getColumn(convertColumnIndexToView(ci.to()));
    }

    /**
     * Editors come from the model's cell first, then from the column, then from the column class.
     */
    @Override
    public final TableCellEditor getCellEditor(int row, int column) {
        return getCellEditor(convertRowIndexToModel(row), ColumnIndex.of(convertColumnIndexToModel(column)));
    }

    /**
     * Returns the editor for the given model row and column.
     */
    protected TableCellEditor getCellEditor(int row, CI ci) {
        return tcnModel.cell(row, ci.to()).tce().orElseGet(() -> {
            final TableCellEditor editor = getColumn(ci).getCellEditor();
            return editor != null ? editor : getDefaultEditor(tcnModel.getColumnClass(ci.to()));
        });
    }

    private int getHeaderWidth(int columnIndex) {
        final TableColumn column = getColumnModel().getColumn(convertColumnIndexToView(columnIndex));
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = getTableHeader().getDefaultRenderer();
        }
        // Row -1 renders the header cell.
        return renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, convertColumnIndexToView(columnIndex)).getPreferredSize().width;
    }

    /**
     * Shows the cell's tooltip, if the column has one for that row.
     */
    @Override
    public @Nullable String getToolTipText(MouseEvent event) {
        final int viewRow = rowAtPoint(event.getPoint());
        final int viewColumn = columnAtPoint(event.getPoint());
        if (viewRow >= 0 && viewColumn >= 0) {
            final var tooltip = tcnModel.cell(convertRowIndexToModel(viewRow), convertColumnIndexToModel(viewColumn)).tooltip();
            if (tooltip.isPresent()) {
                return tooltip.get();
            }
        }
        return super.getToolTipText(event);
    }

    /**
     * Installs the column renderers, sizes checkbox and icon columns and the header groups.
     * Subclasses configure their columns after calling this.
     */
    @MustBeInvokedByOverriders
    protected void init() {
        getTableHeader().setReorderingAllowed(false);
        tcnModel.columns().init(this::initColumn);
        tcnModel.columns().initGroups(this::initGroup);
    }

    private void initColumn(TCNColumn<?, ?> column) {
        column.tcr().ifPresent(renderer -> setCellRenderer(column.ci(), renderer));
        switch (column.type()) {
            case ICON -> configureExactIconWidth(column.ci());
            case CHECKBOX -> {
                // A grouped checkbox column gets its width from its group.
                if (!tcnModel.columns().inGroup(column)) {
                    configureExactWidth(column.ci(), Math.max(ICON_WIDTH, getHeaderWidth(column.ci().to())));
                }
            }
            case OTHER -> {
                // Sized by the table.
            }
        }
    }

    /**
     * All columns of a MAX_HEADER_WIDTH group get the width of the widest header among them.
     */
    private void initGroup(TCNColumns.WidthType widthType, Set<TCNColumn<?, ?>> members) {
        switch (widthType) {
            case MAX_HEADER_WIDTH -> {
                final int width = members.stream().mapToInt(column -> getHeaderWidth(column.ci().to())).max().orElse(ICON_WIDTH);
                members.forEach(column -> configureExactWidth(column.ci(), Math.max(ICON_WIDTH, width)));
            }
        }
    }

    /**
     * Sizes the column to its widest content, header included.
     */
    protected final void pack(CI ci) {
        final int viewColumn = convertColumnIndexToView(ci.to());
        int width = getHeaderWidth(ci.to());
        for (int row = 0; row < getRowCount(); row++) {
            width = Math.max(width, prepareRenderer(getCellRenderer(row, viewColumn), row, viewColumn).getPreferredSize().width);
        }
        final TableColumn column = getColumn(ci);
        column.setPreferredWidth(width + getIntercellSpacing().width);
        column.setWidth(column.getPreferredWidth());
    }

    protected final void setCellEditor(CI ci, TableCellEditor editor) {
        getColumn(ci).setCellEditor(editor);
    }

    protected final void setCellRenderer(CI ci, TableCellRenderer renderer) {
        getColumn(ci).setCellRenderer(renderer);
    }

    /**
     * Outlines the table, and its scroll pane if it has one, as invalid while isValid is false.
     */
    protected final void updateValidationState(boolean isValid) {
        isValidState = isValid;
        showValidationState();
    }

    private void showValidationState() {
        final Object outline = isValidState ? null : FlatClientProperties.OUTLINE_ERROR;
        putClientProperty(FlatClientProperties.OUTLINE, outline);
        if (SwingUtilities.getAncestorOfClass(JScrollPane.class, this) instanceof JScrollPane scrollPane) {
            scrollPane.putClientProperty(FlatClientProperties.OUTLINE, outline);
            scrollPane.repaint();
        }
        repaint();
    }
}
