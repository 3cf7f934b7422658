package com.talderex.simulator.chart.task;

/**
 * A tick on the time axis.
 *
 * @param value the tick time in seconds
 */
record TickMark(double value) {
}
