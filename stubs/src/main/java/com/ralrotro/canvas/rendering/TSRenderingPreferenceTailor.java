// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.canvas.rendering;

import java.awt.Color;

import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.util.preference.TSPreferenceData;

/** Reads and writes the drawing colors in the preference data of a canvas. */
public class TSRenderingPreferenceTailor {

    private static final String SELECT_COLOR = "rendering:selectColor";
    private static final String HOVER_COLOR = "rendering:hoverColor";

    protected TSPreferenceData preferenceData;

    public TSRenderingPreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public TSEColor getSelectColor() {
        Object value = preferenceData != null ? preferenceData.getValue(null, SELECT_COLOR) : null;
        return value instanceof TSEColor ? (TSEColor) value : new TSEColor(new Color(0, 120, 215));
    }

    public void setSelectColor(TSEColor color) {
        preferenceData.setOption(null, SELECT_COLOR, color);
    }

    public TSEColor getHoverColor() {
        Object value = preferenceData != null ? preferenceData.getValue(null, HOVER_COLOR) : null;
        return value instanceof TSEColor ? (TSEColor) value : getSelectColor();
    }

    /** Derives the hover color, a lighter select color. */
    public void updateHoverColorValues() {
        preferenceData.setOption(null, HOVER_COLOR, new TSEColor(getSelectColor().getColor().brighter()));
    }
}
