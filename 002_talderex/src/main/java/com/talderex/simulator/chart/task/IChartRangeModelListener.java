/*
 * Callbacks for changes to the visible time or the row value.
 */
package com.talderex.simulator.chart.task;

interface IChartRangeModelListener {
    void visibleTimeChanged();

    void rowValueChanged();
}
