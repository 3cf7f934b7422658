// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.interactive.tool.TSToolPreferenceTailor;
import com.ralrotro.util.preference.TSPreferenceData;

/** Preferences of the editing tools. */
public class TSEditingToolPreferenceTailor extends TSToolPreferenceTailor {

    public TSEditingToolPreferenceTailor(TSPreferenceData preferenceData) {
        super(preferenceData);
    }

    public double getReconnectEdgeSensitivity() {
        return ((Number) getValue("editing:reconnectEdgeSensitivity", 2.0)).doubleValue();
    }

    public boolean isDrawInvisibleObjectsOnDragging() {
        return getBoolean("editing:drawInvisibleObjectsOnDragging", false);
    }

    public boolean isMoveConnectorsEnabled() {
        return getBoolean("editing:moveConnectors", true);
    }

    public void setMoveConnectorsEnabled(boolean enabled) {
        setValue("editing:moveConnectors", enabled);
    }

    public boolean isResizeInversionAllowed() {
        return getBoolean("editing:resizeInversion", false);
    }
}
