/*
 * Holds the colors and on/off options used when drawing histograms and CDF curves, and moves them
 * to and from a Configuration through its Reader and Writer views. Fields start at the DEFAULT_
 * constants, read replaces them from stored properties, and each setter changes one of them. write
 * stores them and then tells every registered ChangeListener. Setters do not notify anyone, so a
 * caller that changes values must call write (as Configuration.set does) for listeners to hear of
 * it. copy and copyTo move values between instances without touching listener lists.
 */
package com.talderex.base;

import java.awt.Color;
import java.awt.Paint;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * The plot colors and display options to use for histograms and CDFs.
 */
public final class ChartConfiguration {
    /**
     * Callback run by write once all properties are stored; it takes no arguments, so a listener
     * reads the new values back through the getters.
     */
    @FunctionalInterface
    public interface ChangeListener {
        void configurationChanged();
    }

    @NonNls
    private static final String KEY_CDF_COLOR = "chart.cdfColor";
    @NonNls
    private static final String KEY_INTERPOLATE_CDF = "chart.interpolateCDF";
    @NonNls
    private static final String KEY_NORMAL_COLOR = "chart.normalColor";
    @NonNls
    private static final String KEY_SHOW_CDF = "chart.showCDF";
    @NonNls
    private static final String KEY_SHOW_CROSSHAIR = "chart.showCrosshair";
    @NonNls
    private static final String KEY_WATCHDOG_NOK_COLOR = "chart.watchdogNOKColor";
    @NonNls
    private static final String KEY_WATCHDOG_OK_COLOR = "chart.watchdogOKColor";

    /**
     * Colors are stored through getRGB, which packs alpha together with red, green and blue, and
     * are read back with alpha kept, so this color's alpha of 100 survives a write and read round
     * trip.
     */
    static final Color DEFAULT_CDF_COLOR = new Color(255, 235, 235, 100);
    static final Color DEFAULT_NORMAL_COLOR = new Color(70, 130, 180);
    static final Color DEFAULT_WATCHDOG_OK_COLOR = new Color(0, 128, 0);
    static final Color DEFAULT_WATCHDOG_NOK_COLOR = new Color(220, 20, 60);

    private static final int DEFAULT_BIN_COUNT = 60;
    private static final boolean DEFAULT_INTERPOLATE_CDF = true;
    private static final boolean DEFAULT_SHOW_CDF = true;
    private static final boolean DEFAULT_SHOW_CROSSHAIR = true;

    private Color cdfColor = DEFAULT_CDF_COLOR;
    private Color normalColor = DEFAULT_NORMAL_COLOR;
    private Color watchdogNOKColor = DEFAULT_WATCHDOG_NOK_COLOR;
    private Color watchdogOKColor = DEFAULT_WATCHDOG_OK_COLOR;

    /**
     * Only copyTo carries binCount; read and write leave it alone, so an instance keeps whatever
     * bin count it already had.
     */
    private int binCount = DEFAULT_BIN_COUNT;

    private boolean interpolateCDF = DEFAULT_INTERPOLATE_CDF;
    private boolean showCDF = DEFAULT_SHOW_CDF;
    private boolean showCrosshair = DEFAULT_SHOW_CROSSHAIR;

    /**
     * A plain list: adding the same listener twice makes it fire twice per write, and
     * removeListener drops one occurrence per call.
     */
    private final Collection<ChangeListener> listeners = new ArrayList<>(100);

    public void addListener(ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Picks the one channel that is strictly largest in linear RGB and returns an opaque color
     * with only that channel set to its value; any tie for largest falls back to darker().
     * Example: the default CDF color 255,235,235 has red strictly largest, so the outline is
     * red-only, while a gray such as 128,128,128 ties on all channels and gets darker(). The
     * fourth array slot receives alpha, which is unused, so the fill's transparency does not reach
     * the outline.
     */
    public Paint cdfOutlineColor() {
        var comp = new float[4];
        cdfColor.getComponents(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB), comp);
        if (comp[0] > comp[1] && comp[0] > comp[2]) {
            return new Color(comp[0], 0.0F, 0.0F);
        } else if (comp[1] > comp[0] && comp[1] > comp[2]) {
            return new Color(0.0F, comp[1], 0.0F);
        } else if (comp[2] > comp[0] && comp[2] > comp[1]) {
            return new Color(0.0F, 0.0F, comp[2]);
        }
        return cdfColor.darker();
    }

    /**
     * Builds a fresh instance via of() and fills it with copyTo, so the result has the same values
     * but an empty listener list.
     */
    public ChartConfiguration copy() {
        var copy = of();
        copyTo(copy);
        return copy;
    }

