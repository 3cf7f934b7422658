// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.util.converter.shared;

import com.ralrotro.graphicaldrawing.awt.TSEColor;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

// Converts attribute values between their types and the text shown in editors and renderers.
// Supported: String, Integer, Long, Short, Double, Float, Boolean, Color, TSEColor, Font and Date.
// Numbers are read in the default locale (so "12,345" works) or in plain Java syntax.
public class TSConverterManager {

    private TSConverterManager() {
    }

    public static Object convert(Object value, Class<?> toType) throws TSConverterException {
        return convert(value, toType, Boolean.FALSE);
    }

    // With strict TRUE, text for an integral type must be a whole number (no fraction is cut off).
    public static Object convert(Object value, Class<?> toType, Boolean strict) throws TSConverterException {
        if (toType == null) {
            throw new TSConverterException("No target type given.");
        }
        if (value == null) {
            throw new TSConverterException("Cannot convert null to " + toType.getSimpleName() + ".");
        }
        if (toType.isInstance(value)) {
            return value;
        }
        boolean isStrict = Boolean.TRUE.equals(strict);
        if (toType == String.class) {
            return toText(value);
        }
        if (toType == Integer.class || toType == int.class) {
            return toWholeNumber(value, isStrict, Integer.MIN_VALUE, Integer.MAX_VALUE).intValue();
        }
        if (toType == Long.class || toType == long.class) {
            return toWholeNumber(value, isStrict, Long.MIN_VALUE, Long.MAX_VALUE).longValue();
        }
        if (toType == Short.class || toType == short.class) {
            return toWholeNumber(value, isStrict, Short.MIN_VALUE, Short.MAX_VALUE).shortValue();
        }
        if (toType == Double.class || toType == double.class) {
            return toNumber(value).doubleValue();
        }
        if (toType == Float.class || toType == float.class) {
            return toNumber(value).floatValue();
        }
        if (toType == Boolean.class || toType == boolean.class) {
            return toBoolean(value);
        }
        if (toType == Color.class && value instanceof String) {
            return parseColor((String) value);
        }
        if (toType == TSEColor.class && value instanceof String) {
            return new TSEColor(parseColor((String) value));
        }
        if (toType == Font.class && value instanceof String) {
            return Font.decode(((String) value).trim());
        }
        if (toType == Date.class) {
            return toDate(value);
        }
        throw new TSConverterException("Cannot convert " + value.getClass().getSimpleName() + " to "
            + toType.getSimpleName() + ".");
    }

    private static String toText(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
            || value instanceof Character || value instanceof Enum) {
            return value.toString();
        }
        if (value instanceof Color) {
            Color color = (Color) value;
            String text = String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
            return color.getAlpha() == 255 ? text : text + String.format("%02X", color.getAlpha());
        }
        if (value instanceof Font) {
            Font font = (Font) value;
            String style = font.isBold() ? (font.isItalic() ? "BOLDITALIC" : "BOLD") : (font.isItalic() ? "ITALIC" : "PLAIN");
            return font.getName() + "-" + style + "-" + font.getSize();
        }
        if (value instanceof Date) {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format((Date) value);
        }
        throw new TSConverterException("Cannot convert " + value.getClass().getSimpleName() + " to String.");
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            return parseDecimal((String) value);
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        throw new TSConverterException("Cannot convert " + value.getClass().getSimpleName() + " to a number.");
    }

    private static BigInteger toWholeNumber(Object value, boolean strict, long min, long max) {
        BigDecimal decimal;
        Number number = toNumber(value);
        if (number instanceof BigDecimal) {
            decimal = (BigDecimal) number;
        } else if (number instanceof Double || number instanceof Float) {
            if (Double.isNaN(number.doubleValue()) || Double.isInfinite(number.doubleValue())) {
                throw new TSConverterException("'" + value + "' is not a finite number.");
            }
            decimal = BigDecimal.valueOf(number.doubleValue());
        } else {
            decimal = new BigDecimal(number.toString());
        }
        if (strict && decimal.stripTrailingZeros().scale() > 0) {
            throw new TSConverterException("'" + value + "' is not a whole number.");
        }
        BigInteger whole = decimal.toBigInteger();
        if (whole.compareTo(BigInteger.valueOf(min)) < 0 || whole.compareTo(BigInteger.valueOf(max)) > 0) {
            throw new TSConverterException("'" + value + "' is out of range.");
        }
        return whole;
    }

    private static BigDecimal parseDecimal(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            throw new TSConverterException("An empty text is not a number.");
        }
        try {
            return new BigDecimal(trimmed);
        } catch (NumberFormatException e) {
            // not plain Java syntax: try the default locale's format
        }
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        ParsePosition position = new ParsePosition(0);
        Number number = format.parse(trimmed, position);
        if (number == null || position.getIndex() != trimmed.length()) {
            throw new TSConverterException("'" + text + "' is not a number.");
        }
        if (number instanceof Double && (((Double) number).isNaN() || ((Double) number).isInfinite())) {
            throw new TSConverterException("'" + text + "' is not a finite number.");
        }
        return new BigDecimal(number.toString());
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        String text = value.toString().trim();
        if ("true".equalsIgnoreCase(text)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(text)) {
            return Boolean.FALSE;
        }
        throw new TSConverterException("'" + value + "' is not a boolean value.");
    }

    // Accepts "#RRGGBB", "#RRGGBBAA", "r,g,b" and "r,g,b,a".
    private static Color parseColor(String text) {
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("#") && (trimmed.length() == 7 || trimmed.length() == 9)) {
                int rgb = Integer.parseInt(trimmed.substring(1, 7), 16);
                int alpha = trimmed.length() == 9 ? Integer.parseInt(trimmed.substring(7), 16) : 255;
                return new Color((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, alpha);
            }
            String[] parts = trimmed.split("\\s*,\\s*");
            if (parts.length == 3 || parts.length == 4) {
                int alpha = parts.length == 4 ? Integer.parseInt(parts[3]) : 255;
                return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), alpha);
            }
        } catch (IllegalArgumentException e) {
            throw new TSConverterException("'" + text + "' is not a color.", e);
        }
        throw new TSConverterException("'" + text + "' is not a color.");
    }

    private static Date toDate(Object value) {
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value instanceof String) {
            try {
                return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).parse(((String) value).trim());
            } catch (ParseException e) {
                throw new TSConverterException("'" + value + "' is not a date.", e);
            }
        }
        throw new TSConverterException("Cannot convert " + value.getClass().getSimpleName() + " to Date.");
    }
}
