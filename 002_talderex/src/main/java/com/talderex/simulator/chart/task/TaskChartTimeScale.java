/*
 * Builds the tick marks for a time range, together with one unit and one number format shared by
 * all tick labels. The unit is chosen from the magnitude of the middle tick. The decimal count
 * comes from the gap between the first two ticks in that unit. With fewer than two ticks it falls
 * back to seconds with no decimals.
 */
package com.talderex.simulator.chart.task;

import java.util.List;

import org.jetbrains.annotations.NonNls;

final class TaskChartTimeScale {

    private final HumanReadableTime humanReadableTime = new HumanReadableTime();
    private final List<TickMark> tickMarks;
    private final HumanReadableTime.Scale scale;
    @NonNls
    private final String format;

    TaskChartTimeScale(double chartStartTime, double chartEndTime) {
        tickMarks = BasicTickMarkCreator.create(chartStartTime, chartEndTime);
        if (tickMarks.size() < 2) {
            this.scale = HumanReadableTime.Scale.SECOND;
            this.format = "%.0f";
        } else {
            final HumanReadableTime.Result result =
                    humanReadableTime.toHumanReadableResult(tickMarks.get(tickMarks.size() / 2).value());
            this.scale = result.scale;
            // The doubled percent sign survives formatting, so a precision of 2 yields the pattern
            // "%.2f".
            this.format = String.format("%%.%df", precision());
        }
    }

    public String format(TickMark tick) {
        final HumanReadableTime.Result result = humanReadableTime.toHumanReadableResult(tick.value(), scale);
        return String.format(format, result.value);
    }

    String getScale() {
        return scale.suffix();
    }

    private int precision() {
        final HumanReadableTime.Result firstResult = humanReadableTime.toHumanReadableResult(tickMarks.get(0).value(), scale);
        final HumanReadableTime.Result secondResult = humanReadableTime.toHumanReadableResult(tickMarks.get(1).value(), scale);
        // For example, a first gap of 0.25 in the chosen unit gives a log10 of about -0.6; the
        // ceiling of 0.6 is 1, so labels get one decimal. A gap of 1 or more gives 0 decimals.
        return Double.valueOf(Math.max(0, Math.ceil(-StrictMath.log10(secondResult.value - firstResult.value)))).intValue();
    }

    public final List<TickMark> tickMarks() {
        return tickMarks;
    }
}
