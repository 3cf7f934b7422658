/*
 * Shows the results of one simulation database in a window of tabs. The constructor reads the
 * database once to build the watchdogs, the color table and the overview tab, then starts five
 * background workers that each fill one further tab. Each worker reads its rows off the event
 * thread and publishes them to process on the event thread, where the charts are built and any
 * watchdog results go into the shared ThreadContext. A latch counts workers reaching the done
 * state, and when it reaches zero the overview panel receives all collected watchdog results.
 * Closing the window cancels the workers and, once they have finished, closes the connection the
 * Gantt worker kept open.
 */
package com.talderex.simulator.results;

import com.talderex.base.ChartConfiguration;
import com.talderex.base.RI;
import com.talderex.base.RS;
import com.talderex.database.DBI;
import com.talderex.database.DBManager;
import com.talderex.database.DBOFrameBufferUtilization;
import com.talderex.database.DBOJitter;
import com.talderex.database.DBOLatency;
import com.talderex.database.DBOTXUtilization;
import com.talderex.database.DBResult;
import com.talderex.model.attribute.watchdog.JitterWatchdog;
import com.talderex.model.attribute.watchdog.LatencyWatchdog;
import com.talderex.model.attribute.watchdog.TXWatchdog;
import com.talderex.simulator.chart.ChartResult;
import com.talderex.simulator.chart.SimulatorColorTable;
import com.talderex.simulator.chart.TimingChartFactory;
import com.talderex.simulator.chart.TimingChartPanel;
import com.talderex.simulator.chart.TimingPanel;
import com.talderex.simulator.chart.UtilizationChartFactory;
import com.talderex.simulator.chart.task.TaskChart;
import com.talderex.simulator.chart.task.TaskDataStore;
import com.talderex.simulator.report.PDFData;
import com.talderex.ui.LookAndFeel;
import com.talderex.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jetbrains.annotations.Nullable;
import org.jfree.chart.JFreeChart;

/**
 * Window holding the overview tab and the five result tabs; pdfData exposes whatever charts the
 * workers have built so far.
 */
final class SimulationResultsFrame extends JFrame {

    private static final Logger log = LogManager.getLogger(SimulationResultsFrame.class);

    private static final long serialVersionUID = 7166080906468001247L;

    /**
     * State shared by the frame and all tab workers. The add methods lock on the collection they
     * modify, while the getters return the live collections without locking.
     */
    private static final class ThreadContext {
        private final DBI db;
        private final SimulatorColorTable colorTable;
        private final ChartConfiguration configuration;
        /**
         * Records every listener this frame registered on the shared configuration, so that
         * closing the window detaches exactly those and no others.
         */
        private final Collection<ChartConfiguration.ChangeListener> configurationListeners = new LinkedList<>();
        private final JTabbedPane tabbedPane;
        private final Watchdogs watchdogs;
        /**
         * Collects watchdog results from the constructor's packet counters and from the
         * utilization, buffer, latency and jitter workers; it is handed to the overview panel once
         * the latch reaches zero.
         */
        private final Collection<WatchdogResult> watchdogResults = new ArrayList<>(10);
        private final Collection<JFreeChart> jitterCharts = new ArrayList<>(100);
        private final Collection<JFreeChart> latencyCharts = new ArrayList<>(100);
        @Nullable
        private JFreeChart utilizationChart = null;
        @Nullable
        private JFreeChart frameBufferUtilizationChart = null;
        @Nullable
        private TaskChart taskChart = null;

        void add(final WatchdogResult result) {
            synchronized (watchdogResults) {
                watchdogResults.add(result);
            }
        }

        void addAll(final Collection<WatchdogResult> results) {
            synchronized (watchdogResults) {
                watchdogResults.addAll(results);
            }
        }

        private void addJitter(final JFreeChart chart) {
            synchronized (jitterCharts) {
                jitterCharts.add(chart);
            }
        }

        private void addLatency(final JFreeChart chart) {
            synchronized (latencyCharts) {
                latencyCharts.add(chart);
            }
        }

        /**
         * Registers the listener and records it under the same lock, so removePreferencesListeners
         * cannot run between the two steps and miss it.
         */
        private void addPreferencesListener(final ChartConfiguration.ChangeListener listener) {
            synchronized (configurationListeners) {
                configuration.addListener(listener);
                configurationListeners.add(listener);
            }
        }

