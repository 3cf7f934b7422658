/*
 * Hover tooltip contract: enable receives the hovered category item with its mouse event, chart
 * and panel; disable ends it.
 */
package com.talderex.simulator.chart;

import java.awt.event.MouseEvent;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.CategoryItemEntity;

interface ISimulationTooltipGenerator {

    void disable();

    void enable(CategoryItemEntity item, MouseEvent e, JFreeChart chart, ChartPanel chartPanel);

}
