/*
 * Builds JFreeChart bar charts of per-resource utilization percentages, in a frame-buffer flavour
 * and a TX flavour, either as a bare chart or as a panel with a filter pane, popup menu and hover
 * tooltip. Each public method wraps the records in a UtilizationDataset with one row and one
 * column per record, then hands it to createChart, which fixes the 0–100 range and installs a
 * renderer that reads the same dataset. The dataset keeps enabled flags and a compacted index of
 * the enabled columns, so filtering hides bars without rebuilding the chart. Bar colour depends on
 * whether a watchdog result with the same resource ID exists and whether it is OK.
 */
package com.talderex.simulator.chart;

import com.talderex.base.ChartConfiguration;
import com.talderex.base.RS;
import com.talderex.database.DBI;
import com.talderex.database.DBOFrameBufferUtilization;
import com.talderex.database.DBOTXUtilization;
import com.talderex.database.DBOUtilization;
import com.talderex.simulator.results.WatchdogResult;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.geom.RectangularShape;
import java.io.Serial;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.Timer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.entity.CategoryItemEntity;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.AbstractDataset;

public final class UtilizationChartFactory
{
    /**
     * Supplies the colours the renderer uses for bars with no watchdog result, an OK result or a
     * failed result.
     */
    private final ChartConfiguration configuration;

    public JFreeChart createFrameBufferUtilizationChart(Collection<DBOFrameBufferUtilization> data,
                                                        Collection<WatchdogResult> watchdogResults)
    {
        // Create dataset
        UtilizationDataset dataset = new UtilizationDataset(data, watchdogResults);

        // Create chart
        return createChart(dataset, TypeRS.FRAME_BUFFER);
    }

    /**
     * Creates a chart panel
     *
     * @param data                All frame utilization data
     * @return A chart result with the chart and a panel containing the chart
     */
    public ChartResult<JPanel> createFrameBufferUtilizationPanel(Collection<DBOFrameBufferUtilization> data,
                                                                 Collection<WatchdogResult> watchdogResults,
                                                                 SimulatorColorTable simulatorColorTable,
                                                                 DBI db)
    {
        // Create dataset
        UtilizationDataset dataset = new UtilizationDataset(data, watchdogResults);

        // Create chart
        JFreeChart chart = createChart(dataset, TypeRS.FRAME_BUFFER);

        // create panel
        return new ChartResult<>(chart,
                createPanel(dataset, chart, new FrameBufferUtilizationTooltipGenerator(data, db.of(), simulatorColorTable)));
    }

    /**
     * Same as createFrameBufferUtilizationChart but with TX records and TX titles; no panel,
     * filter or tooltip is built.
     */
    public JFreeChart createTXChart(Collection<DBOTXUtilization> data,
                                    Collection<WatchdogResult> watchdogResults)
    {
        // Create dataset
        UtilizationDataset dataset = new UtilizationDataset(data, watchdogResults);

        // Create chart
        return createChart(dataset, TypeRS.TX);
    }

    /**
     * The panel variant for TX data; unlike the frame-buffer panel, its tooltip generator gets no
     * database handle.
     */
    public ChartResult<JPanel> createUtilizationPanel(Collection<DBOTXUtilization> data,
                                                      Collection<WatchdogResult> watchdogResults,
                                                      SimulatorColorTable simulatorColorTable)
    {
        // Create dataset
        UtilizationDataset dataset = new UtilizationDataset(data, watchdogResults);

        // Create chart
        JFreeChart chart = createChart(dataset, TypeRS.TX);

        // create panel
        return new ChartResult<>(chart,
                createPanel(dataset, chart, new TXUtilizationTooltipGenerator(data, simulatorColorTable)));
    }

