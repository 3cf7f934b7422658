/*
 * Renders the chart for printing in page-sized slices, at the default scale and always from time
 * zero to a fixed end time. A caller can use getPerPageCount and getTotalCount to split the rows
 * into pages. draw then takes the first row index and the row count of one page, lays out for
 * exactly that many lanes and paints.
 */
package com.talderex.simulator.chart.task;

import java.awt.image.BufferedImage;

final class PrintChartRenderer extends ChartRenderer {
    private final double endTime;
    private final BufferedImage bufferedImage;

    PrintChartRenderer(ChartData data,
                       double endTime,
                       ColorTable colorTable,
                       BufferedImage bufferedImage) {
        super(Scale.of(), data, colorTable, bufferedImage);
        this.endTime = endTime;
        this.bufferedImage = bufferedImage;
    }

    @Override
    protected double getEndTime() {
        return endTime;
    }

    @Override
    protected double getStartTime() {
        return 0;
    }

    int getPerPageCount() {
        return Math.floorDiv(dataRect.height, laneHeight);
    }

    int getTotalCount() {
        return data.size();
    }

    void draw(int index, int count) {
        setup(count);
        render(new VerticalData(index, count));
        g2d.drawImage(this.bufferedImage, 0, 0, null);
    }

    private void setup(int count) {
        setup();
        // The data and name areas shrink to count lanes, and the time axis and tool strip move up
        // to sit directly below them. For example, 10 lanes of 20 pixels give a height of 200.
        final int height = count * laneHeight;
        dataRect.height = height;
        nameAxisRect.height = height;
        final int y = nameAxisRect.y + nameAxisRect.height;
        timeAxisRect.y = y;
        timeAxisInnerRect.y = y;
        toolRect.y = y;
    }
}
