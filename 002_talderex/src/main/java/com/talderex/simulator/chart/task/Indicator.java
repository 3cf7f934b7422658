/*
 * Holds one marker time; the four-argument setter maps a pixel offset inside the data width
 * linearly onto the start-to-end time range.
 */
package com.talderex.simulator.chart.task;

final class Indicator {
    private double time;

    Indicator() {
    }

    void setTime(double time) {
        this.time = time;
    }

    void setTime(double startTime, double endTime, double dataWidth, double dataXCoord) {
        this.time = dataXCoord / dataWidth * (endTime - startTime) + startTime;
    }

    public final double time() {
        return time;
    }
}
