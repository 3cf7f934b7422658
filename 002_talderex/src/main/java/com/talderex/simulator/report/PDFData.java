/*
 * Gathers the charts a PDF report can contain, either built from a database with a chart
 * configuration or handed in ready-made. The utilization, jitter and latency charts are built in
 * the constructor. The task chart instead gets a TaskDataStore over the same database, which
 * queries it when data is requested, so the connection must stay open while that chart is printed.
 */
package com.talderex.simulator.report;

import com.talderex.base.ChartConfiguration;
import com.talderex.database.DBI;
import com.talderex.database.DBOJitter;
import com.talderex.database.DBOLatency;
import com.talderex.simulator.chart.TimingChartFactory;
import com.talderex.simulator.chart.UtilizationChartFactory;
import com.talderex.simulator.chart.task.TaskChart;
import com.talderex.simulator.chart.task.TaskDataStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jfree.chart.JFreeChart;

/**
 * <p>
 * A container class for the data for the report.
 * </p>
 */
public final class PDFData {
    private final JFreeChart utilizationChart;
    private final JFreeChart frameBufferUtilizationChart;
    private final Collection<JFreeChart> jitterCharts;
    private final Collection<JFreeChart> latencyCharts;
    /**
     * Null when the simulation recorded no jobs; callers must check before using it.
     */
    private final TaskChart taskChart;

    public PDFData(DBI db, ChartConfiguration configuration) {
        if (db.metaData().hasJobs()) {
            this.taskChart = new TaskChart(TaskDataStore.of(db));
        } else {
            this.taskChart = null;
        }

        this.utilizationChart = UtilizationChartFactory.of(configuration).createTXChart(db.txUtilizations(), List.of());
        this.frameBufferUtilizationChart = UtilizationChartFactory.of(configuration).createFrameBufferUtilizationChart(db.frameBufferUtilizations(), List.of());
        this.jitterCharts = jitterCharts(db, configuration);
        this.latencyCharts = latencyCharts(db, configuration);
    }

    /**
     * Skips series with no values, so the result can hold fewer charts than the database has
     * jitter objects. PDFReport passes this size to its dialog. A TimingChartFactory is taken from
     * the configuration for each chart.
     */
    private static Collection<JFreeChart> jitterCharts(DBI db, ChartConfiguration configuration) {
        Collection<DBOJitter> jitterObjects = db.jitterObjects();
        Collection<JFreeChart> result = new ArrayList<>(jitterObjects.size());

        for (DBOJitter jitterObject : jitterObjects) {
            List<Double> values = jitterObject.values();
            if (!values.isEmpty()) {
                result.add(TimingChartFactory.of(configuration).createChart(jitterObject, TimingChartFactory.JitterData.create(values, configuration)));
            }
        }

        return result;
    }

    /**
     * Works like jitterCharts but for latency series, using LatencyData in place of JitterData.
     */
    private static Collection<JFreeChart> latencyCharts(DBI db, ChartConfiguration configuration) {
        Collection<DBOLatency> latencyObjects = db.latencyObjects();
        Collection<JFreeChart> result = new ArrayList<>(latencyObjects.size());

        for (DBOLatency latencyObject : latencyObjects) {
            List<Double> timeData = latencyObject.values();
            if (!timeData.isEmpty()) {
                result.add(TimingChartFactory.of(configuration).createChart(latencyObject, TimingChartFactory.LatencyData.create(timeData, configuration)));
            }
        }

        return result;
    }

    /**
     * Stores the given values as they are, with no checks. As with the database constructor,
     * taskChart may be null.
     */
    public PDFData(JFreeChart utilizationChart, JFreeChart frameBufferUtilizationChart, Collection<JFreeChart> jitterCharts, Collection<JFreeChart> latencyCharts,
                   TaskChart taskChart) {
        this.utilizationChart = utilizationChart;
        this.frameBufferUtilizationChart = frameBufferUtilizationChart;
        this.jitterCharts = jitterCharts;
        this.latencyCharts = latencyCharts;
        this.taskChart = taskChart;
    }

    public final JFreeChart utilizationChart() {
        return utilizationChart;
    }

    public final JFreeChart frameBufferUtilizationChart() {
        return frameBufferUtilizationChart;
    }

    /**
     * Returns the stored collection itself, not a copy.
     */
    public final Collection<JFreeChart> jitterCharts() {
        return jitterCharts;
    }

    public final Collection<JFreeChart> latencyCharts() {
        return latencyCharts;
    }

    public final TaskChart taskChart() {
        return taskChart;
    }
}
