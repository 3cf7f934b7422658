/*
 * Converts a time span in seconds into a value and a unit suffix for display. Results go into a
 * mutable Result holder that the private overloads fill in. The one-argument path picks the unit
 * from the magnitude of the span. The path that takes a Scale forces that unit, so several values
 * can share one scale. The conversion table maps each unit to its multiplier from seconds.
 */
package com.talderex.simulator.chart.task;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.EnumMap;

import org.jetbrains.annotations.NonNls;

final class HumanReadableTime {
    enum Scale {
        NANOSECOND("ns"), MICROSECOND("µs"), MILLISECOND("msec"), SECOND("s");

        @NonNls
        private final String suffix;

        Scale(final String suffix) {
            this.suffix = suffix;
        }

        public final String suffix() {
            return suffix;
        }
    }

    private final EnumMap<Scale, Double> conversionTable = new EnumMap<>(Scale.class);
    /**
     * Keeps at least one integer digit and exactly three decimals, so 1.5 becomes "1.500".
     */
    private final NumberFormat formatter = new DecimalFormat("#0.000");

    static class Result {
        public String suffix = null;
        public double value;
        public Scale scale = null;
    }

    HumanReadableTime() {
        conversionTable.put(Scale.NANOSECOND, 1.0e9);
        conversionTable.put(Scale.MICROSECOND, 1.0e6);
        conversionTable.put(Scale.MILLISECOND, 1.0e3);
        conversionTable.put(Scale.SECOND, 1.0);
    }

    String toHumanReadable(double delta) {
        final Result result = toHumanReadableResult(delta);
        return String.format("%s %s", formatter.format(result.value), result.suffix);
    }

    Result toHumanReadableResult(double delta) {
        final Result result = new Result();
        toHumanReadable(delta, result);
        return result;
    }

    Result toHumanReadableResult(double delta, Scale scale) {
        final Result result = new Result();
        toHumanReadable(delta, scale, result);
        return result;
    }

    /**
     * Seconds is filled in first and kept only for deltas of 1 or more. Smaller deltas, including
     * negative ones, are overwritten by the first matching branch. For example, 0.0025 is not
     * below 1e-3 but is below 1, so it becomes 2.5 msec.
     */
    private void toHumanReadable(double delta, Result result) {
        toHumanReadable(delta, Scale.SECOND, result);
        if (delta < 1.0e-6) {
            toHumanReadable(delta, Scale.NANOSECOND, result);
        } else if (delta < 1.0e-3) {
            toHumanReadable(delta, Scale.MICROSECOND, result);
        } else if (delta < 1) {
            toHumanReadable(delta, Scale.MILLISECOND, result);
        }
    }

    private void toHumanReadable(double delta, Scale scale, Result result) {
        // Scales the seconds by the unit's factor, so 2.0e-7 at NANOSECOND gives 200.0.
        result.value = delta * conversionTable.get(scale).doubleValue();
        result.suffix = scale.suffix();
        result.scale = scale;
    }
}