    /**
     * The three trailing false flags turn off the legend, JFreeChart's own tooltips and URLs;
     * tooltips in panels come from LocalTooltipManager instead.
     */
    private JFreeChart createChart(UtilizationDataset dataset, TypeRS typeRS)
    {
        // Create chart
        JFreeChart chart = ChartFactory.createBarChart(typeRS.chartTitle.to(),
                typeRS.domainAxisLabel.to(),
                typeRS.rangeAxisLabel.to(),
                dataset,
                PlotOrientation.VERTICAL, false, false, false);

        chart.setBackgroundPaint(Color.WHITE);

        // Modify plot
        CategoryPlot plot = chart.getCategoryPlot();
        // Values are percentages, so the axis is pinned to 0–100 rather than scaled to the largest
        // bar; the popup's "Reset range" item restores this same range after zooming.
        plot.getRangeAxis().setRange(0.0, 100.0);
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(Color.black);
        plot.setRangeGridlinesVisible(true);
        plot.setDomainGridlinesVisible(false);

        // Replaces the renderer created by ChartFactory, so per-bar colours come from the watchdog
        // lookup instead of the series colour.
        plot.setRenderer(new UtilizationBarRenderer(this.configuration, dataset));
        return chart;
    }

    private static JPanel createPanel(IFilterableDataset dataset,
                                      JFreeChart chart, ISimulationTooltipGenerator customTooltip)
    {
        // Passing false disables the ChartPanel's off-screen buffer, so the chart is redrawn on
        // each repaint.
        ChartPanel chartPanel = new ChartPanel(chart, false);
        chartPanel.setPreferredSize(new Dimension(500, 270));
        // With a minimum draw size of 0 and a maximum of 2000, the chart is drawn at the panel's
        // real size up to 2000 pixels on a side and scaled only beyond that.
        chartPanel.setMaximumDrawWidth(2000);
        chartPanel.setMaximumDrawHeight(2000);
        chartPanel.setMinimumDrawHeight(0);
        chartPanel.setMinimumDrawWidth(0);
        // The manager registers itself as a listener in its constructor, so it needs no reference
        // here.
        new LocalTooltipManager(chartPanel, customTooltip);

        // Wraps the panel's stock popup menu; the reset item and separator are added before the
        // filter pane so they come first.
        JPopupMenu popupMenu = new CustomizedChartMenu(chartPanel.getPopupMenu()).getMenu();
        JMenuItem reset = new JMenuItem("Reset range");
        reset.addActionListener(e -> chart.getCategoryPlot().getRangeAxis().setRange(0.0, 100.0));
        popupMenu.add(reset);
        popupMenu.add(new JPopupMenu.Separator());

        JPanel container = new JPanel();
        container.setLayout(new BorderLayout());
        // The filter pane is handed the menu's add method, so whatever items it creates are
        // appended to the same popup menu after the separator.
        JPanel filterPane = FilterPanel.createPane(dataset, popupMenu::add);
        chartPanel.setPopupMenu(popupMenu);
        container.add(filterPane, BorderLayout.LINE_END);
        container.add(chartPanel, BorderLayout.CENTER);
        return container;
    }

    private UtilizationChartFactory(ChartConfiguration configuration)
    {
        this.configuration = configuration;
    }

    /**
     * The only way to get an instance; the configuration is shared by every chart this factory
     * builds.
     */
    public static UtilizationChartFactory of(ChartConfiguration configuration)
    {
        return new UtilizationChartFactory(configuration);
    }

    /**
     * Resource keys for each chart flavour's title and axis labels; createChart turns them into
     * text with to().
     */
    private enum TypeRS
    {
        FRAME_BUFFER(RS.of("chart.utilization.frame_buffer.chart_title"),
                RS.of("chart.utilization.frame_buffer.domain_axis_label"),
                RS.of("chart.utilization.frame_buffer.range_axis_label")),
        TX(RS.of("chart.utilization.tx.chart_title"),
                RS.of("chart.utilization.tx.domain_axis_label"),
                RS.of("chart.utilization.tx.range_axis_label"));

        final RS chartTitle;
        final RS domainAxisLabel;
        final RS rangeAxisLabel;

        TypeRS(final RS chartTitle, final RS domainAxisLabel,
               final RS rangeAxisLabel)
        {
            this.chartTitle = chartTitle;
            this.domainAxisLabel = domainAxisLabel;
            this.rangeAxisLabel = rangeAxisLabel;
        }
    }