        /**
         * Appends the tab at the end, so a tab's index equals the number of tabs added before it;
         * the index constants rely on this.
         */
        void addTab(final Component tabComponent, final String title, final String toolTip) {
            synchronized (tabbedPane) {
                tabbedPane.addTab(title, null, tabComponent, toolTip);
            }
        }

        /**
         * Returns db.of() rather than the stored instance; each worker connects and disconnects
         * the returned handle on its own.
         */
        DBI db() {
            return db.of();
        }

        /**
         * Detaches every recorded listener from the configuration and forgets them, so a second
         * call finds the list empty and does nothing.
         */
        private void removePreferencesListeners() {
            synchronized (configurationListeners) {
                configurationListeners.forEach(configuration::removeListener);
                configurationListeners.clear();
            }
        }

        /**
         * The index must belong to a tab already added; TabSwingWorker passes its index constant
         * right after adding its own tab.
         */
        void setTabEnableState(final int index, final boolean state) {
            synchronized (tabbedPane) {
                tabbedPane.setEnabledAt(index, state);
            }
        }

        void setTaskChart(final TaskChart value) {
            taskChart = value;
        }

        void setFrameBufferUtilizationChart(final JFreeChart value) {
            frameBufferUtilizationChart = value;
        }

        @SuppressWarnings("SameParameterValue")
        void setUtilizationChart(final JFreeChart value) {
            utilizationChart = value;
        }

        public ThreadContext(
                final DBI db, final SimulatorColorTable colorTable, final ChartConfiguration configuration,
                final JTabbedPane tabbedPane, final Watchdogs watchdogs
        ) {
            this.db = db;
            this.colorTable = colorTable;
            this.configuration = configuration;
            this.tabbedPane = tabbedPane;
            this.watchdogs = watchdogs;
        }

        public final SimulatorColorTable colorTable() {
            return colorTable;
        }

        public final ChartConfiguration configuration() {
            return configuration;
        }

        public final Watchdogs watchdogs() {
            return watchdogs;
        }

        public final Collection<WatchdogResult> watchdogResults() {
            return watchdogResults;
        }

        public final Collection<JFreeChart> jitterCharts() {
            return jitterCharts;
        }

        public final Collection<JFreeChart> latencyCharts() {
            return latencyCharts;
        }

        @Nullable
        public final JFreeChart utilizationChart() {
            return utilizationChart;
        }

        @Nullable
        public final JFreeChart frameBufferUtilizationChart() {
            return frameBufferUtilizationChart;
        }

        @Nullable
        public final TaskChart taskChart() {
            return taskChart;
        }
    }

    /**
     * Base of the tab workers: V is the chunk type handed from handle to process, and C is the
     * component shown in the tab. The tab stays disabled from construction until done, so a
     * half-built tab cannot be opened.
     */
    private abstract static class TabSwingWorker<V, C extends Component> extends SwingWorker<Void, V> {

        private final C tabComponent;
        private final int index;
        private final ThreadContext context;

        /**
         * Workers must be constructed in the order of the index constants, right after the
         * overview tab, because the tab is appended here and then disabled by index. For example,
         * the worker with index 3 must add the fourth tab overall.
         */
        protected TabSwingWorker(
                final ThreadContext context, final C tabComponent, final int index, final String title,
                final String toolTip
        ) {
            this.tabComponent = tabComponent;
            this.index = index;
            this.context = context;
            context.addTab(tabComponent, title, toolTip);
            context.setTabEnableState(index, false);
        }

        /**
         * Returning false leaves the connection open after handle, and the subclass becomes
         * responsible for closing it.
         */
        protected boolean isAutoClose() {
            return true;
        }

        /**
         * Connects a fresh handle from the context. If connecting fails, handle is skipped and
         * nothing is published, but the tab is still re-enabled with an empty panel.
         */
        @Override
        protected final Void doInBackground() {
            final var db = context.db();
            if (db.connect()) {
                try {
                    handle(db);
                } finally {
                    // The finally block runs even when handle throws, so auto-closing workers
                    // never leave their connection open.
                    if (isAutoClose()) {
                        db.disconnect();
                    }
                }
            }
            return null;
        }

        protected abstract void handle(DBI db);

        /**
         * Runs on the event thread after doInBackground returns, throws or is cancelled, so the
         * tab is re-enabled in every case.
         */
        @Override
        protected final void done() {
            super.done();
            context.setTabEnableState(index, true);
        }

