/*
 * Lets the user switch dataset columns on and off through a two-column table of checkboxes and
 * names taken from an IFilterableDataset. FilterPane is the public entry point: it wraps a
 * FilterPanel and hands the caller a menu item that toggles the pane's visibility. A regex typed
 * in the search field replaces the table's row sorter to hide non-matching names, and the popup's
 * select-all and deselect-all items act only on rows that pass that filter. Single checkbox edits
 * are pushed to the dataset row by row, while bulk edits update the rows silently and then notify
 * the dataset once with all affected names.
 */
package com.talderex.simulator.chart;

import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.ui.UIFactory;
import com.talderex.ui.table.CI;
import com.talderex.ui.table.TCNColumns;
import com.talderex.ui.table.TCNRow;
import com.talderex.ui.table.TCNTable;
import com.talderex.ui.table.TCNTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.PatternSyntaxException;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableRowSorter;

import org.jetbrains.annotations.Nullable;

/**
 * A class that allows filtering data.
 */
public final class FilterPanel extends JPanel {
    @Serial
    private static final long serialVersionUID = 6179406706022046308L;

    /**
     * A worker that runs an action in the background.
     */
    private static final class SelectAllWorker extends SwingWorker<Integer, Integer> {
        /**
         * doInBackground runs the action on a worker thread and returns a placeholder 0. The only
         * action given here immediately posts the real work back to the event thread.
         */
        private final Runnable action;

        @Override
        protected Integer doInBackground() {
            action.run();
            return 0;
        }

        private SelectAllWorker(Runnable action) {this.action = action;}
    } // EndClass: SelectAllWorker

    private final FilterTable table;

    /**
     * A pane that wraps the filter panel and provides an option to customize
     * visibility.
     */
    private static final class FilterPane extends JPanel {
        @Serial
        private static final long serialVersionUID = -816655832951943803L;

        /**
         * Tracks the toggled state itself, starting as shown; each menu click flips it.
         */
        private boolean isVisible = true;

        FilterPane(IFilterableDataset ds, Consumer<? super JMenuItem> menuConsumer) {
            setLayout(new BorderLayout());

            final var panel = new FilterPanel(ds);
            add(panel, BorderLayout.CENTER);
            // The toggle item is not added to any menu here; the consumer decides where it goes.
            menuConsumer.accept(UIFactory.createMenuItem(RS.of("simulator.filter.menu.toggle.text"), this::onToggle));
        }

        private void onToggle(ActionEvent e) {
            isVisible = !isVisible;
            setVisible(isVisible);
            // revalidate lets the parent layout take back or restore the pane's space.
            revalidate();
            repaint();
        }
    } // EndClass: FilterPane

    /**
     * An enumeration of columns in the filter table.
     */
    private enum Index implements CI {
        /**
         * The ordinals must follow the order in which Columns adds its columns: SELECT is 0 (the
         * checkbox) and NAME is 1, which updateFilter uses as the regex column.
         */
        SELECT, NAME;

        @Override
        public int to() {
            return ordinal();
        }
    } // EndEnum: Index

    /**
     * A row that represents an entry in the table.
     */
    private static final class Row extends TCNRow {
        private final IFilterableDataset dataset;

        private boolean isEnabled;

        private final String name;

        /**
         * Setter for the checkbox column: a single user click is forwarded to the dataset for this
         * one column.
         */
        private boolean setIsEnabled(boolean value) {
            return updateIsEnabled(value, true);
        }

        /**
         * Returns true only when the flag actually changes, so repeating the current value does
         * nothing. Passing false for updateDataset lets bulk operations skip the per-row dataset
         * call and report all names at once.
         */
        private boolean updateIsEnabled(boolean value, boolean updateDataset) {
            if (value != isEnabled) {
                isEnabled = value;
                if (updateDataset) {
                    dataset.setEnableColumns(List.of(name), isEnabled);
                }
                return true;
            }
            return false;
        }

        public Row(IFilterableDataset dataset, boolean isEnabled, String name) {
            this.dataset = dataset;
            this.isEnabled = isEnabled;
            this.name = name;
        }

        public final boolean isEnabled() {
            return isEnabled;
        }

