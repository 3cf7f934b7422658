/*
 * Decimal-place limits used to format, parse and round doubles; each constant's value is the
 * maximum number of fraction digits.
 */
package com.talderex.common;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Optional;

public enum Fraction {

    F1(1),
    F2(2),
    F3(3),
    F4(4),
    F5(5),
    F6(6),
    F7(7),
    F8(8),
    F9(9),
    F12(12);

    public String format(double doubleValue) {
        return format(Locale.getDefault(), doubleValue);
    }

    public String format(Locale locale, double doubleValue) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        // Grouping is off, so output never contains separators such as the comma in 1,234.5, which
        // the grouping-free parser would stop at.
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(value());
        return format.format(doubleValue);
    }

    public Optional<Double> parse(final String doubleString) {
        // English is tried first, then the default locale. Under a German default, "1.5" parses in
        // English, while "1,5" stops at the comma in English and then parses as 1.5.
        Optional<Double> result = parse(Locale.ENGLISH, doubleString);
        if (result.isEmpty()) {
            result = parse(Locale.getDefault(), doubleString);
        }

        return result;
    }

    private Optional<Double> parse(final Locale locale, final String doubleString) {
        var stringValue = doubleString.strip();
        if (stringValue.isEmpty()) {
            return Optional.empty();
        }

        var numberFormat = NumberFormat.getNumberInstance(locale);
        numberFormat.setGroupingUsed(false);
        numberFormat.setMaximumFractionDigits(value());

        var parsePosition = new ParsePosition(0);

        Number result = numberFormat.parse(stringValue, parsePosition);
        // Requiring the whole string to be consumed rejects partial input such as "12abc"; a parse
        // that fails at index 0 also lands here.
        if (parsePosition.getIndex() == stringValue.length()) {
            return Optional.of(result.doubleValue());
        } else {
            return Optional.empty();
        }
    }

    public double round(final double doubleValue) {
        // Going through Double.toString keeps the short decimal form, so F2 rounds 2.675 up to
        // 2.68 instead of working from the binary value just below it.
        BigDecimal bd = new BigDecimal(Double.toString(doubleValue));
        bd = bd.setScale(value(), RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    Fraction(final int value) {
        this.value = value;
    }

    private final int value;

    public final int value() {
        return value;
    }
}