        public final C tabComponent() {
            return tabComponent;
        }

        public final ThreadContext context() {
            return context;
        }
    }

    /**
     * Fills the utilization tab with a transmit utilization chart, marked with the results of the
     * matching TX watchdogs.
     */
    private static final class UtilizationThread
            extends TabSwingWorker<Collection<DBOTXUtilization>, JPanel> {

        private static final String TITLE = RS.to("simulation.result.utilization.title"),
                TOOLTIP = RS.to("simulation.result.utilization.tooltip");

        private UtilizationThread(final ThreadContext context) {
            super(context, createPanel(), UTILIZATION_INDEX, TITLE, TOOLTIP);
        }

        private static JPanel createPanel() {
            final var result = new JPanel(new BorderLayout());
            result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            return result;
        }

        /**
         * Publishes the whole result set as a single chunk, or nothing if the worker was cancelled
         * during the read.
         */
        @Override
        protected void handle(final DBI db) {
            final Collection<DBOTXUtilization> data = db.txUtilizations();
            if (!isCancelled()) {
                publish(data);
            }
        }

        @Override
        protected void process(final List<Collection<DBOTXUtilization>> chunks) {
            // handle publishes at most once, so a single chunk arrives; the check keeps the panel
            // from being built more than once.
            if (chunks.size() == 1) {
                final Collection<DBOTXUtilization> utilizations = chunks.getFirst();
                final Collection<WatchdogResult> watchdogResults = new ArrayList<>(utilizations.size());
                for (final DBOTXUtilization utilization : utilizations) {
                    // The lookup is null for a name without a TX watchdog. WatchdogResult.of takes
                    // that nullable value and returns an Optional, which is added only when
                    // present.
                    final @Nullable TXWatchdog watchdog = context().watchdogs().txMap().get(utilization.name());
                    WatchdogResult.of(watchdog, utilization).ifPresent(watchdogResults::add);
                }
                // Results go into the shared context before the chart is built, and the chart
                // receives the same list.
                context().addAll(watchdogResults);
                final ChartResult<JPanel> chartResult =
                        UtilizationChartFactory.of(context().configuration())
                                .createUtilizationPanel(utilizations, watchdogResults, context().colorTable());
                context().setUtilizationChart(chartResult.chart());
                tabComponent().add(chartResult.panel(), BorderLayout.CENTER);
            }
        }
    }

    /**
     * Fills the port memory tab. Each buffer entry is checked against both the high and the low
     * buffer watchdog, so it can yield zero, one or two results.
     */
    private static final class FrameBufferUtilizationThread
            extends TabSwingWorker<FrameBufferUtilizationThread.ProcessResult, JPanel> {

        /**
         * Carries the rows together with a second database handle. The worker's own connection is
         * closed as soon as handle returns, while process runs later on the event thread and the
         * panel factory still takes a DBI.
         */
        private static final class ProcessResult {

            private final Collection<DBOFrameBufferUtilization> objects;
            private final DBI db;

            private ProcessResult(final Collection<DBOFrameBufferUtilization> objects, final DBI db) {
                this.objects = objects;
                this.db = db;
            }

            public final Collection<DBOFrameBufferUtilization> objects() {
                return objects;
            }

            public final DBI db() {
                return db;
            }
        }

        private static final String TITLE = RS.to("simulation.result.port_memory.title"),
                TOOLTIP = RS.to("simulation.result.port_memory.tooltip");

        private FrameBufferUtilizationThread(final ThreadContext context) {
            super(context, createPanel(), PORTMEMORY_INDEX, TITLE, TOOLTIP);
        }

        private static JPanel createPanel() {
            final var result = new JPanel(new BorderLayout());
            result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            return result;
        }

        @Override
        protected void handle(final DBI db) {
            final Collection<DBOFrameBufferUtilization> objects = db.frameBufferUtilizations();
            if (!isCancelled()) {
                publish(new ProcessResult(objects, db.of()));
            }
        }

        @Override
        protected void process(final List<ProcessResult> chunks) {
            // Same single-chunk guard as in the utilization worker.
            if (chunks.size() == 1) {
                final ProcessResult processResult = chunks.getFirst();
                final Collection<DBOFrameBufferUtilization> utilizations = processResult.objects();
                final Collection<WatchdogResult> watchdogResults = new ArrayList<>(utilizations.size());
                for (final DBOFrameBufferUtilization utilization : utilizations) {
                    final var highBufferWatchdog =
                            context().watchdogs().highBufferBufferMap().get(utilization.name());
                    WatchdogResult.of(highBufferWatchdog, utilization).ifPresent(watchdogResults::add);
                    final var lowBufferWatchdog =
                            context().watchdogs().lowBufferMap().get(utilization.name());
                    WatchdogResult.of(lowBufferWatchdog, utilization).ifPresent(watchdogResults::add);
                }
                context().addAll(watchdogResults);
                final ChartResult<JPanel> chartResult =
                        UtilizationChartFactory.of(context().configuration())
                                .createFrameBufferUtilizationPanel(
                                        utilizations, watchdogResults, context().colorTable(), processResult.db()
                                );
                context().setFrameBufferUtilizationChart(chartResult.chart());
                tabComponent().add(chartResult.panel(), BorderLayout.CENTER);
            }
        }
    }