        public final String name() {
            return name;
        }
    } // EndClass: Row

    /**
     * The definition of columns in the table.
     */
    private static final class Columns extends TCNColumns<Row> {
        private Columns() {
            addCheckbox(Row::isEnabled, Row::setIsEnabled);
            add(String.class, RS.of("simulator.filter.column.name.text"), Row::name);
        }
    } // EndClass: Columns

    /**
     * The model backing the table.
     */
    private static final class FilterModel extends TCNTableModel<Row> {
        @Serial
        private static final long serialVersionUID = -3436732963996288365L;

        FilterModel(Collection<Row> rows) {
            super(rows, new Columns());
        }

        /**
         * Constructs a `FilterModel` instance from an implementation of
         * {@link IFilterableDataset}.
         *
         * @param dataset The dataset used to populate this table.
         * @return A new `FilterModel` instance representing the rows in the
         * dataset.
         */
        static FilterModel of(IFilterableDataset dataset) {
            // The two lists are parallel: row i gets name i and flag i. With assertions off, a
            // shorter flag array throws ArrayIndexOutOfBoundsException, and extra flags are
            // ignored.
            final List<String> names = dataset.getUnfilteredColumnNames();
            final boolean[] enabled = dataset.getUnfilteredEnabled();

            assert names.size() == enabled.length;

            final int count = names.size();
            final List<Row> rows = new ArrayList<>(count);

            for (int i = 0; i < count; ++i) {
                rows.add(new Row(dataset, enabled[i], names.get(i)));
            }

            return new FilterModel(rows);
        }
    } // EndClass: FilterModel

    /**
     * A table that represents each filter.
     */
    private static final class FilterTable extends TCNTable {
        @Serial
        private static final long serialVersionUID = -9029743466574920689L;

        private static final int VISIBLE_ROW_COUNT = 20;

        private final FilterModel model;
        private final IFilterableDataset dataset;

        @Nullable
        private Dimension preferredScrollableViewportSize;

        /**
         * Instantiates a new {@link FilterTable} instance.
         */
        private FilterTable(FilterModel model, IFilterableDataset dataset) {
            super(model);
            this.model = model;
            this.dataset = dataset;
        }

        /**
         * Creates a new table and initializes it.
         *
         * @return A new table instance containing all filterable columns.
         */
        static FilterTable create(IFilterableDataset dataset) {
            final var table = new FilterTable(FilterModel.of(dataset), dataset);
            table.init();
            return table;
        }

        void disableAll(ActionEvent e) {
            setEnableState(false);
        }

        void enableAll() {
            setEnableState(true);
        }

        private int getPreferredColumnWidth(int columnIndex) {
            return getColumnModel().getColumn(columnIndex).getPreferredWidth();
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            // Computed once. The width is the sum of the preferred column widths, and the height
            // fits 20 rows; for example, a 16-pixel row height gives 320. Later column-width
            // changes do not alter the cached size, and a copy is returned so callers cannot
            // change the cache.
            if (preferredScrollableViewportSize == null) {
                final int width = IntStream
                        .range(0, getColumnCount())
                        .map(this::getPreferredColumnWidth)
                        .sum();

                final int height = VISIBLE_ROW_COUNT * getRowHeight();

                preferredScrollableViewportSize = new Dimension(width, height);
            }

            return new Dimension(preferredScrollableViewportSize);
        }

        @Override
        protected void init() {
            super.init();

            // PACK THE NAME COLUMN
            pack(Index.NAME);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }

        private void setEnableState(boolean enable) {
            // getRowCount counts view rows, so with a filter active only the visible names change.
            // convertRowIndexToModel maps each view index to its model row; for example, view row
            // 0 may be model row 7.
            final int rowCount = getRowCount();
            final Collection<String> names = new ArrayList<>(rowCount);

            for (int n = 0; n < rowCount; ++n) {
                final int row = convertRowIndexToModel(n);
                final var rowData = model.row(row);
                rowData.updateIsEnabled(enable, false);
                names.add(rowData.name());
            }
            // A single dataset call covers all names, instead of one call per row.
            dataset.setEnableColumns(names, enable);

            // The rows were changed behind the model's back, so the whole table is told to refresh
            // its checkboxes.
            model.fireTableDataChanged();
        }

