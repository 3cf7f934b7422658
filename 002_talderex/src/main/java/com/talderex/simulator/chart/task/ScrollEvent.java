/*
 * Shifts the vertical range model by a fixed amount, subtracting it to scroll up and adding it to
 * scroll down.
 */
package com.talderex.simulator.chart.task;

final class ScrollEvent extends ChartEvent {
    enum ScrollType {SCROLL_DOWN, SCROLL_UP}

    private final ScrollType scrollType;
    private final int scrollAmount;

    @Override
    void execute(ChartRangeModel model) {
        int value = this.scrollType == ScrollType.SCROLL_UP ? -this.scrollAmount : this.scrollAmount;
        // No bounds are checked here; DefaultBoundedRangeModel.setValue itself clamps a value that
        // falls outside the model's range.
        model.verticalModel().setValue(model.verticalModel().getValue() + value);
    }

    ScrollEvent(ScrollType scrollType, int scrollAmount) {
        this.scrollType = scrollType;
        this.scrollAmount = scrollAmount;
    }
}