    /**
     * Copies all eight value fields, including binCount; Color instances are immutable, so both
     * objects can share them.
     */
    public void copyTo(ChartConfiguration other) {
        other.cdfColor = cdfColor;
        other.normalColor = normalColor;
        other.watchdogNOKColor = watchdogNOKColor;
        other.watchdogOKColor = watchdogOKColor;
        other.binCount = binCount;
        other.interpolateCDF = interpolateCDF;
        other.showCDF = showCDF;
        other.showCrosshair = showCrosshair;
    }

    public void read(Configuration.Reader reader) {
        // Each lookup passes the matching default for the reader to fall back on.
        cdfColor = readColor(reader, KEY_CDF_COLOR, DEFAULT_CDF_COLOR);
        normalColor = readColor(reader, KEY_NORMAL_COLOR, DEFAULT_NORMAL_COLOR);
        watchdogNOKColor = readColor(reader, KEY_WATCHDOG_NOK_COLOR, DEFAULT_WATCHDOG_NOK_COLOR);
        watchdogOKColor = readColor(reader, KEY_WATCHDOG_OK_COLOR, DEFAULT_WATCHDOG_OK_COLOR);
        interpolateCDF = reader.property(KEY_INTERPOLATE_CDF, DEFAULT_INTERPOLATE_CDF);
        showCDF = reader.property(KEY_SHOW_CDF, DEFAULT_SHOW_CDF);
        showCrosshair = reader.property(KEY_SHOW_CROSSHAIR, DEFAULT_SHOW_CROSSHAIR);
    }

    private static Color readColor(Configuration.Reader reader, String key, Color defaultColor) {
        // The default is passed as its packed ARGB int, and new Color(value, true) unpacks the
        // stored int keeping its alpha byte instead of forcing the color opaque.
        var value = reader.property(key, defaultColor.getRGB());
        return new Color(value, true);
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Null resets the color to its default, so the field is never null; the other color setters
     * follow the same rule.
     */
    public void setCDFColor(@Nullable Color value) {
        cdfColor = Optional.ofNullable(value).orElse(DEFAULT_CDF_COLOR);
    }

    public void setInterpolateCDF(boolean value) {
        interpolateCDF = value;
    }

    public void setNormalColor(@Nullable Color value) {
        normalColor = Optional.ofNullable(value).orElse(DEFAULT_NORMAL_COLOR);
    }

    public void setShowCDF(boolean value) {
        showCDF = value;
    }

    public void setShowCrosshair(boolean value) {
        showCrosshair = value;
    }

    public void setWatchdogNOKColor(@Nullable Color value) {
        watchdogNOKColor = Optional.ofNullable(value).orElse(DEFAULT_WATCHDOG_NOK_COLOR);
    }

    public void setWatchdogOKColor(@Nullable Color value) {
        watchdogOKColor = Optional.ofNullable(value).orElse(DEFAULT_WATCHDOG_OK_COLOR);
    }

    public void write(Configuration.Writer writer) {
        writer.setProperty(KEY_CDF_COLOR, cdfColor.getRGB());
        writer.setProperty(KEY_NORMAL_COLOR, normalColor.getRGB());
        writer.setProperty(KEY_WATCHDOG_NOK_COLOR, watchdogNOKColor.getRGB());
        writer.setProperty(KEY_WATCHDOG_OK_COLOR, watchdogOKColor.getRGB());
        writer.setProperty(KEY_INTERPOLATE_CDF, interpolateCDF);
        writer.setProperty(KEY_SHOW_CDF, showCDF);
        writer.setProperty(KEY_SHOW_CROSSHAIR, showCrosshair);
        // Listeners run only after all seven properties are set on the writer, so they see a
        // complete update; persisting to disk is left to the caller.
        listeners.forEach(ChangeListener::configurationChanged);
    }

    /**
     * Private, so instances come only from of().
     */
    private ChartConfiguration() {
    }

    public static ChartConfiguration of() {
        return new ChartConfiguration();
    }

    public final Color cdfColor() {
        return cdfColor;
    }

    public final Color normalColor() {
        return normalColor;
    }

    public final Color watchdogNOKColor() {
        return watchdogNOKColor;
    }

    public final Color watchdogOKColor() {
        return watchdogOKColor;
    }

    public final int binCount() {
        return binCount;
    }

    public final boolean interpolateCDF() {
        return interpolateCDF;
    }

    public final boolean showCDF() {
        return showCDF;
    }

    public final boolean showCrosshair() {
        return showCrosshair;
    }

}