    /**
     * Acts as a one-row category dataset whose columns are the records sorted by name. Column
     * indices seen by JFreeChart are positions within the enabled subset, not positions in data;
     * m_columnSubsetIdx maps one to the other.
     */
    private static final class UtilizationDataset extends AbstractDataset implements CategoryDataset,
            IFilterableDataset
    {
        @Serial
        private static final long serialVersionUID = 7265726856020806596L;

        @NonNls
        private static final String ROW_KEY = "Utilization";

        /**
         * Immutable list, ordered by name; its positions are the unfiltered column indices shared
         * with columnNames and m_enabled.
         */
        private final List<? extends DBOUtilization> data;
        private final ArrayList<@NonNls String> columnNames;
        /**
         * Maps a name to its unfiltered index; with duplicate names the last index wins, while
         * findColumnIndex returns the first.
         */
        private final Map<String, Integer> columnIndexMap;
        private final Map<String, WatchdogResult> watchdogResultMap;
        /**
         * One flag per record, all true at the start; toggled through setEnableColumns.
         */
        private final boolean[] m_enabled;
        // Indices of the enabled columns; only the first m_subsetSize entries are valid
        private final int[] m_columnSubsetIdx;
        private int m_subsetSize;

        @SuppressWarnings("unchecked")
        private UtilizationDataset(Collection<? extends DBOUtilization> utilizations, Collection<WatchdogResult> watchdogResults)
        {
            // Sorting fixes the bar order alphabetically by name regardless of the input
            // collection's order.
            this.data = utilizations.stream().sorted(Comparator.comparing(DBOUtilization::name)).toList();
            // Watchdog results are keyed by resource ID and later matched against record names;
            // Collectors.toMap throws IllegalStateException if two results share an ID.
            this.watchdogResultMap = watchdogResults.stream().
                    collect(Collectors.toMap(WatchdogResult::resourceID, Function.identity()));
            final int count = this.data.size();
            this.columnNames = new ArrayList<>(count);
            this.m_enabled = new boolean[count];
            Arrays.fill(this.m_enabled, true);
            this.m_columnSubsetIdx = new int[count];
            this.columnIndexMap = new HashMap<>(count);
            for (int i = 0; i < count; i++)
            {
                final String columnKey = this.data.get(i).name();
                this.columnNames.add(columnKey);
                this.columnIndexMap.put(columnKey, i);
            }
            // Fills the subset index before first use; without it m_subsetSize stays 0 and the
            // chart shows no bars.
            recalcSubset();
        }

        @Override
        public List<String> getUnfilteredColumnNames()
        {
            return this.columnNames;
        }

        @Override
        public boolean[] getUnfilteredEnabled()
        {
            return this.m_enabled;
        }

        /**
         * Rebuilds the subset in ascending order of unfiltered index, which getColumnIndex's
         * binary search relies on. Example: names A, B, C with B disabled give m_columnSubsetIdx
         * [0, 2] and m_subsetSize 2.
         */
        private void recalcSubset()
        {
            this.m_subsetSize = 0;
            final int count = this.data.size();
            for (int i = 0; i < count; i++)
            {
                if (this.m_enabled[i])
                {
                    this.m_columnSubsetIdx[this.m_subsetSize++] = i;
                }
            }
        }

        /**
         * Unknown names are skipped silently; the subset is rebuilt and listeners notified once
         * after all names are applied, even when nothing changed.
         */
        @Override
        public void setEnableColumns(Collection<String> columnNamesToChange, boolean enable)
        {
            for (String name : columnNamesToChange)
            {
                if (this.columnIndexMap.containsKey(name))
                {
                    final int columnIdx = this.columnIndexMap.get(name);
                    this.m_enabled[columnIdx] = enable;
                }
            }

            recalcSubset();
            fireDatasetChanged();
        }

        /**
         * Linear scan returning the unfiltered index of the first matching name, or -1 when the
         * name is absent or its column is disabled.
         */
        private int findColumnIndex(@NonNls String columnKey)
        {
            int idx = -1;
            for (int n = 0; n < this.columnNames.size(); n++)
            {
                if (this.columnNames.get(n).compareTo(columnKey) == 0)
                {
                    if (this.m_enabled[n])
                    {
                        idx = n;
                    }
                    break;
                }
            }
            return idx;
        }

        @Override
        public Comparable<?> getRowKey(int i)
        {
            if (i == 0)
            {
                return ROW_KEY;
            }
            throw new IndexOutOfBoundsException(i);
        }

        /**
         * An unknown row key throws instead of returning a negative index.
         */
        @Override
        public int getRowIndex(Comparable comparable)
        {
            if (ROW_KEY.equals(comparable))
            {
                return 0;
            }
            throw new IndexOutOfBoundsException();
        }

        @Override
        public List<?> getRowKeys()
        {
            return List.of(ROW_KEY);
        }

        @Override
        public Comparable<?> getColumnKey(int i)
        {
            if (i < this.m_subsetSize)
            {
                return this.columnNames.get(this.m_columnSubsetIdx[i]);
            }
            throw new IndexOutOfBoundsException(i);
        }

        /**
         * Converts a name to its position among the enabled columns. With subset [0, 2], "C" has
         * unfiltered index 2 and binary search finds it at position 1; a disabled or unknown name
         * throws.
         */
        @Override
        public int getColumnIndex(Comparable comparable)
        {
            final int index = findColumnIndex((String) comparable);
            if (index == -1)
            {
                throw new IndexOutOfBoundsException();
            }
            return Arrays.binarySearch(this.m_columnSubsetIdx, 0, this.m_subsetSize, index);
        }

        @Override
        public List<?> getColumnKeys()
        {
            final List<String> names = new ArrayList<>(this.m_subsetSize);
            for (int n = 0; n < this.m_subsetSize; n++)
            {
                names.add(this.columnNames.get(this.m_columnSubsetIdx[n]));
            }
            return names;
        }

        /**
         * Reads the percentage through the unfiltered index, so a disabled column is reported as
         * an unknown key even though its record exists.
         */
        @Override
        public Number getValue(Comparable rowKey, Comparable columnKey)
        {
            if (!ROW_KEY.equals(rowKey))
            {
                throw new UnknownKeyException(rowKey.toString());
            }
            final int columnIndex = findColumnIndex((String) columnKey);
            if (columnIndex == -1)
            {
                throw new UnknownKeyException(columnKey.toString());
            }
            return this.data.get(columnIndex).percentage();
        }

        @Override
        public int getRowCount()
        {
            return 1;
        }

        @Override
        public int getColumnCount()
        {
            return this.m_subsetSize;
        }

        /**
         * Column is a filtered position; with subset [0, 2], column 1 reads data[2].
         */
        @Override
        public Number getValue(int row, int column)
        {
            if (row > 0)
            {
                throw new IndexOutOfBoundsException(row);
            }
            if (column >= this.m_subsetSize)
            {
                throw new IndexOutOfBoundsException(column);
            }
            return this.data.get(this.m_columnSubsetIdx[column]).percentage();
        }

        /**
         * Looks up the watchdog result for a filtered bar by the record's name; returns empty
         * instead of throwing for out-of-range cells or when no result has that ID.
         */
        public Optional<WatchdogResult> watchdogResult(int row, int column)
        {
            if (row != 0 || column >= this.m_subsetSize)
            {
                return Optional.empty();
            }
            else
            {
                final String name = this.data.get(this.m_columnSubsetIdx[column]).name();
                return Optional.ofNullable(this.watchdogResultMap.get(name));

            }
        }
    }