    /**
     * An inner rather than static class, so it can reach the frame's ganttLock, ganttClosed and
     * ganttChartDBI. It keeps its connection open after reading and hands it to the frame for
     * cleanup to close.
     */
    private final class GanttThread extends TabSwingWorker<GanttThread.ProcessResult, JPanel> {

        /**
         * Either store is set, when the database has jobs, or isMultiRun decides which empty-state
         * message to show.
         */
        private static final class ProcessResult {

            @Nullable
            TaskDataStore store = null;
            boolean isMultiRun;

        }

        private static final String TITLE = RS.to("simulation.result.gantt.title"),
                TOOLTIP = RS.to("simulation.result.gantt.tooltip");
        private final Window owner;

        private GanttThread(
                final ThreadContext context, final Window owner
        ) {
            super(context, createPanel(), GANTT_INDEX, TITLE, TOOLTIP);
            this.owner = owner;
        }

        private static JPanel createPanel() {
            final var result = new JPanel(new BorderLayout());
            result.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            return result;
        }

        /**
         * The task chart is built from the store on the event thread after handle returns, so the
         * base class must not close the connection; handle decides who closes it.
         */
        @Override
        protected boolean isAutoClose() {
            return false;
        }

        @Override
        protected void process(final List<ProcessResult> list) {
            if (list.size() == 1) {
                final ProcessResult result = list.getFirst();
                // A store means jobs exist. The chart gets the frame as parent window and is
                // recorded for pdfData, and its filter pane sits on the line-end side beside it.
                if (result.store != null) {
                    final TaskChart chart = new TaskChart(result.store);
                    chart.setWindowParent(owner);
                    SimulationResultsFrame.this.context.setTaskChart(chart);
                    tabComponent().add(chart.createFilterPane(), BorderLayout.LINE_END);
                    tabComponent().add(chart, BorderLayout.CENTER);
                } else {
                    final JLabel label;
                    // For example, a database with 3 runs and no jobs shows the multi-run message,
                    // while one with a single run shows the plain message.
                    if (result.isMultiRun) {
                        label = UIFactory.createLabel(RS.of("simulation.result.no_tasks.multi_run"), JLabel.CENTER);
                    } else {
                        label = UIFactory.createLabel(RS.of("simulation.result.no_tasks"), JLabel.CENTER);
                    }
                    tabComponent().add(label, BorderLayout.CENTER);
                }
            }
        }

        @Override
        protected void handle(final DBI db) {
            try {
                final var processResult = new ProcessResult();
                // TaskDataStore.of is called only when jobs exist, so store stays null for a
                // database without jobs.
                if (db.metaData().hasJobs()) {
                    processResult.store = TaskDataStore.of(db);
                } else {
                    // A runCount of 2 or more selects the multi-run message; 0 or 1 do not.
                    processResult.isMultiRun = db.metaData().runCount() >= 2;
                }
                publish(processResult);
            } finally {
                // This runs in finally, so it also happens when reading or publishing throws.
                // Under ganttLock, either the frame is already closing and this worker closes the
                // connection itself, or it stores the connection for cleanup; the lock keeps this
                // check from interleaving with cleanup's flag and read, so one side alone closes
                // it.
                synchronized (ganttLock) {
                    if (ganttClosed) {
                        db.disconnect();
                    } else {
                        ganttChartDBI = db;
                    }
                }
            }
        }
    }

