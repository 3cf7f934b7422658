// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.swing;

import com.ralrotro.util.preference.TSPreferenceData;

/** Reads and writes the zoom limits of a Swing canvas in its preference data. */
public class TSBaseSwingCanvasPreferenceTailor {

    private static final String MINIMUM_ZOOM = "swingCanvas:minimumZoomLevel";
    private static final String MAXIMUM_ZOOM = "swingCanvas:maximumZoomLevel";

    protected TSPreferenceData preferenceData;

    public TSBaseSwingCanvasPreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public double getMinimumZoomLevel() {
        return getDouble(MINIMUM_ZOOM, 0.01);
    }

    public void setMinimumZoomLevel(double zoomLevel) {
        preferenceData.setOption(null, MINIMUM_ZOOM, zoomLevel);
    }

    public double getMaximumZoomLevel() {
        return getDouble(MAXIMUM_ZOOM, 100.0);
    }

    public void setMaximumZoomLevel(double zoomLevel) {
        preferenceData.setOption(null, MAXIMUM_ZOOM, zoomLevel);
    }

    private double getDouble(String name, double defaultValue) {
        Object value = preferenceData != null ? preferenceData.getValue(null, name) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }
}
