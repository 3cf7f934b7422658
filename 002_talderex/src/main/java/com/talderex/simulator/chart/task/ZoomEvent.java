/*
 * Zooms the chart's visible time range in or out by a factor of two around the model's centre
 * time. The result is clamped to the span from zero to the model's maximum time.
 */
package com.talderex.simulator.chart.task;

final class ZoomEvent extends ChartEvent {
    private static final double FACTOR = 2.0;   // Each zoom step scales the visible span by this factor

    enum ZoomType { ZOOM_IN, ZOOM_OUT }
    private final ZoomType zoomType;

    @Override
    void execute(ChartRangeModel model) {
        double center = model.getCenterTime();
        double span = model.visibleEndTime() - model.visibleStartTime();
        if (zoomType == ZoomType.ZOOM_IN) {
            span /= FACTOR;
        } else if (zoomType == ZoomType.ZOOM_OUT) {
            span *= FACTOR;
        }

        // For example, centre 20 with span 20 zooming in gives 15 to 25. When the start clamps to
        // zero, the end becomes start plus span, though the end clamp can still shorten the span
        // near the maximum.
        double adjustedStartTime = Math.max(0.0, center - span/2.0);
        double adjustedEndTime = Math.min(model.getMaximumTime(), adjustedStartTime + span);
        model.setVisibleTimes(adjustedStartTime, adjustedEndTime);
    }

    ZoomEvent(ZoomType zoomType) {
        this.zoomType = zoomType;
    }
}