    /**
     * Fills the latency tab with one timing chart per latency object that has values.
     */
    private static final class LatencyThread extends TabSwingWorker<LatencyThread.ProcessResult, TimingPanel> {

        private static final class ProcessResult {

            private final DBOLatency latencyObject;
            private final TimingChartFactory.LatencyData latencyData;

            private ProcessResult(final DBOLatency latencyObject, final TimingChartFactory.LatencyData latencyData) {
                this.latencyObject = latencyObject;
                this.latencyData = latencyData;
            }

            public final DBOLatency latencyObject() {
                return latencyObject;
            }

            public final TimingChartFactory.LatencyData latencyData() {
                return latencyData;
            }
        }

        private static final String TITLE = RS.to("simulation.result.latency.title"),
                TOOLTIP = RS.to("simulation.result.latency.tooltip");

        private LatencyThread(final ThreadContext context) {
            super(context, new TimingPanel(), LATENCY_INDEX, TITLE, TOOLTIP);
        }

        /**
         * Cancellation is checked before each object and again before its data is built, so a
         * cancelled worker stops publishing quickly. Objects with no values are skipped and get no
         * chart.
         */
        @Override
        protected void handle(final DBI db) {
            for (final DBOLatency latencyObject : db.latencyObjects()) {
                if (isCancelled()) {
                    break;
                }
                final List<Double> timeData = latencyObject.values();
                if (timeData.isEmpty() || isCancelled()) {
                    continue;
                }
                publish(
                        new ProcessResult(
                                latencyObject,
                                TimingChartFactory.LatencyData.create(timeData, context().configuration())
                        )
                );
            }
        }

        /**
         * May receive several coalesced chunks at once, so it loops over all of them and adds
         * charts in publish order.
         */
        @Override
        protected void process(final List<ProcessResult> chunks) {
            for (final ProcessResult result : chunks) {
                final DBOLatency latency = result.latencyObject();
                final LatencyWatchdog watchdog = context().watchdogs().latencyMap().get(latency.name());
                // Objects without a latency watchdog add no result, and no watchdog limit is set
                // on their dataset.
                if (watchdog != null) {
                    context().add(WatchdogResult.of(watchdog, latency));
                    // The limit is set on the dataset in milliseconds before the panel is created
                    // from it.
                    result.latencyData().dataset().setWatchdogLimit(watchdog.value().toMS().to());
                }
                final ChartResult<TimingChartPanel> chartResult =
                        TimingChartFactory.of(context().configuration()).createPanel(latency, result.latencyData());
                final TimingChartPanel panel = chartResult.panel();
                // Registered through the context so that closing the window detaches it from the
                // configuration; the chart is also kept for pdfData.
                context().addPreferencesListener(panel);
                context().addLatency(chartResult.chart());
                tabComponent().addChart(panel.frameName(), panel.getChart(), panel);
            }
        }
    }

    /**
     * Same flow as the latency worker, using jitter objects, the jitter watchdog map and the
     * jitter chart collection.
     */
    private static final class JitterThread extends TabSwingWorker<JitterThread.ProcessResult, TimingPanel> {

        private static final class ProcessResult {

            private final DBOJitter jitterObject;
            private final TimingChartFactory.JitterData jitterData;

            private ProcessResult(final DBOJitter jitterObject, final TimingChartFactory.JitterData jitterData) {
                this.jitterObject = jitterObject;
                this.jitterData = jitterData;
            }

            public final DBOJitter jitterObject() {
                return jitterObject;
            }

            public final TimingChartFactory.JitterData jitterData() {
                return jitterData;
            }
        }

        private static final String TITLE = RS.to("simulation.result.jitter.title"),
                TOOLTIP = RS.to("simulation.result.jitter.tooltip");

        private JitterThread(final ThreadContext context) {
            super(context, new TimingPanel(), JITTER_INDEX, TITLE, TOOLTIP);
        }

        @Override
        protected void handle(final DBI db) {
            for (final DBOJitter jitterObject : db.jitterObjects()) {
                if (isCancelled()) {
                    break;
                }
                List<Double> values = jitterObject.values();
                if (values.isEmpty() || isCancelled()) {
                    continue;
                }
                publish(
                        new ProcessResult(
                                jitterObject,
                                TimingChartFactory.JitterData.create(values, context().configuration())
                        )
                );
            }
        }

