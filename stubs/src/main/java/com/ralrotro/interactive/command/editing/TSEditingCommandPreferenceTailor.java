// Stand-in for the view framework core, which is not available: only the members that 001 and 002 use.
package com.ralrotro.interactive.command.editing;

import com.ralrotro.util.preference.TSPreferenceData;

/** Preferences of the editing commands. */
public class TSEditingCommandPreferenceTailor {

    protected TSPreferenceData preferenceData;

    public TSEditingCommandPreferenceTailor(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
    }

    public boolean isApplyGeometricAdjustment() {
        Object value = preferenceData != null ? preferenceData.getValue(null, "editing:applyGeometricAdjustment") : null;
        return value == null || Boolean.parseBoolean(value.toString());
    }
}
