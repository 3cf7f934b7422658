/*
 * Turns a bit count or bit rate into text with a decimal SI prefix. Type.get picks the largest
 * unit whose start is at most the value, and that unit prints the value divided by its start with
 * one decimal, or as a rounded integer below 1000.
 */
package com.talderex.simulator.chart;

import org.jetbrains.annotations.NonNls;

public final class HumanReadableLinkSpeed {

    public static String dataAmountToString(double bits) {
        return Type.get(bits).formatAmount(bits);
    }

    public static String linkSpeedToString(double bitsPerSecond) {
        return Type.get(bitsPerSecond).formatSpeed(bitsPerSecond);
    }

    private HumanReadableLinkSpeed() {
    }

    private enum Type {
        BIT(0., ' '),
        KBIT(1e3, 'k'),
        MBIT(1e6, 'M'),
        GBIT(1e9, 'G'),
        TBIT(1e12, 'T');

        @NonNls
        private static final String FORMAT_AMOUNT_BIT = "%d bits";
        @NonNls
        private static final String FORMAT_AMOUNT_OTHER = "%.1f %cbit";
        @NonNls
        private static final String FORMAT_SPEED_BIT = "%d bit/s";
        @NonNls
        private static final String FORMAT_SPEED_OTHER = "%.1f %cbit/s";

        private final double start;
        @NonNls
        private final char unit;

        /**
         * Thresholds are checked in ascending order, so 2,500,000 becomes MBIT and prints as "2.5
         * Mbit/s". Negative values and anything under 1000 fall to BIT.
         */
        static Type get(double value) {
            if (value < KBIT.start)
                return BIT;
            if (value < MBIT.start)
                return KBIT;
            if (value < GBIT.start)
                return MBIT;
            if (value < TBIT.start)
                return GBIT;
            return TBIT;
        }

        String formatAmount(double value) {
            return this == BIT ? formatBit(FORMAT_AMOUNT_BIT, value) : formatOther(FORMAT_AMOUNT_OTHER, value);
        }

        String formatSpeed(double value) {
            return this == BIT ? formatBit(FORMAT_SPEED_BIT, value) : formatOther(FORMAT_SPEED_OTHER, value);
        }

        /**
         * Rounding happens only here, so 999.6 stays in BIT yet prints "1000 bits".
         */
        private static String formatBit(String format, double value) {
            return String.format(format, Math.round(value));
        }

        /**
         * String.format uses the default locale, so the decimal separator can vary.
         */
        private String formatOther(String format, double value) {
            return String.format(format, value / start, unit);
        }

        Type(final double start, final char unit) {
            this.start = start;
            this.unit = unit;
        }
    }

}