    /**
     * Fills each bar with a flat colour, dropping the gradient and highlight of the standard
     * painter, so the renderer's per-item colour shows exactly.
     */
    private static final class UtilizationBarPainter extends StandardBarPainter
    {
        @Serial
        private static final long serialVersionUID = -5923427013930051562L;

        @Override
        public void paintBar(Graphics2D g2, BarRenderer renderer, int row, int column, RectangularShape bar,
                             RectangleEdge base)
        {
            // Calls getItemPaint per item, which is where UtilizationBarRenderer applies the
            // watchdog colours.
            Paint itemPaint = renderer.getItemPaint(row, column);
            g2.setPaint(itemPaint);
            g2.fill(bar);
            if (renderer.isDrawBarOutline())
            {
                Stroke stroke = renderer.getItemOutlineStroke(row, column);
                Paint paint = renderer.getItemOutlinePaint(row, column);
                // The outline is drawn only when both a stroke and a paint are defined for the
                // item.
                if (stroke != null && paint != null)
                {
                    g2.setStroke(stroke);
                    g2.setPaint(paint);
                    g2.draw(bar);
                }
            }
        }
    }

    private static final class UtilizationBarRenderer extends BarRenderer implements ChartConfiguration.ChangeListener
    {

        @Serial
        private static final long serialVersionUID = 7096208980560723639L;