        void updateFilter(String text) {
            // A new sorter is installed on each change. RowFilter.regexFilter compiles the text at
            // once and throws PatternSyntaxException for a bad pattern, which leaves the previous
            // sorter in place. It matches with find, so empty text keeps every row and "ab"
            // matches any name containing ab.
            final var sorter = new TableRowSorter<>(model);
            sorter.setRowFilter(RowFilter.regexFilter(text, Index.NAME.to()));
            setRowSorter(sorter);
        }
    } // EndClass: FilterTable

    /**
     * A text field that filters the table.
     */
    private static final class FilterTextField extends JTextField {
        @Serial
        private static final long serialVersionUID = -8124894930663628803L;

        private final FilterTable table;

        /**
         * Instantiates a new {@link FilterTextField}.
         *
         * @param table The table containing filtered entries.
         */
        private FilterTextField(FilterTable table) {
            // Ten columns set the field's preferred width.
            super(10);

            this.table = table;

            UIFactory.addTrailingComponent(this,
                    RI.of("svg18.close"),
                    this::clearFilter,
                    true);

            // Every edit to the text re-runs the filter.
            getDocument().addDocumentListener(UIFactory.createDocumentListener(this::updateFilter));
        }

        private void clearFilter() {
            setText("");
            updateFilter();
        }

        /**
         * Pink marks a pattern that does not compile, or one that leaves no rows visible; white
         * means at least one name matches.
         */
        private void doUpdateFilter() {
            try {
                table.updateFilter(getText());
                setBackground(table.getRowCount() > 0 ? Color.WHITE : Color.PINK);
            } catch (PatternSyntaxException exception) {
                setBackground(Color.PINK);
            }
        }

        private void updateFilter() {
            // Deferred to a later turn of the event thread, so the filter runs after the document
            // change that triggered it has finished.
            SwingUtilities.invokeLater(this::doUpdateFilter);
        }
    } // EndClass: FilterTextField

    /**
     * Instantiates a new {@link FilterPanel} instance.
     */
    private FilterPanel(IFilterableDataset dataset) {
        setLayout(new BorderLayout(0, 0));
        // Leaves a 10-pixel left inset; the search row below gets a 5-pixel bottom gap.
        setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

        table = FilterTable.create(dataset);

        final var scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);

        final var filterPanel = new JPanel();
        filterPanel.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
        filterPanel.setOpaque(false);
        filterPanel.setLayout(new BorderLayout(10, 0));
        filterPanel.add(UIFactory.createLabel(RS.of("simulator.filter.label.search.text")), BorderLayout.LINE_START);

        filterPanel.add(new FilterTextField(table), BorderLayout.CENTER);

        add(filterPanel, BorderLayout.PAGE_START);

        // Must run after table is assigned, because the menu items bind to it.
        createTableMenu();
    }

    public static JPanel createPane(IFilterableDataset ds, Consumer<? super JMenuItem> menuConsumer) {
        return new FilterPane(ds, menuConsumer);
    }

    /**
     * Select goes through a worker with a wait cursor, while deselect calls disableAll directly on
     * the event thread.
     */
    private void createTableMenu() {
        final var popupMenu = new JPopupMenu();
        popupMenu.add(UIFactory.createMenuItem(RS.of("simulator.filter.menu.select.text"), this::selectAll));
        popupMenu.add(UIFactory.createMenuItem(RS.of("simulator.filter.menu.deselect.text"), table::disableAll));

        table.setComponentPopupMenu(popupMenu);
    }

    private void selectAll(ActionEvent e) {
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // The worker thread only re-posts enableAll to the event thread, where the rows and model
        // are changed. The wait cursor is reset, also on the event thread, once the worker reports
        // the DONE state.
        final var worker = new SelectAllWorker(() -> SwingUtilities.invokeLater(table::enableAll));
        worker.addPropertyChangeListener(evt -> {
            if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                SwingUtilities.invokeLater(() -> setCursor(new Cursor(Cursor.DEFAULT_CURSOR)));
            }
        });
        worker.execute();
    }
}