        /**
         * Handles all coalesced chunks, each with its own watchdog lookup and panel.
         */
        @Override
        protected void process(final List<ProcessResult> chunks) {
            for (final ProcessResult result : chunks) {
                final DBOJitter jitter = result.jitterObject();
                final JitterWatchdog watchdog = context().watchdogs().jitterMap().get(jitter.name());
                if (watchdog != null) {
                    context().add(WatchdogResult.of(watchdog, jitter));
                    result.jitterData().dataset().setWatchdogLimit(watchdog.value().toMS().to());
                }
                final ChartResult<TimingChartPanel> chartResult =
                        TimingChartFactory.of(context().configuration()).createPanel(jitter, result.jitterData());
                final TimingChartPanel panel = chartResult.panel();
                context().addPreferencesListener(panel);
                context().addJitter(chartResult.chart());
                tabComponent().addChart(panel.frameName(), panel.getChart(), panel);
            }
        }
    }

    /**
     * Tab positions: the overview comes first, then one tab per worker in the order the
     * constructor creates the workers. Changing either side alone makes workers enable or disable
     * the wrong tab.
     */
    private final static int OVERVIEW_INDEX = 0,
            UTILIZATION_INDEX = 1,
            PORTMEMORY_INDEX = 2,
            LATENCY_INDEX = 3,
            JITTER_INDEX = 4,
            GANTT_INDEX = 5;

    private static final String OVERVIEW_TITLE = RS.to("simulation.result.overview.title"),
            OVERVIEW_TOOLTIP = RS.to("simulation.result.overview.tooltip");
    /**
     * Set by the Gantt worker only when handle finished reading. Stays null otherwise, and cleanup()
     * then has nothing to close.
     */
    @Nullable
    private volatile DBI ganttChartDBI = null;
    /**
     * Guards ganttClosed and the handoff of ganttChartDBI between the Gantt worker's handle and
     * cleanup.
     */
    private final Object ganttLock = new Object();
    /**
     * Set by cleanup and read by the Gantt worker to decide whether it must close its connection
     * itself.
     */
    private boolean ganttClosed = false;
    /**
     * Counts down once per worker reaching the done state. It starts at zero when the database
     * could not be connected, so cleanup never blocks.
     */
    private final CountDownLatch threadLatch;
    private final ThreadContext context;
    /**
     * Null when the database could not be connected; in that case no workers exist.
     */
    @Nullable
    private final OverviewPanel overviewPanel;
    /**
     * Filled only when the database connects; cleanup clears it after all workers are done.
     */
    private final Collection<SwingWorker<?, ?>> swingWorkers = new ArrayList<>(6);