        private final ChartConfiguration configuration;
        private final UtilizationDataset dataset;

        UtilizationBarRenderer(ChartConfiguration configuration, UtilizationDataset dataset)
        {
            this.configuration = configuration;
            this.dataset = dataset;
            // The blue series paint is overridden by getItemPaint; the black outline paint and the
            // outline flag do take effect.
            setSeriesPaint(0, Color.BLUE);
            setSeriesOutlinePaint(0, Color.BLACK);
            setDrawBarOutline(true);
            setShadowVisible(false);
            setBarPainter(new UtilizationBarPainter());
        }

        /**
         * Bars without a matching watchdog result get the normal colour; otherwise isOK() picks
         * the OK or not-OK colour. Colours are read from the configuration at each paint.
         */
        @Override
        public Paint getItemPaint(int row, int column)
        {
            final WatchdogResult result = this.dataset.watchdogResult(row, column).orElse(null);
            if (result == null)
            {
                return this.configuration.normalColor();
            }
            else
            {
                return result.isOK() ? this.configuration.watchdogOKColor() : this.configuration.watchdogNOKColor();
            }
        }

        @Override
        public void configurationChanged()
        {
        }
    }

    /**
     * Sets up a hover timer that let the tooltip appear after situating the mouse at a data point.
     */
    private static final class LocalTooltipManager implements ChartMouseListener
    {
        /**
         * Delay in milliseconds between the last mouse move over a bar and showing the tooltip.
         */
        private static final int HOVER_DELAY = 300;

        private final ChartPanel chartPanel;
        private final ISimulationTooltipGenerator customTooltip;

        /**
         * Set only when the mouse is over a bar, that is a CategoryItemEntity; any other entity or
         * empty space resets it to null.
         */
        @Nullable // If no data point is under the mouse
        private ChartEntity current;

        /**
         * The latest move event, kept so the timer callback can pass its trigger and chart to the
         * tooltip generator.
         */
        @Nullable
        private ChartMouseEvent chartMouseEvent;

        private final Timer showPopupTimer;

        LocalTooltipManager(ChartPanel chartPanel, ISimulationTooltipGenerator customTooltip)
        {
            this.customTooltip = customTooltip;
            this.chartPanel = chartPanel;
            this.showPopupTimer = new Timer(HOVER_DELAY, this::onTimer);
            chartPanel.addChartMouseListener(this);
        }

        @Override
        public void chartMouseClicked(ChartMouseEvent event)
        {
        }

        /**
         * Each move restarts the delay, so the tooltip appears only once the mouse has rested for
         * HOVER_DELAY milliseconds.
         */
        @Override
        public void chartMouseMoved(ChartMouseEvent event)
        {
            this.chartMouseEvent = event;
            this.showPopupTimer.restart();
            // Keeping the previous entity lets the code detect the move from no bar onto a bar.
            ChartEntity previous = this.current;
            if (this.chartMouseEvent != null)
            {
                this.current = this.chartMouseEvent.getEntity();
            }
            if (!(this.current instanceof CategoryItemEntity)) // if event doesn't contain a data point
            {
                this.current = null;
            }
            if (previous == null && this.current != null) // Start to measure hover time
            {
                this.showPopupTimer.start();
            }
        }

        /**
         * Runs on the Swing event thread when the delay expires; it acts only if the mouse is
         * still over a bar.
         */
        private void onTimer(ActionEvent e)
        {
            if (this.current != null)
            {
                this.showPopupTimer.stop(); // show the tooltip only once
                if (this.chartMouseEvent != null)
                {
                    // The cast holds because chartMouseMoved keeps only CategoryItemEntity values
                    // in current.
                    this.customTooltip.enable((CategoryItemEntity) this.current, this.chartMouseEvent.getTrigger(),
                            this.chartMouseEvent.getChart(), this.chartPanel);
                }
            }
        }
    }
}
