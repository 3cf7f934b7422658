// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.viewing.tool;

import com.ralrotro.interactive.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/** Preferences of the viewing tools. */
public class TSViewingToolPreferenceTailor extends TSToolPreferenceTailor {

    public TSViewingToolPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    public double getPanningSensitivity() {
        return ((Number) getValue("viewing:panningSensitivity", 1.0)).doubleValue();
    }

    public boolean isHoverEffects() {
        return getBoolean("viewing:hoverEffects", true);
    }
}