    SimulationResultsFrame(final ChartConfiguration configuration, final DBResult dbResult) {
        setIconImage(RI.toImage("image16x16.tcn"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(UIFactory.createWindowClosingListener(this::onWindowClosing));
        setSimulatorTitle(dbResult);
        getContentPane().setLayout(new BorderLayout());

        // Create the tab pane
        final var tabbedPane = new JTabbedPane(JTabbedPane.TOP);

        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        // This connection serves only the setup below and is closed before the workers start; each
        // worker opens its own.
        final DBI db = DBManager.create(dbResult.path());
        if (db.connect()) {
            // Watchdogs are built from the stored TCN content; the workers later look up their
            // rows in these maps.
            final Watchdogs watchdogs = Watchdogs.of(db.metaData().tcnContent());

            overviewPanel = new OverviewPanel(configuration, db);
            tabbedPane.addTab(OVERVIEW_TITLE, null, overviewPanel, OVERVIEW_TOOLTIP);

            final SimulatorColorTable colorTable = SimulatorColorTable.of(db.colorCodeCount());

            // The context gets a handle from db.of() rather than this connection, which is
            // disconnected a few lines below.
            context = new ThreadContext(db.of(), colorTable, configuration, tabbedPane, watchdogs);

            // Packet counter results are collected now, before any worker runs.
            context.watchdogs().apply(db.packetCounters(), context::add);

            db.disconnect();

            swingWorkers.add(new UtilizationThread(context));
            swingWorkers.add(new FrameBufferUtilizationThread(context));
            swingWorkers.add(new LatencyThread(context));
            swingWorkers.add(new JitterThread(context));
            swingWorkers.add(new GanttThread(context, this));
            // Sized from the worker list, so adding or removing a worker keeps the count right.
            threadLatch = new CountDownLatch(swingWorkers.size());
            // Listeners are attached before execute, so no worker can reach the done state
            // unobserved. An unobserved worker would leave the latch above zero and cleanup
            // waiting forever.
            swingWorkers.forEach(sw -> sw.addPropertyChangeListener(this::onSwingWorkerEvent));
            swingWorkers.forEach(SwingWorker::execute);
        } else {
            // Without a connection, the context gets the unconnected db, a color table for zero
            // color codes and Watchdogs.of() without content. The window then shows only an empty
            // tab pane.
            context = new ThreadContext(db, SimulatorColorTable.of(0), configuration, tabbedPane, Watchdogs.of());
            overviewPanel = null;
            threadLatch = new CountDownLatch(0);
        }
    }

    /**
     * Blocks on the latch until every worker is done. cancel(false) does not interrupt, so a
     * worker still reading finishes first. If the wait is interrupted, it is abandoned and the
     * Gantt connection is still handed over and closed.
     */
    private void cleanup() {
        try {
            threadLatch.await();
            swingWorkers.clear();
        } catch (InterruptedException e) {
            log.catching(e);
        }
        final DBI dbi;
        // Setting the flag and reading the stored handle under one lock pairs with the Gantt
        // worker's finally block, so the connection is closed by one side only.
        synchronized (ganttLock) {
            ganttClosed = true;
            dbi = ganttChartDBI;
        }
        if (dbi != null) {
            dbi.disconnect();
        }
    }

    /**
     * SwingWorker notifies its property change listeners on the event thread, so the latch and
     * overview updates happen there.
     */
    private void onSwingWorkerEvent(final PropertyChangeEvent event) {
        // A cancelled worker also reaches DONE, so closing the window still lets the count reach
        // zero.
        if ("state".equals(event.getPropertyName()) && SwingWorker.StateValue.DONE == event.getNewValue()) {
            threadLatch.countDown();

            // Events arrive one at a time on the event thread, so only the last worker to finish
            // sees zero. The overview therefore receives the results once, after every worker has
            // added its own.
            if (threadLatch.getCount() == 0 && overviewPanel != null) {
                overviewPanel.accept(context.watchdogResults());
            }
        }
    }

    /**
     * Listeners are detached first, so the shared configuration stops notifying panels of a
     * closing window.
     */
    private void onWindowClosing() {
        context.removePreferencesListeners();
        swingWorkers.forEach(sw -> sw.cancel(false));
        // cleanup must run off the event thread. Blocking that thread would stop delivery of the
        // DONE events that count the latch down, and the wait would never end.
        new Thread(this::cleanup).start();
    }

    /**
     * Charts the workers have not set yet are null, and the jitter and latency lists are live
     * collections. Calling this before all workers finish therefore gives a partial set.
     */
    public PDFData pdfData() {
        return new PDFData(
                context.utilizationChart(),
                context.frameBufferUtilizationChart(),
                context.jitterCharts(),
                context.latencyCharts(),
                context.taskChart()
        );
    }

    /**
     * A temporary result shows only the TCN path in the title; a saved one also shows the database
     * path.
     */
    private void setSimulatorTitle(final DBResult dbResult) {
        final String tcnFilePath = dbResult.metaData().tcnPath();
        if (dbResult.isTemporary()) {
            setTitle(RS.to("simulation.result.title.run", tcnFilePath));
        } else {
            setTitle(RS.to("simulation.result.title.saved", dbResult.path(), tcnFilePath));
        }
    }

    /**
     * Opens the frame on a fixed test database file for manual checking.
     */
    public static void main(final String[] args) {
        LookAndFeel.set();

        final Path path = Path.of("C:\\projects\\tcn\\tssgui\\app\\src\\test\\resources\\db\\test.sqlite");

        final var dbResult = new DBResult(path, false, DBManager.metaData(path).orElse(null));

        final JFrame frame = new SimulationResultsFrame(ChartConfiguration.of(), dbResult);
        // Replaces the DISPOSE_ON_CLOSE set in the constructor, so closing this standalone window
        // ends the process.
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().setPreferredSize(new Dimension(1000, 600));
        frame.pack();
        frame.setVisible(true);
    }
}
