package com.talderex.simulator.chart;

import javax.swing.JPanel;

import org.jfree.chart.JFreeChart;

/**
 * Contains the results of creating a charting panel.
 * <p>
 * This class returns the resulting chart and panel to the caller.
 */
public final class ChartResult<P extends JPanel> {
    /**
     * The actual created chart.
     */
    private final JFreeChart chart;

    /**
     * The panel representing the chart.
     */
    private final P panel;

    /**
     * Instantiates a new ChartResult. This constructor is package-visible.
     *
     * @param chart The created chart.
     * @param panel The created panel.
     */
    ChartResult(JFreeChart chart, P panel) {
        // Both values are stored as given. The type parameter lets callers get the specific panel
        // subclass back without a cast.
        this.chart = chart;
        this.panel = panel;
    }

    /**
     * Retrieves the JFreeChart instance to use.
     *
     * @return The `JFreeChart` of this result.
     */
    public final JFreeChart chart() {
        return chart;
    }

    /**
     * Retrieves the JPanel instance to use.
     *
     * @return The JPanel of this result.
     */
    public final P panel() {
        return panel;
    }
}
